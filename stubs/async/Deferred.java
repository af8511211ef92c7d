// Stand-in for Google Play services' task library: a task that completes once with a result.
package async;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class Deferred {
    private boolean complete;
    private Object result;
    private final List<Runnable> pending = new ArrayList<>();

    /** Completes the task once; later calls are ignored. Waiting listeners run on their executors. */
    public void complete(Object result) {
        List<Runnable> toRun;
        synchronized (this) {
            if (complete) return;
            complete = true;
            this.result = result;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : toRun) r.run();
    }

    /** Runs the listener on the executor when the task completes, at once if it already has. */
    public void addListener(Executor executor, ResultListener listener) {
        Runnable r = () -> executor.execute(() -> listener.onUpdateResult(result));
        synchronized (this) {
            if (!complete) {
                pending.add(r);
                return;
            }
        }
        r.run();
    }
}
