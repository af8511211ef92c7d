/*
 * Builds WebResourceRequest values for the tests' shouldOverrideUrlLoading calls, each a
 * main-frame GET with a user gesture, no redirect and no headers.
 */
package com.dplms.ksbf_learn_online.twa;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Collections;
import java.util.Map;

/** A main-frame navigation request, as the WebView hands it to its client. */
final class Requests implements WebResourceRequest {
    private final Uri url;

    private Requests(Uri url) {
        this.url = url;
    }

    static WebResourceRequest to(String url) {
        // A null string gives a request whose getUrl is null, so the tests can check how clients
        // handle a missing URL.
        return new Requests(url == null ? null : Uri.parse(url));
    }

    @Override public Uri getUrl() { return url; }
    @Override public boolean isForMainFrame() { return true; }
    @Override public boolean isRedirect() { return false; }
    @Override public boolean hasGesture() { return true; }
    @Override public String getMethod() { return "GET"; }
    @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
}
