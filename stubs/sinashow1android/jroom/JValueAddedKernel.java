package sinashow1android.jroom;

/**
 * Stand-in for the native room SDK's JValueAddedKernel (the real one is a prebuilt native library).
 */
public class JValueAddedKernel {
}
