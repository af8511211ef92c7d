package app.notify;

import worker.ResultCallback;

/**
 * Hands a background call's result to its callback on the thread that runs it.
 */
public final class CallbackRunnable implements Runnable {
    public final int mode;
    public final ResultCallback callback;
    public final Object result;

    public CallbackRunnable(ResultCallback callback, Object result, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.onResult(result);
    }
}
