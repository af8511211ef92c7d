// Stand-in for Google Play services' cloud-messaging client: counts down its latch when a task completes.
package messaging;

import java.util.concurrent.CountDownLatch;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class LatchListener implements OnCompleteListener<Object> {
    public final CountDownLatch latch;

    public LatchListener(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onComplete(Task<Object> task) {
        latch.countDown();
    }
}
