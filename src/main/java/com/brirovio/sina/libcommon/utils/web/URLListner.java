package com.brirovio.sina.libcommon.utils.web;

import android.util.Log;

import com.lzy.okgo.model.Response;

/**
 * Callback of one IHttpClient request: parse runs on the request's thread with the body, onData
 * and onError on the main thread.
 */
public abstract class URLListner<T> {

    public abstract T parse(String body);

    public abstract void onData(T data);

    public void onError(String error) {
        Log.w("URLListner", error);
    }

    /**
     * Folds an HTTP failure into the String form, so overriding onError(String) alone hears both
     * kinds of error.
     */
    public void onError(Response error) {
        onError(error.code() + " " + error.getException());
    }
}
