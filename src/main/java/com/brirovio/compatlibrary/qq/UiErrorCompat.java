/*
 * Holds an immutable error code and message for IUiListenerCompat.onError; the QQ share uses code
 * -1 when the share cannot start.
 */
package com.brirovio.compatlibrary.qq;

/**
 * Why a QQ share failed.
 */
public class UiErrorCompat {

    public final int errorCode;
    public final String errorMessage;

    public UiErrorCompat(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        // For example, code -1 with message x reads "errorCode: -1, errorMsg: x".
        return "errorCode: " + errorCode + ", errorMsg: " + errorMessage;
    }
}
