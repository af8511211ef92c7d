package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.dplms.ksbf_learn_online.twa.LauncherActivity;

/**
 * JavaScript interface exposing native push availability, token and permission state to the web app.
 */
public final class PushBridge {

    public final LauncherActivity activity;

    public PushBridge(LauncherActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public boolean isAvailable() {
        return LauncherActivity.isPushAvailable(activity);
    }

    @JavascriptInterface
    public String getToken() {
        LauncherActivity act = activity;
        // "" when push is unavailable, so the page never sees null.
        if (!LauncherActivity.isPushAvailable(act)) return "";
        SharedPreferences prefs =
                act.getSharedPreferences("dplms_push", Context.MODE_PRIVATE);
        String cached = prefs.getString("fcm_token", "");
        // Refresh the token on the UI thread; the cached value is returned right away.
        act.runOnUiThread(new PushPermissionTask(this, 0));
        // The refreshed token does not come back through this return; until one is cached, "" is
        // returned.
        return cached != null ? cached : "";
    }

    @JavascriptInterface
    public void requestPermission() {
        LauncherActivity act = activity;
        if (!LauncherActivity.isPushAvailable(act)) return;
        // Permission requests must run on the UI thread.
        act.runOnUiThread(new PushPermissionTask(this, 1));
    }

    @JavascriptInterface
    public String getPermission() {
        LauncherActivity act = activity;
        // An unavailable push service reports "denied", the same as a refused permission.
        if (!LauncherActivity.isPushAvailable(act)) return "denied";
        return act.getPushPermissionState();
    }
}
