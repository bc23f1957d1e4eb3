package com.brirovio.sina.dr.retrofit2.subscriber;

/**
 * What a CommonSubscriber hands on: each item of the stream, or its error.
 */
public interface SubscriberListener<T> {

    /**
     * May throw; CommonSubscriber then disposes the stream and calls onError with the exception.
     */
    void onNext(T t) throws Exception;

    void onError(Throwable e);
}
