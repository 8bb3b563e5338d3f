package com.calvodex.appgateway.shared.utils.threads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes named daemon threads, so that a scheduled job never keeps the JVM from ending.
 */
public class AppGatewayThreadFactory {

    public static ThreadFactory getInstance(String name) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
