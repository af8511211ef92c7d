/*
 * Does UI-thread work for the push bridge. Mode 0 only asks the activity to refresh the push
 * token. Any other mode, on API 33 and up without POST_NOTIFICATIONS, records in the dplms_push
 * preferences that the user was asked and then starts the system request. In all other cases it
 * sends the current permission state to the page as a dplms-push-permission event and then
 * refreshes the token.
 */
package app.launcher;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dplms.ksbf_learn_online.twa.LauncherActivity;

/**
 * UI-thread work behind {@link PushBridge}: mode 0 refreshes the push token, any other mode
 * requests the notification permission or reports its current state.
 */
public final class PushPermissionTask implements Runnable {

    /**
     * Request code for requestPermissions. It differs from FILE_CHOOSER_REQUEST (9912), so the two
     * kinds of result can be told apart.
     */
    public static final int PUSH_PERMISSION_REQUEST = 9913;

    public final int mode;
    public final PushBridge owner;

    public PushPermissionTask(PushBridge owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                owner.activity.refreshPushToken();
                return;
            default:
                LauncherActivity act = owner.activity;
                // Before API 33 no runtime notification permission exists, so older devices always
                // take the reporting branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && act.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The "asked" flag is written, asynchronously through apply(), before the
                    // system dialog is requested.
                    act.getSharedPreferences("dplms_push", Context.MODE_PRIVATE)
                            .edit().putBoolean("asked", true).apply();
                    act.requestPermissions(
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            PUSH_PERMISSION_REQUEST);
                } else {
                    String perm = act.getPushPermissionState();
                    // run() already runs on the UI thread, so runOnUiThread runs the
                    // BackgroundTask at once, and the event is dispatched before refreshPushToken
                    // starts.
                    act.runOnUiThread(new BackgroundTask(act, "dplms-push-permission", perm));
                    act.refreshPushToken();
                }
        }
    }
}
