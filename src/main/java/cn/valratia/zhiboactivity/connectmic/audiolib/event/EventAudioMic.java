package cn.valratia.zhiboactivity.connectmic.audiolib.event;

/**
 * A manager's order for a user on the mic: put off the mic, or mute / unmute.
 */
public class EventAudioMic {

    private long uid;
    private int micPos;
    private boolean putOffMic;
    private boolean mute;

    /**
     * Nothing clears putOffMic once it is set, and setMute leaves it as it was, so one instance
     * carries one order.
     */
    public void setPutOffMic(long uid, int micPos) {
        this.uid = uid;
        this.micPos = micPos;
        putOffMic = true;
    }

    public void setMute(long uid, int micPos, boolean mute) {
        this.uid = uid;
        this.micPos = micPos;
        this.mute = mute;
    }

    public long getUid() {
        return uid;
    }

    public int getMicPos() {
        return micPos;
    }

    public boolean isPutOffMic() {
        return putOffMic;
    }

    public boolean isMute() {
        return mute;
    }
}
