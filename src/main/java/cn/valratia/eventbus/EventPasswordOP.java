package cn.valratia.eventbus;

/**
 * Asks the room for a password operation: menuType 800 set the password, 801 clear it.
 */
public class EventPasswordOP {

    /**
     * Receivers branch on 800 or 801; the constructor accepts any int unchecked.
     */
    private final int menuType;

    public EventPasswordOP(int menuType) {
        this.menuType = menuType;
    }

    public int getMenuType() {
        return menuType;
    }
}
