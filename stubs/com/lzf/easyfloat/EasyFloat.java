package com.lzf.easyfloat;

/**
 * Stands in for EasyFloat (com.lzf.easyfloat), the floating-window library. The app only dismisses
 * its app-wide float window on leaving the main screen, and no code here shows one, so there is
 * never a window to remove.
 */
public class EasyFloat {

    public static void dismissAppFloat() {
    }
}
