package sinashow1android.jroom;

/**
 * Stand-in for the native room SDK's room kernel (the real one is a prebuilt native library): it
 * keeps the callbacks the app registers and the user it is told of, and hands the callbacks what
 * the room server pushes, which here comes through receive from a test or the launcher, or from
 * the other kernels where the server would answer.
 */
public class JRoomKernel extends KernelCalls {

    /** The SDK's callback: one pushed message, its id and its JSON body. */
    public interface RoomCallback {
        void onRoomMessage(int msgId, String json);
    }

    private static JRoomKernel current;
    private RoomCallback[] processes = new RoomCallback[0];

    public JRoomKernel() {
        current = this;
    }

    public void initRoomProcess(RoomCallback... processes) {
        this.processes = processes;
    }

    public void initUserInfo(int appType, int uca, int ucb, long uid, byte[] nick, String password, short photo,
                             String version, boolean b, short pid, int clientVersion, int consumebase,
                             int consumelevle, int incomebase, int incomelevle) {
        keep("initUserInfo", appType, uca, ucb, uid, new String(nick), password, photo, version, b, pid,
                clientVersion, consumebase, consumelevle, incomebase, incomelevle);
    }

    /** A message from the room server, handed to every registered callback. */
    public void receive(int msgId, String json) {
        for (RoomCallback p : processes) {
            p.onRoomMessage(msgId, json);
        }
    }

    /** The room server's answer to a kernel's request. */
    static void push(int msgId, String json) {
        current.receive(msgId, json);
    }
}
