/*
 * Handles window.open requests and file inputs for the launcher WebView. Each popup gets a fresh
 * WebView whose client sends its navigations back into the opener. A file chooser's callback stays
 * on the activity until a result comes back for FILE_CHOOSER_REQUEST.
 */
package app.launcher;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dplms.ksbf_learn_online.twa.LauncherActivity;

/**
 * WebChromeClient: popup windows (window.open()) and file chooser.
 */
public final class LauncherChromeClient extends WebChromeClient {
    /**
     * Request code passed to startActivityForResult, so the chooser's result can be told apart
     * from other results.
     */
    public static final int FILE_CHOOSER_REQUEST = 9912;

    public final LauncherActivity activity;

    public LauncherChromeClient(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The popup is not attached to any layout here; it only receives the first navigation,
        // which PopupWebViewClient loads into the opener view.
        WebView popup = new WebView(view.getContext());
        popup.setWebViewClient(new PopupWebViewClient(this, view));
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(popup);
        resultMsg.sendToTarget();
        // Returning true after sendToTarget tells the WebView that a new window was supplied.
        return true;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        LauncherActivity act = activity;
        if (act.fileChooserCallback != null) {
            act.fileChooserCallback.onReceiveValue(null); // cancel any prior pending chooser
        }
        act.fileChooserCallback = filePathCallback;
        try {
            Intent intent = fileChooserParams.createIntent();
            act.startActivityForResult(intent, FILE_CHOOSER_REQUEST);
            return true;
        } catch (Exception e) {
            // The callback is cleared when building or launching the intent throws, so a later
            // chooser does not cancel a stale callback. Returning false reports that no chooser
            // was shown.
            act.fileChooserCallback = null;
            return false;
        }
    }
}
