/*
 * Checks the update prompt of LauncherActivity against stubbed UpdateManager results. Availability
 * 2 with a flow starts the flow on create, availability 3 starts it only on resume, the other
 * cases start nothing, and a failing flow opens the store listing instead.
 */
package com.dplms.ksbf_learn_online.twa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import update.UpdateInfo;
import update.UpdateManager;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    /**
     * Resets the shared static update info so the next test starts from availability 1, which
     * starts no flow.
     */
    @After
    public void noUpdate() {
        UpdateManager.setUpdateInfo(new UpdateInfo(1, null));
    }

    /**
     * Equal PendingIntent requests yield equal IntentSenders, so a fresh call can be compared with
     * the one the activity used.
     */
    private static PendingIntent flow() {
        return PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                new Intent("update.FLOW"), PendingIntent.FLAG_IMMUTABLE);
    }

    private static ShadowActivity start(int availability, PendingIntent pendingIntent, boolean resume,
                                        boolean flowFails) {
        UpdateManager.setUpdateInfo(new UpdateInfo(availability, pendingIntent));
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class);
        ShadowActivity activity = shadowOf(controller.get());
        // Set before create so the very first flow attempt already throws.
        activity.setThrowIntentSenderException(flowFails);
        controller.create();
        // Without start and resume only the create-time check runs, which separates the two
        // listeners.
        if (resume) controller.start().resume();
        // Success listeners run on the main executor, so the looper is drained before inspecting.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void availableUpdateStartsOnCreate() {
        assertEquals(flow().getIntentSender(),
                start(2, flow(), false, false).getLastIntentSenderRequest().intentSender);
        // Availability 2 without a PendingIntent starts nothing, even after resume.
        assertNull(start(2, null, true, false).getLastIntentSenderRequest());
        assertNull(start(1, flow(), true, false).getLastIntentSenderRequest());
    }

    @Test
    public void updateInProgressResumesOnResume() {
        assertNull(start(3, flow(), false, false).getLastIntentSenderRequest());
        assertEquals(flow().getIntentSender(),
                start(3, flow(), true, false).getLastIntentSenderRequest().intentSender);
    }

    @Test
    public void failedFlowOpensStoreListing() {
        // With the flow throwing, the market listing for this package id is opened.
        Intent store = start(2, flow(), false, true).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.dplms.ksbf_learn_online.twa"), store.getData());
    }
}
