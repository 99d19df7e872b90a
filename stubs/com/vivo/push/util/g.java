// Stand-in for the push SDK's background executor.
package com.vivo.push.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class g {
    private static final ExecutorService a = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "push-worker");
        thread.setDaemon(true);
        return thread;
    });

    public static ExecutorService a() {
        return a;
    }
}
