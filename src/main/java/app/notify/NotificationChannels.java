/*
 * Gathers thin static helpers: create and lookup calls for three fixed notification channel IDs
 * (announcements, fallback and com.google.android.gms.availability), a generic channel factory,
 * builder and channel setters, and one-call helpers for StrictMode and java.time. No state is
 * kept. Each create method returns a new NotificationChannel that takes effect only after the
 * caller registers it with a NotificationManager.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.StrictMode;

import com.dplms.ksbf_learn_online.twa.DplmsMessagingService;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Static wrappers around notification-channel, date-time and StrictMode platform calls.
 */
public abstract class NotificationChannels {
    private static final String CHANNEL_ID = "dplms_announcements";
    private static final String FALLBACK_CHANNEL_ID = "fcm_fallback_notification_channel";

    /**
     * The builder is bound to the announcements channel ID, so on API 26 and up that channel must
     * be registered before notifications built here can be shown.
     */
    public static Notification.Builder createBuilder(DplmsMessagingService context) {
        return new Notification.Builder(context, CHANNEL_ID);
    }

    public static NotificationChannel createAnnouncementChannel() {
        // IMPORTANCE_HIGH lets announcements show as heads-up notifications; the user-visible name
        // is fixed.
        return new NotificationChannel(CHANNEL_ID, "Announcements",
                NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel getAnnouncementChannel(NotificationManager mgr) {
        // getNotificationChannel returns null until the channel is created, so callers can use
        // this to decide whether to create it.
        return mgr.getNotificationChannel(CHANNEL_ID);
    }

    public static NotificationChannel createFallbackChannel(String name) {
        // Uses default importance, lower than announcements; the caller supplies the user-visible
        // name.
        return new NotificationChannel(FALLBACK_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel getFallbackChannel(NotificationManager mgr) {
        return mgr.getNotificationChannel(FALLBACK_CHANNEL_ID);
    }

    private static final String AVAILABILITY_CHANNEL_ID = "com.google.android.gms.availability";

    /**
     * Any caller-chosen ID gets default importance, unlike the high importance of the announcement
     * and availability channels.
     */
    public static NotificationChannel createChannel(String channelId, String name) {
        return new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel createAvailabilityChannel(String name) {
        return new NotificationChannel(AVAILABILITY_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager mgr) {
        return mgr.getNotificationChannel(AVAILABILITY_CHANNEL_ID);
    }

    public static void setChannelId(Notification.Builder b, String channelId) {
        b.setChannelId(channelId);
    }

    public static void setChannelDescription(NotificationChannel ch) {
        // Sets a fixed description, replacing any earlier one on the channel.
        ch.setDescription("Announcements and updates from your institute");
    }

    public static void enableIoDetection(StrictMode.ThreadPolicy.Builder b) {
        // Adds unbuffered I/O detection to the policy being built; detectUnbufferedIo needs API
        // 26.
        b.detectUnbufferedIo();
    }

    public static String formatIsoDate(LocalDateTime time) {
        // ISO_LOCAL_DATE keeps only year, month and day and drops the time of day.
        return time.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    public static OffsetDateTime atUtc(Instant instant) {
        // Keeps the same instant and expresses its fields at offset zero.
        return instant.atOffset(ZoneOffset.UTC);
    }
}
