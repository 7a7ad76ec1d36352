/*
 * Runs one background job per instance. onStart is posted to the main thread and onRun executes on
 * a pooled worker. The result or exception from onRun is delivered to onComplete or onError on the
 * main thread, and then the pool is shut down. onStart is only queued, so it may run after onRun
 * has begun.
 */
package vn.com.quademex.umer.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ExecutorServiceHelper<T> {
    private final ExecutorService executorService = Executors.newCachedThreadPool();
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public void execute() {
        mainThreadHandler.post(this::onStart);
        executorService.execute(() -> {
            try {
                T result = onRun();
                mainThreadHandler.post(() -> {
                    onComplete(result);
                    shutdown();
                });
            } catch (Exception e) {
                mainThreadHandler.post(() -> {
                    onError(e);
                    shutdown();
                });
            }
        });
    }

    /**
     * After shutdown the pool rejects new work, so execute cannot be reused on the same instance.
     */
    private void shutdown() {
        if (!executorService.isShutdown()) {
            executorService.shutdown();
            mainThreadHandler.removeCallbacksAndMessages(null);
        }
    }

    protected abstract void onStart();

    protected abstract T onRun() throws Exception;

    protected abstract void onError(Exception e);

    protected abstract void onComplete(T result);
}
