package sinashow1android.jomg;

/**
 * Stand-in for the native room SDK's JOBaseKernel (the real one is a prebuilt native library).
 */
public class JOBaseKernel {
}
