package sinashow1android.jroom;

/**
 * Stand-in for the native room SDK's JBaseKernel (the real one is a prebuilt native library).
 */
public class JBaseKernel {
}
