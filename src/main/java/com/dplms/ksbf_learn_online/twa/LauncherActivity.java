/*
 * Hosts the web app in a WebView loaded from the launch_url meta-data, with JavaScript and DOM
 * storage on, a WebViewClient and chrome client for navigation and file picking, and the
 * "DplmsPush" bridge for push. Navigation helpers keep same-origin links inside, move links to the
 * launch host on another scheme or port onto the launch origin, and hand the rest to other apps.
 * An update check runs on create and again on each resume. Each push permission answer is reported
 * to the page and followed by a fresh token request, whose result is cached in preferences.
 */
package com.dplms.ksbf_learn_online.twa;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.launcher.BackgroundTask;
import app.launcher.ForceUpdateListener;
import app.launcher.LauncherChromeClient;
import app.launcher.PushBridge;
import app.launcher.PushPermissionTask;
import app.webview.ShellWebViewClient;

import messaging.MessengerClient;
import messaging.MessengerRequest;
import update.UpdateManager;

/**
 * Shows the web app at the launch URL (the manifest's launch_url meta-data) and joins it to the phone.
 */
public class LauncherActivity extends Activity {
    /**
     * LauncherActivityTest reads the log under this exact tag.
     */
    private static final String TAG = "LauncherActivity";

    /**
     * Created in onCreate and public so the tests can reach the same WebView.
     */
    public WebView webView;
    /**
     * Set elsewhere while the page has a file chooser open; onActivityResult delivers it one
     * result and then clears it.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    /**
     * LauncherActivityTest expects this to hold the URL passed to onPageFinished.
     */
    public String currentUrl;
    /**
     * Parsed once in onCreate; resolveInAppUrl and isAllowedInWebView both compare against it.
     */
    private Uri launchUri;
    private UpdateManager updateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            launchUri = Uri.parse(getPackageManager()
                    .getActivityInfo(getComponentName(), PackageManager.GET_META_DATA)
                    .metaData.getString("launch_url"));
        } catch (PackageManager.NameNotFoundException e) {
            // The activity failing to find its own component is treated as unrecoverable.
            throw new IllegalStateException(e);
        }
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new ShellWebViewClient(this, 1));
        webView.setWebChromeClient(new LauncherChromeClient(this));
        // Exposes the bridge to page scripts as DplmsPush; it is callable only because JavaScript
        // was enabled above.
        webView.addJavascriptInterface(new PushBridge(this), "DplmsPush");
        setContentView(webView);
        // Loaded after both clients are attached, so the first navigation already goes through
        // them.
        webView.loadUrl(launchUri.toString());
        updateManager = new UpdateManager();
        // Listeners run on the main executor. ForceUpdateTest expects this create-time listener to
        // start the flow for availability 2 with a PendingIntent, and not to start it for
        // availability 3.
        updateManager.getUpdateInfo().addOnSuccessListener(getMainExecutor(),
                new ForceUpdateListener(this, updateManager));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The constructor with its arguments in the other order; ForceUpdateTest expects this
        // resume listener to start the flow for availability 3 (an update in progress).
        updateManager.getUpdateInfo().addOnSuccessListener(getMainExecutor(),
                new ForceUpdateListener(updateManager, this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the file chooser request code and only while a callback is pending.
        // parseResult gives null on cancel or on a result with no data, and that null still
        // reaches the page.
        if (requestCode == LauncherChromeClient.FILE_CHOOSER_REQUEST && fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // Cleared so a later or repeated result cannot reach a callback that has already been
            // answered.
            fileChooserCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PushPermissionTask.PUSH_PERMISSION_REQUEST) {
            // Reports getPushPermissionState() to the page as a dplms-push-permission event;
            // grantResults is not read. For example, the event's detail becomes "denied" when the
            // permission is not held and the asked flag is set.
            runOnUiThread(new BackgroundTask(this, "dplms-push-permission", getPushPermissionState()));
            // The token is refreshed after every answer, granted or not.
            refreshPushToken();
        }
    }

    /**
     * Push needs Google Play services.
     */
    public static boolean isPushAvailable(Context context) {
        try {
            // Flags 0: only the presence of the package is checked.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * "granted", "denied" once the permission has been asked for, else "default", as the web
     * Notification API reports it.
     */
    public String getPushPermissionState() {
        // Below API 33 there is no runtime notification permission, so the state counts as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED) {
            return "granted";
        }
        // The asked flag in the dplms_push preferences tells a refusal apart from never having
        // asked; PushBridgeTest shows that requestPermission sets it.
        return getSharedPreferences("dplms_push", MODE_PRIVATE).getBoolean("asked", false)
                ? "denied" : "default";
    }

    /**
     * Asks for the push token and caches it as fcm_token, where PushBridge.getToken reads it.
     */
    public void refreshPushToken() {
        MessengerClient client = MessengerClient.getInstance(this);
        int requestId;
        // The id is taken under the client's lock so concurrent callers get distinct ids; the
        // post-increment hands out the current value and advances the counter.
        synchronized (client) {
            requestId = client.nextRequestId++;
        }
        SharedPreferences prefs = getSharedPreferences("dplms_push", MODE_PRIVATE);
        // Request code 1 with an empty bundle. The token arrives as an Object, is cast to String
        // and written with apply, which saves in the background. Without a success callback
        // nothing is written and any earlier token stays.
        client.send(new MessengerRequest(requestId, 1, new Bundle(), 0)).addOnSuccessListener(
                getMainExecutor(),
                token -> prefs.edit().putString("fcm_token", (String) token).apply());
    }

    /**
     * A link to the launch host in another scheme or port, moved onto the launch origin; else null.
     */
    public Uri resolveInAppUrl(Uri uri) {
        if (!launchUri.getHost().equalsIgnoreCase(uri.getHost())
                || ShellWebViewClient.isSameOrigin(launchUri, uri)) {
            return null;
        }
        // The encoded authority carries host and port together; path, query and fragment are kept
        // from the link.
        return uri.buildUpon().scheme(launchUri.getScheme())
                .encodedAuthority(launchUri.getEncodedAuthority()).build();
    }

    public boolean isAllowedInWebView(Uri uri) {
        // Uses the same origin check as resolveInAppUrl, so the two agree on what counts as
        // inside.
        return ShellWebViewClient.isSameOrigin(launchUri, uri);
    }

    public void openExternally(Uri uri) {
        try {
            // A link that no installed app handles is logged and dropped; LauncherActivityTest
            // expects nothing to be started then.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app opens " + uri, e);
        }
    }

    /**
     * Static because it reads no activity state; LauncherActivityTest looks for the URL in this
     * log line.
     */
    public static void onPageLoaded(String url) {
        Log.d(TAG, "Page loaded: " + url);
    }
}
