package com.lzy.okgo.model;

/**
 * Stand-in for OkGo's Response: the failed request's HTTP code (-1 when none came back) and cause.
 */
public class Response<T> {

    private final int code;
    private final Throwable exception;

    public Response(int code, Throwable exception) {
        this.code = code;
        this.exception = exception;
    }

    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }
}
