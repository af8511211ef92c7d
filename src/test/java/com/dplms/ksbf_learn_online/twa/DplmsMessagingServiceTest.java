/*
 * Drives DplmsMessagingService through Robolectric and checks the notification it posts, the
 * channel it creates and the handled report sent through the shared MessengerClient. Each test
 * records the size of the client's sent list first and checks only the requests added after that.
 */
package com.dplms.ksbf_learn_online.twa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import messaging.MessengerClient;
import messaging.MessengerRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DplmsMessagingServiceTest {

    /** True when the service stopped itself well before its bounded wait ends: the latch was released. */
    private static boolean deliver(Intent message) throws InterruptedException {
        DplmsMessagingService service = Robolectric.buildService(DplmsMessagingService.class, message)
                .create().startCommand(0, 1).get();
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(10);
        return shadowOf(service).isStoppedBySelf();
    }

    @Test
    public void messageIsShownThenReportedHandled() throws Exception {
        List<MessengerRequest> sent = MessengerClient.getInstance(RuntimeEnvironment.getApplication()).sent;
        int before = sent.size();
        assertTrue(deliver(new Intent().putExtra("title", "Exam").putExtra("body", "Monday 9:00")
                .putExtra("google.message_id", "m-1").putExtra("google.product_id", 7)));

        NotificationManager mgr = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification shown = shadowOf(mgr).getAllNotifications().get(0);
        assertEquals("dplms_announcements", shown.getChannelId());
        assertEquals("Exam", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Monday 9:00", shown.extras.getString(Notification.EXTRA_TEXT));
        // The description comes from setChannelDescription, applied before the channel was
        // registered.
        assertEquals("Announcements and updates from your institute",
                mgr.getNotificationChannel("dplms_announcements").getDescription());
        // Tapping the notification opens LauncherActivity.
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Exactly one request is sent for a message that carries an id.
        assertEquals(before + 1, sent.size());
        // what 2 is the handled report. Its bundle copies google.message_id and google.product_id
        // from the Intent extras and adds supports_message_handled.
        assertEquals(2, sent.get(before).what);
        Bundle data = sent.get(before).data;
        assertEquals("m-1", data.getString("google.message_id"));
        assertEquals(7, data.getInt("google.product_id"));
        assertTrue(data.getBoolean("supports_message_handled"));
    }

    @Test
    public void messageWithoutIdStillReleasesLatch() throws Exception {
        List<MessengerRequest> sent = MessengerClient.getInstance(RuntimeEnvironment.getApplication()).sent;
        int before = sent.size();
        // A message without google.message_id sends no report, yet the service must still stop
        // promptly.
        assertTrue(deliver(new Intent().putExtra("title", "Hi")));
        assertEquals(before, sent.size());
    }
}
