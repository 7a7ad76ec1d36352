/*
 * A HandlerThread that runs posted Runnables one after another on its own looper. Callers must
 * call start() and then prepareHandler() before setTask, because the handler is null until then.
 * The listener is only stored here.
 */
package vn.com.quademex.umer.core;

import android.os.Handler;
import android.os.HandlerThread;

public class YThread extends HandlerThread {

    private Handler handler;
    public WorkingProcessListener listener;

    public YThread(String name) {
        super(name);
    }

    public void setTask(Runnable task) {
        handler.post(task);
    }

    public void setProcessListener(WorkingProcessListener processListener) {
        this.listener = processListener;
    }

    public void prepareHandler() {
        handler = new Handler(getLooper());
    }

    @Override
    public void start() {
        // Calling start() again on a running or finished thread is silently ignored instead of
        // throwing.
        if (getState() == State.NEW)
            super.start();
    }

    public Handler getHandler() {
        if (handler != null)
            return handler;
        else
            return null;
    }
}
