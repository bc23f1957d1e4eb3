package com.brirovio.sina.dr.retrofit2.subscriber;

import android.app.Dialog;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of a request stream that hands its items and its error to a SubscriberListener; an
 * item the listener fails on is handed on as an error. The loading dialog given (null when the
 * caller shows its own) is dismissed when the stream ends.
 */
public class CommonSubscriber<T> extends DisposableObserver<T> {

    private final SubscriberListener<T> listener;
    private final Dialog dialog;

    public CommonSubscriber(SubscriberListener<T> listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onNext(T t) {
        try {
            listener.onNext(t);
        } catch (Exception e) {
            // Disposed first so no further item reaches a listener that has failed; the error then
            // takes the usual path, so the dialog is dismissed and the listener gets onError.
            dispose();
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        listener.onError(e);
    }

    @Override
    public void onComplete() {
        dismiss();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
