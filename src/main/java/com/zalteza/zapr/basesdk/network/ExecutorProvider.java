package com.zalteza.zapr.basesdk.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The one background pool the SDK's requests run on.
 */
public class ExecutorProvider {

    private static final ScheduledThreadPoolExecutor EXECUTOR = new ScheduledThreadPoolExecutor(2);

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
