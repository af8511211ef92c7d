/*
 * Checks that BackgroundTask runs its payload but hands the result to the callback only when the
 * handler's looper runs, and that a payload which throws yields null.
 */
package com.dplms.ksbf_learn_online.twa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import app.launcher.BackgroundTask;

import java.util.concurrent.Callable;

import worker.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {

    private static Object[] call(Callable<?> callable) {
        // The sentinel shows whether the callback ran before the looper was idled.
        Object[] got = {"not called"};
        BackgroundTask task = new BackgroundTask();
        task.payload = callable;
        task.detail = (ResultCallback) result -> got[0] = result;
        task.target = new Handler(Looper.getMainLooper());
        task.run();
        assertEquals("not called", got[0]);
        // Drains the main looper so the posted callback runs.
        shadowOf(Looper.getMainLooper()).idle();
        return got;
    }

    @Test
    public void resultReachesCallbackOnHandler() {
        assertEquals(42, call(() -> 42)[0]);
        // An exception from the payload reaches the callback as null instead of propagating out of
        // run.
        assertNull(call(() -> { throw new IllegalStateException(); })[0]);
    }
}
