package cn.valratia.eventbus;

/**
 * Asks the room to open the managers' super utility panel.
 */
public class EventShowSueperUtil {
}
