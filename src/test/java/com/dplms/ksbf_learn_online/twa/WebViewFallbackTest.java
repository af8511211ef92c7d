/*
 * Tests the library's WebViewFallbackActivity, started with a launch URL, a status bar color and
 * one extra allowed origin. Same-origin, data: and listed-origin loads stay in the WebView, other
 * hosts open in a Custom Tab tinted with that color, and a lost renderer is replaced by a fresh
 * WebView.
 */
package com.dplms.ksbf_learn_online.twa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.androidbrowserhelper.trusted.WebViewFallbackActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewFallbackTest {
    private WebViewFallbackActivity activity;
    private WebViewClient client;

    @Before
    public void start() {
        // ArrayList because putParcelableArrayListExtra takes an ArrayList, not a List.
        ArrayList<Uri> origins = new ArrayList<>(List.of(Uri.parse("https://cdn.example.org")));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8080/"))
                .putExtra(WebViewFallbackActivity.EXTRA_STATUS_BAR_COLOR, 0x336699)
                .putParcelableArrayListExtra(WebViewFallbackActivity.EXTRA_ORIGINS, origins);
        activity = Robolectric.buildActivity(WebViewFallbackActivity.class, intent).setup().get();
        client = shadowOf(activity.webView).getWebViewClient();
    }

    @Test
    public void otherOriginsOpenInCustomTab() {
        assertEquals("http://localhost:8080/", shadowOf(activity.webView).getLastLoadedUrl());
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, Requests.to("http://localhost:8080/a")));
        // data: URLs stay in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, Requests.to("data:text/html,hi")));
        // The String overload is checked for the extra allowed origin.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "https://cdn.example.org/x.js"));

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, Requests.to("https://example.com/b")));
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/b"), tab.getData());
        // The color comes back with full alpha: 0x336699 becomes 0xff336699.
        assertEquals(0xff336699, tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        // With nothing able to show the tab, the client returns false and the WebView loads the
        // link itself.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, Requests.to("https://example.com/c")));
    }

    @Test
    public void deadRendererIsReplaced() {
        WebView dead = activity.webView;
        // Returning true tells WebView the app handled the lost renderer, so the app process is
        // not killed.
        assertTrue(client.onRenderProcessGone(dead, null));
        assertNotSame(dead, activity.webView);
        // The replacement WebView keeps the same client, is attached to a parent and reloads the
        // launch URL.
        assertSame(client, shadowOf(activity.webView).getWebViewClient());
        assertTrue(activity.webView.getParent() != null);
        assertEquals("http://localhost:8080/", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
