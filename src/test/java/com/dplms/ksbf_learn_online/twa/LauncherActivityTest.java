/*
 * Exercises LauncherActivity under Robolectric: WebView setup and the first load, link routing
 * through its WebViewClient, popup windows from onCreateWindow, and the file chooser round trip.
 * The file chooser results go through ShadowFileChooserParams.
 */
package com.dplms.ksbf_learn_online.twa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.launcher.PushBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileChooserParams.class)
public class LauncherActivityTest {
    private LauncherActivity activity;
    private WebView webView;

    @Before
    public void start() {
        // setup runs create, start, resume and visible, so the launch URL is already loaded.
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        webView = activity.webView;
    }

    /**
     * Pops the next started activity, requires it to be a VIEW intent and returns its data.
     */
    private Uri nextViewed() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }

    @Test
    public void startLoadsLaunchUrlWithBridgeAndShellScript() {
        assertEquals("http://localhost:8080/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertTrue(shadowOf(webView).getJavascriptInterface("DplmsPush") instanceof PushBridge);

        // A finished page must inject a script containing native-app-shell, record currentUrl and
        // log the URL.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://localhost:8080/home");
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("native-app-shell"));
        assertEquals("http://localhost:8080/home", activity.currentUrl);
        assertTrue(ShadowLog.getLogsForTag("LauncherActivity").get(0).msg.contains("/home"));
    }

    @Test
    public void linksStayRewriteOrLeave() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A same-origin link with an upper-case host stays in the WebView, and so does a request
        // whose URL is null.
        assertFalse(client.shouldOverrideUrlLoading(webView, Requests.to("http://LOCALHOST:8080/a")));
        assertFalse(client.shouldOverrideUrlLoading(webView, Requests.to(null)));

        // Same host on another scheme and port is loaded in place after the rewrite, with query
        // and fragment kept.
        assertTrue(client.shouldOverrideUrlLoading(webView, Requests.to("https://localhost/b?q=1#f")));
        assertEquals("http://localhost:8080/b?q=1#f", shadowOf(webView).getLastLoadedUrl());

        // A link to another host leaves the app through a VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, Requests.to("https://example.com/c")));
        assertEquals(Uri.parse("https://example.com/c"), nextViewed());

        // checkActivities(true) makes startActivity throw when nothing resolves; the link is still
        // consumed, and nothing is started.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, Requests.to("https://example.com/d")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void popupNavigationGoesToOpenerOrOutside() {
        // The transport carries the popup WebView back out of onCreateWindow.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, message));
        WebView popup = transport.getWebView();
        WebViewClient client = shadowOf(popup).getWebViewClient();

        // Links in the popup are routed like this: in-app URLs, rewritten or not, load in the
        // opener's webView, outside links leave the app, and a null URL is consumed with nothing
        // loaded.
        assertTrue(client.shouldOverrideUrlLoading(popup, Requests.to("https://localhost/p")));
        assertEquals("http://localhost:8080/p", shadowOf(webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(popup, Requests.to("http://localhost:8080/q")));
        assertEquals("http://localhost:8080/q", shadowOf(webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(popup, Requests.to("https://example.com/r")));
        assertEquals(Uri.parse("https://example.com/r"), nextViewed());
        assertTrue(client.shouldOverrideUrlLoading(popup, Requests.to(null)));
        assertNull(shadowOf(popup).getLastLoadedUrl());
    }

    @Test
    public void fileChooserHandsPickToPage() {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // Both slots start as empty arrays, so a null later shows that its callback was answered.
        Uri[][] got = {{}, {}};
        assertTrue(chrome.onShowFileChooser(webView, v -> got[0] = v, new Params()));
        assertTrue(chrome.onShowFileChooser(webView, v -> got[1] = v, new Params()));
        // Opening a second chooser while one is pending answers the first with null.
        assertNull(got[0]);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 9912 is the request code onActivityResult matches.
        assertEquals(9912, started.requestCode);
        Uri picked = Uri.parse("content://files/1");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, got[1]);
        // The callback is cleared once the pick is delivered.
        assertNull(activity.fileChooserCallback);

        chrome.onShowFileChooser(webView, v -> got[1] = v, new Params());
        // A cancelled pick delivers null to the new callback.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertNull(got[1]);
    }

    /**
     * Minimal params whose createIntent supplies the GET_CONTENT intent that gets started.
     */
    private static final class Params extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return null; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
    }
}
