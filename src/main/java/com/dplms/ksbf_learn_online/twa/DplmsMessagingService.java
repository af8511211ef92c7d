/*
 * Posts each incoming message as a notification on the announcements channel; the channel and its
 * description are created the first time it is missing, and a tap opens LauncherActivity. A worker
 * thread then runs a BackgroundTask built from the message and a one-count latch, waits at most 20
 * seconds for that latch, and stops this start of the service.
 */
package com.dplms.ksbf_learn_online.twa;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.launcher.BackgroundTask;
import app.notify.NotificationChannels;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import messaging.CloudMessage;

/**
 * Shows each push message (an Intent with "title" and "body" extras) on the announcements channel,
 * then reports it handled and stops.
 */
public class DplmsMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager mgr = getSystemService(NotificationManager.class);
        // The channel is built and registered only when the lookup finds none, and its description
        // is set before createNotificationChannel registers it.
        if (NotificationChannels.getAnnouncementChannel(mgr) == null) {
            NotificationChannel channel = NotificationChannels.createAnnouncementChannel();
            NotificationChannels.setChannelDescription(channel);
            mgr.createNotificationChannel(channel);
        }
        PendingIntent open = PendingIntent.getActivity(this, 0,
                new Intent(this, LauncherActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // startId doubles as the notification id, so two messages handled by one running service
        // post separate notifications instead of replacing each other.
        mgr.notify(startId, NotificationChannels.createBuilder(this)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("body"))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
        // BackgroundTask is handed the latch to signal completion; the 20-second bound lets the
        // service stop even if that signal never comes.
        CountDownLatch latch = new CountDownLatch(1);
        new Thread(() -> {
            new BackgroundTask(this, new CloudMessage(intent), latch).run();
            try {
                latch.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, then falls through so stopSelf still runs.
                Thread.currentThread().interrupt();
            }
            // stopSelf(startId) stops the service only if no later start has arrived, so a message
            // delivered meanwhile keeps it running.
            stopSelf(startId);
        }).start();
        // Not sticky, so the system does not rerun onStartCommand with a null intent after the
        // process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding is refused.
        return null;
    }
}
