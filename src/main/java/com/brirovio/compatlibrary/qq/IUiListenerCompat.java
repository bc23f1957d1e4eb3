package com.brirovio.compatlibrary.qq;

/**
 * Hears how a QQ share ended.
 */
public interface IUiListenerCompat {

    /**
     * TencentCompat calls only onError, and only when the share cannot start.
     */
    void onComplete(Object response);

    void onError(UiErrorCompat error);

    void onCancel();
}
