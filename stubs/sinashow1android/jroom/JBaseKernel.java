package sinashow1android.jroom;

/**
 * Stand-in for the native room SDK's JBaseKernel (the real one is a prebuilt native library): the
 * room connection, logins and requests, kept as calls. The room server broadcasts a chat line
 * (5555) to the room, its sender included, so one sent comes back through the callbacks; it answers an
 * anchor's nobility-room switch (5490) with the switch it made.
 */
public class JBaseKernel extends KernelCalls {

    public void Connect(String ip, int port) {
        keep("Connect", ip, port);
    }

    public void DisConnect() {
        keep("DisConnect");
    }

    public void loginRoom(int roomId, String ip, int port, String password, String mac, String token, long anchorId,
                          int roomFlag) {
        keep("loginRoom", roomId, ip, port, password, mac, token, anchorId, roomFlag);
    }

    public void LiveShowOwnerLogin(int roomId, String ip, short port, String password, String mac, String token,
                                   String videoParam, int bangFlag, String city, int showType, int showMode,
                                   String showTitle, int showFlag, int one, int category, int showLevel) {
        keep("LiveShowOwnerLogin", roomId, ip, port, password, mac, token, videoParam, bangFlag, city, showType,
                showMode, showTitle, showFlag, one, category, showLevel);
    }

    public void sendChat(byte type, long toId, String toName, String content, byte[] format) {
        keep("sendChat", type, toId, toName, content, new String(format));
    }

    public void manageUser(long uid, byte cmd, int banTime, String adminGroup) {
        keep("manageUser", uid, cmd, banTime, adminGroup);
    }

    public void GetLiveShowData() {
        keep("GetLiveShowData");
    }

    public void changeHermitState(boolean hidden) {
        keep("changeHermitState", hidden);
    }

    public void sendCommonReq(int reqId, byte[] json) {
        keep("sendCommonReq", reqId, new String(json));
        if (reqId == 5555 || reqId == 5490) {
            JRoomKernel.push(reqId, new String(json));
        }
    }
}
