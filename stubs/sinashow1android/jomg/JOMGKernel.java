package sinashow1android.jomg;

/**
 * Stand-in for the native room SDK's JOMGKernel (the real one is a prebuilt native library).
 */
public class JOMGKernel {
}
