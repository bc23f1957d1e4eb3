package cn.valratia.eventbus;

/**
 * Posted after a login, and on every home click, so subscribers refresh their user data.
 */
public class EventLoginSuc {

    private final boolean success;

    /**
     * Home clicks post this too, so success alone does not mean a fresh login.
     */
    public EventLoginSuc(boolean success) {
        this.success = success;
    }
}
