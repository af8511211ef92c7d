// Stand-in for the browser helper library's WebViewFallbackActivity: shows the launch URL (the intent's
// data) in a WebView served by ShellWebViewClient mode 0.
package com.google.androidbrowserhelper.trusted;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.webview.ShellWebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the status bar colour (white if absent) and extra origins (an empty list if absent) from
 * the intent, then fills the window with a WebView that allows JavaScript, DOM storage, databases
 * and media playback without a gesture.
 */
public class WebViewFallbackActivity extends Activity {
    public static final String EXTRA_STATUS_BAR_COLOR = "status_bar_color";
    public static final String EXTRA_ORIGINS = "extra_origins";

    public Uri launchUrl;
    public int statusBarColor;
    public WebView webView;
    /** Origins besides the launch URL's that stay in the WebView. */
    public List<Uri> extraOrigins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchUrl = getIntent().getData();
        statusBarColor = getIntent().getIntExtra(EXTRA_STATUS_BAR_COLOR, Color.WHITE);
        getWindow().setStatusBarColor(statusBarColor);
        ArrayList<Uri> origins = getIntent().getParcelableArrayListExtra(EXTRA_ORIGINS);
        extraOrigins = origins != null ? origins : new ArrayList<>();
        webView = new WebView(this);
        webView.setWebViewClient(new ShellWebViewClient(this, 0));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        FrameLayout layout = new FrameLayout(this);
        layout.addView(webView);
        setContentView(layout);
        webView.loadUrl(launchUrl.toString());
    }
}
