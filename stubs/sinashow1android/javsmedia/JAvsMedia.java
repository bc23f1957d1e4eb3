package sinashow1android.javsmedia;

/**
 * Stand-in for the native room SDK's JAvsMedia (the real one is a prebuilt native library).
 */
public class JAvsMedia {
}
