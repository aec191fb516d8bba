package com.rsa.cryptoj.asn1;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The executor the engine loader runs its self tests on (on Android; called by reflection). */
final class ExecutorHolder {
    private ExecutorHolder() {
    }

    static ExecutorService getExecutor() {
        return Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "crypto-module-loader");
            thread.setDaemon(true);
            return thread;
        });
    }
}
