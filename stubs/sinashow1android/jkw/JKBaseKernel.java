package sinashow1android.jkw;

/**
 * Stand-in for the native room SDK's JKBaseKernel (the real one is a prebuilt native library).
 */
public class JKBaseKernel {
}
