// Stand-in for Google Play services' cloud-messaging client: counts down its latch when a task completes.
package messaging;

import java.util.concurrent.CountDownLatch;

import async.ResultListener;

public final class LatchListener implements ResultListener {
    public final CountDownLatch latch;

    public LatchListener(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onUpdateResult(Object result) {
        latch.countDown();
    }
}
