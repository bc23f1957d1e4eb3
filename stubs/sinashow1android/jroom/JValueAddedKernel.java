package sinashow1android.jroom;

/**
 * Stand-in for the native room SDK's JValueAddedKernel (the real one is a prebuilt native library):
 * likes, kept as calls.
 */
public class JValueAddedKernel extends KernelCalls {

    public void SendLike() {
        keep("SendLike");
    }
}
