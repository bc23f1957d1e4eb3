package sinashow1android.jroom;

/**
 * Stand-in for the native room SDK's JMediaKernel (the real one is a prebuilt native library): the
 * mic queue, kept as calls.
 */
public class JMediaKernel extends KernelCalls {

    public void manageMic(long uid, byte micOrder, byte cmd) {
        keep("manageMic", uid, micOrder, cmd);
    }

    public void insertMic(long uid, byte micOrder) {
        keep("insertMic", uid, micOrder);
    }
}
