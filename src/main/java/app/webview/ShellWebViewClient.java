/*
 * Controls navigation and page lifecycle for two host activities, and the mode given to the
 * constructor decides which type the stored Activity is cast to. In mode 0 every navigation goes
 * through openExternalUrl, which keeps data: URLs and known origins in the WebView and sends other
 * URLs to a custom tab tinted with the status bar color; a render crash rebuilds the WebView and
 * reloads the launch URL. In mode 1, navigation follows the launcher's resolveInAppUrl,
 * isAllowedInWebView and openExternally rules, and each finished page is restyled for the app
 * shell and reported to the launcher.
 */
package app.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;

import com.dplms.ksbf_learn_online.twa.LauncherActivity;
import com.google.androidbrowserhelper.trusted.WebViewFallbackActivity;

// Mode 0 serves WebViewFallbackActivity, mode 1 serves LauncherActivity.
public final class ShellWebViewClient extends WebViewClient {
    /**
     * Any value other than 0 takes the launcher branch in both shouldOverrideUrlLoading overloads
     * and in onRenderProcessGone, but onPageFinished uses the launcher branch only for exactly 1.
     */
    public final int mode;
    public final Activity activity;

    public ShellWebViewClient(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public static boolean isSameOrigin(Uri uri, Uri other) {
        return uri.getScheme().equalsIgnoreCase(other.getScheme()) &&
                uri.getHost().equalsIgnoreCase(other.getHost()) &&
                uri.getPort() == other.getPort();
    }

    /**
     * Returns true when the URL went to a custom tab, which cancels the WebView load, and false to
     * let the WebView load it. data: URLs, the launching origin and any origin in
     * act.extraOrigins stay in the WebView.
     */
    public boolean openExternalUrl(Uri uri) {
        WebViewFallbackActivity act = (WebViewFallbackActivity) activity;
        Uri launchingUrl = act.launchUrl;
        // The data: check comes first, so hostless data: URLs never reach isSameOrigin.
        if (!"data".equals(uri.getScheme()) && !isSameOrigin(uri, launchingUrl)) {
            for (Uri extraOrigin : act.extraOrigins) {
                // A match with any extra origin returns false before a custom tab is built, so
                // that URL loads in the WebView.
                if (isSameOrigin(extraOrigin, uri)) {
                    return false;
                }
            }

            try {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                // Forcing the top byte to 0xff makes the toolbar opaque; for example,
                // statusBarColor 0x336699 becomes 0xff336699.
                int color = 0xff000000 | act.statusBarColor;
                builder.setDefaultColorSchemeParams(
                        new CustomTabColorSchemeParams.Builder().setToolbarColor(color).build());
                CustomTabsIntent customTabsIntent = builder.build();
                Intent intent = customTabsIntent.intent;
                intent.setData(uri);
                act.startActivity(intent, customTabsIntent.startAnimationBundle);
                return true;
            } catch (ActivityNotFoundException e) {
                Log.e("WebViewFallbackActivity", String.format(
                        "ActivityNotFoundException while launching '%s'", uri));
                // With no app able to open the tab, false lets the WebView load the URL itself
                // instead.
                return false;
            }
        }

        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (mode) {
            case 0:
                return openExternalUrl(request.getUrl());
            default: {
                Uri url = request.getUrl();
                if (url == null) {
                    // A null URL is left to the WebView's default handling.
                    return false;
                }
                LauncherActivity launcher = (LauncherActivity) activity;
                Uri inApp = launcher.resolveInAppUrl(url);
                if (inApp != null) {
                    view.loadUrl(inApp.toString());
                    // The rewritten URL loads in the same view, and true cancels the original
                    // request.
                    return true;
                }
                if (launcher.isAllowedInWebView(url)) {
                    // Allowed URLs load unchanged in the WebView.
                    return false;
                }
                launcher.openExternally(url);
                return true;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (mode) {
            case 0:
                return openExternalUrl(Uri.parse(url));
            default:
                // Outside mode 0 this older overload keeps the default behavior, and no launcher
                // rules are applied.
                return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        switch (mode) {
            case 1: {
                LauncherActivity launcher = (LauncherActivity) activity;
                // currentUrl is never null; a null url is stored as "".
                launcher.currentUrl = url == null ? "" : url;
                WebView webView = launcher.webView;
                if (webView != null) {
                    // Marks the page as running inside the app shell and zeroes the safe-area variables.
                    webView.evaluateJavascript("(function(){var r=document.documentElement;r.classList.add('native-app-shell');r.style.setProperty('--android-sat','0px');r.style.setProperty('--android-sab','0px');r.style.setProperty('--sat','0px');r.style.setProperty('--sab','0px');r.style.backgroundColor='#e5e7eb';if(document.body){document.body.style.backgroundColor='#e5e7eb';}r.style.paddingTop='';r.style.paddingBottom='';})();",
                            null);
                }
                // This runs even when the launcher has no WebView, so the static hook hears about
                // every finished page.
                LauncherActivity.onPageLoaded(url);
                return;
            }
            default:
                // Mode 0 and any value other than 1 just get the default handling.
                super.onPageFinished(view, url);
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view,RenderProcessGoneDetail detail) {
        switch (mode) {
            case 0: {
                ViewGroup layout = (ViewGroup)view.getParent();
                // The dead view is removed from its parent before it is destroyed, and its layout
                // is kept so the replacement can go in the same place.
                layout.removeView(view);
                view.destroy();
                view = new WebView(view.getContext());
                WebViewFallbackActivity act = (WebViewFallbackActivity) activity;
                act.webView = view;
                // The same client instance is reused, so the new view keeps mode 0 handling,
                // including this recovery.
                view.setWebViewClient(this);
                WebSettings webSettings = act.webView.getSettings();
                // A new WebView starts with default settings, so JavaScript, DOM storage, database
                // and autoplay settings are set again here.
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setDatabaseEnabled(true);
                webSettings.setMediaPlaybackRequiresUserGesture(false);
                // addView appends the new view as the last child of the old parent.
                layout.addView(act.webView);
                Toast.makeText(view.getContext(), "Recovering from crash", Toast.LENGTH_LONG).show();
                act.webView.loadUrl(act.launchUrl.toString());
                // Returning true tells WebView the crash was handled, so the app process keeps
                // running.
                return true;
            }
            default:
                // In the launcher mode the default result is returned and no recovery is attempted
                // here.
                return super.onRenderProcessGone(view, detail);
        }
    }
}
