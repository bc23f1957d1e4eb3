package com.brirovio.sina.libcommon.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background executor. One thread, so the chat lines built on it are handed on in the
 * order they came.
 */
public class ThreadPoolProxyFactory {

    /**
     * Created once when the class loads; tasks run one at a time in the order they were submitted.
     */
    private static final ExecutorService proxy = Executors.newSingleThreadExecutor();

    public static ExecutorService getThreadPoolProxy() {
        return proxy;
    }
}
