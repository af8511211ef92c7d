/*
 * Checks the NotificationChannels helpers: creating and finding the fallback and availability
 * channels with their importance, building a generic channel, setting a builder's channel id, date
 * formatting, and a StrictMode policy helper.
 */
package com.dplms.ksbf_learn_online.twa;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.StrictMode;

import app.notify.NotificationChannels;

import java.time.Instant;
import java.time.LocalDateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationChannelsTest {

    @Test
    public void channelsAreMadeAndFound() {
        NotificationManager mgr = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Channels must be registered with the manager before the get helpers can find them.
        mgr.createNotificationChannel(NotificationChannels.createFallbackChannel("Misc"));
        mgr.createNotificationChannel(NotificationChannels.createAvailabilityChannel("Play"));
        NotificationChannel fallback = NotificationChannels.getFallbackChannel(mgr);
        assertEquals("Misc", fallback.getName());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, fallback.getImportance());
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                NotificationChannels.getAvailabilityChannel(mgr).getImportance());
        NotificationChannel any = NotificationChannels.createChannel("exams", "Exams");
        assertEquals("exams", any.getId());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, any.getImportance());

        // The builder starts on channel "a", and setChannelId must replace it.
        Notification.Builder builder = new Notification.Builder(RuntimeEnvironment.getApplication(), "a");
        NotificationChannels.setChannelId(builder, "exams");
        assertEquals("exams", builder.build().getChannelId());
    }

    @Test
    public void datesAndStrictMode() {
        // Only the date part is kept, so 23:59 stays on the 16th.
        assertEquals("2026-12-16", NotificationChannels.formatIsoDate(LocalDateTime.of(2026, 12, 16, 23, 59)));
        // With zero seconds the UTC value prints to the minute, hence 17:40Z.
        assertEquals("2026-12-16T17:40Z",
                NotificationChannels.atUtc(Instant.parse("2026-12-16T17:40:00Z")).toString());
        StrictMode.ThreadPolicy.Builder policy = new StrictMode.ThreadPolicy.Builder();
        // Only checks that the policy still builds after the helper has changed it.
        NotificationChannels.enableIoDetection(policy);
        policy.build();
    }
}
