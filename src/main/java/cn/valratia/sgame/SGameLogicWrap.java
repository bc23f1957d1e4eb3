package cn.valratia.sgame;

/**
 * The room's mini-game panel: whether one is open (the danmu then keep to the upper two tracks).
 */
public class SGameLogicWrap {

    /**
     * Made eagerly. The flag starts false, with no game open.
     */
    private static final SGameLogicWrap instance = new SGameLogicWrap();
    private boolean gameShowing;

    public static SGameLogicWrap getInstance() {
        return instance;
    }

    public boolean isGameShowing() {
        return gameShowing;
    }

    /** Told by the game panel as it opens and closes. */
    public void setGameShowing(boolean gameShowing) {
        this.gameShowing = gameShowing;
    }
}
