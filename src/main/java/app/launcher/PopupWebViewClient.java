/*
 * Sends every navigation started in a popup WebView to the opener WebView, using the launcher
 * activity's rules: in-app rewrites and allowed URLs load in the opener, and any other URL goes to
 * openExternally.
 */
package app.launcher;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dplms.ksbf_learn_online.twa.LauncherActivity;

public final class PopupWebViewClient extends WebViewClient {
        public final LauncherChromeClient chromeClient;
        public final WebView webView;

        public PopupWebViewClient(LauncherChromeClient chromeClient, WebView webView) {
            this.chromeClient = chromeClient;
            this.webView = webView;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri u = request.getUrl();
            // A null URL cancels the popup load, and nothing is opened anywhere.
            if (u == null) return true;
            LauncherActivity activity = chromeClient.activity;
            Uri inApp = activity.resolveInAppUrl(u);
            if (inApp != null) {
                webView.loadUrl(inApp.toString());
            } else if (activity.isAllowedInWebView(u)) {
                webView.loadUrl(u.toString());
            } else {
                // Anything else is handed off outside the app.
                activity.openExternally(u);
            }
            // Every path returns true, so the popup itself never loads a page.
            return true;
        }
}
