// Stand-in for Google Play services' cloud-messaging client: an executor that runs work inline.
package messaging;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    public static final DirectExecutor instance = new DirectExecutor();

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
