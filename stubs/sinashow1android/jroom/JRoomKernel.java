package sinashow1android.jroom;

/**
 * Stand-in for the native room SDK's room kernel (the real one is a prebuilt native library): it
 * keeps the callbacks the app registers and hands them what the room server pushes, which here
 * comes through receive from a test or the launcher.
 */
public class JRoomKernel {

    /** The SDK's callback: one pushed message, its id and its JSON body. */
    public interface RoomCallback {
        void onRoomMessage(int msgId, String json);
    }

    private RoomCallback[] processes = new RoomCallback[0];

    public void initRoomProcess(RoomCallback... processes) {
        this.processes = processes;
    }

    /** A message from the room server, handed to every registered callback. */
    public void receive(int msgId, String json) {
        for (RoomCallback p : processes) {
            p.onRoomMessage(msgId, json);
        }
    }
}
