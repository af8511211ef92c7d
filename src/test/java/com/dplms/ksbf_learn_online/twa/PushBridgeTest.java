/*
 * Tests the DplmsPush bridge that LauncherActivity attaches to its WebView. Availability follows
 * whether the Play services package is installed, and the token stays empty until the main looper
 * runs. Asking for the permission sets the asked flag, and answers are reported back to the page
 * as events.
 */
package com.dplms.ksbf_learn_online.twa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.launcher.PushBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PushBridgeTest {
    private LauncherActivity activity;

    /**
     * Play services are installed only after setup, so isAvailable has to check the package when
     * it is called.
     */
    private PushBridge start(boolean playServices) {
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        if (playServices) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            shadowOf(activity.getPackageManager()).installPackage(gms);
        }
        return (PushBridge) shadowOf(activity.webView).getJavascriptInterface("DplmsPush");
    }

    @Test
    public void withoutPlayServicesPushIsUnavailable() {
        PushBridge bridge = start(false);
        assertFalse(bridge.isAvailable());
        assertEquals("", bridge.getToken());
        // Without Play services the permission reads denied even though it was never asked for.
        assertEquals("denied", bridge.getPermission());
    }

    @Test
    public void tokenIsCachedAfterRefresh() {
        PushBridge bridge = start(true);
        assertTrue(bridge.isAvailable());
        assertEquals("", bridge.getToken());
        // Running the looper lets the token request's success listener write fcm_token.
        shadowOf(Looper.getMainLooper()).idle();
        String token = bridge.getToken();
        assertFalse(token.isEmpty());
        // getToken returns the value cached in the dplms_push preferences.
        assertEquals(token, activity.getSharedPreferences("dplms_push", 0).getString("fcm_token", null));
    }

    @Test
    public void permissionIsAskedThenAnsweredToThePage() {
        PushBridge bridge = start(true);
        assertEquals("default", bridge.getPermission());
        bridge.requestPermission();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // 9913 is the request code that onRequestPermissionsResult matches.
        assertEquals(9913, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
        assertTrue(activity.getSharedPreferences("dplms_push", 0).getBoolean("asked", false));

        // The permission is not held and the asked flag is set, so the reported state is denied.
        activity.onRequestPermissionsResult(9913, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("window.dispatchEvent(new CustomEvent(\"dplms-push-permission\",{detail:\"denied\"}));",
                shadowOf(activity.webView).getLastEvaluatedJavascript());

        // Granting in the shadow is what makes the next report read granted; the grantResults
        // array is not consulted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.onRequestPermissionsResult(9913, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("{detail:\"granted\"}"));
        assertEquals("granted", bridge.getPermission());
    }
}
