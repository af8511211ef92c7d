/*
 * Runs one of three deferred jobs, picked by the constructor used, and the three untyped fields
 * change meaning with the mode. The activity constructor stores an event name and text, which
 * run() turns into a JavaScript CustomEvent for the launcher WebView. The message constructor
 * stores a context, message and latch, sends a message-handled request through MessengerClient,
 * and attaches a LatchListener for the latch to the resulting task. The no-argument constructor
 * leaves every field null, so payload, detail and target must be set to a Callable, a
 * ResultCallback and a Handler before run() is called.
 */
package app.launcher;

import app.notify.CallbackRunnable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dplms.ksbf_learn_online.twa.LauncherActivity;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import common.AppUtils;
import messaging.CloudMessage;
import messaging.DirectExecutor;
import messaging.LatchListener;
import messaging.MessengerClient;
import messaging.MessengerRequest;
import worker.ResultCallback;

/**
 * Runnable with three modes: 0 dispatches a DOM event into the launcher WebView, 1 reports a received
 * message as handled and counts down a latch when done, 2 runs a callable and posts its result to a handler.
 */
public final class BackgroundTask implements Runnable {

    /**
     * Fixed by the constructor: 0 for the activity one, 1 for the message one, 2 for the
     * no-argument one. run() treats any value other than 0 and 1 as mode 2.
     */
    public final int mode;
    /**
     * These are plain Objects so one field set can serve all modes; a field holding the wrong type
     * for its mode makes the cast in run() throw ClassCastException.
     */
    public Object payload;
    public Object detail;
    public Object target;

    public BackgroundTask() {
        this.mode = 2;
    }

    public BackgroundTask(Context payload, CloudMessage detail, CountDownLatch target) {
        this.mode = 1;
        this.payload = payload;
        this.detail = detail;
        this.target = target;
    }

    public BackgroundTask(LauncherActivity activity, String eventType, String eventDetail) {
        this.mode = 0;
        this.target = activity;
        this.payload = eventType;
        this.detail = eventDetail;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: // dispatch a CustomEvent into the page
                {
                    LauncherActivity act = (LauncherActivity) target;
                    // If the WebView is not created yet or push is unavailable, the event is
                    // dropped, not queued.
                    if (act.webView == null || !LauncherActivity.isPushAvailable(act)) return;
                    String eventType = (String) payload;
                    String eventDetail = (String) detail;
                    String detailText = eventDetail != null ? eventDetail : "";
                    // JSONObject.quote escapes the text and wraps it in double quotes, so both
                    // values become JavaScript string literals. For example, type "a" with a null
                    // detail gives window.dispatchEvent(new CustomEvent("a",{detail:""})).
                    String js = ("window.dispatchEvent(new CustomEvent("
                            + JSONObject.quote(eventType) + ",{detail:"
                            + JSONObject.quote(detailText) + "}));");
                    act.webView.evaluateJavascript(js, null);
                }
                return;
            case 1: // report the message as handled, then release the latch
                {
                    CloudMessage message = (CloudMessage) detail;
                    Intent intent = message.intent;
                    String msgId = intent.getStringExtra("google.message_id");
                    // The "google.message_id" extra is preferred, and "message_id" is read only
                    // when the first is absent.
                    if (msgId == null) msgId = intent.getStringExtra("message_id");
                    Task<Object> task;
                    // A missing or empty id still yields a completed task, so the latch listener
                    // is attached on every path.
                    if (TextUtils.isEmpty(msgId)) {
                        task = AppUtils.completed(null);
                    } else {
                        Bundle data = new Bundle();
                        data.putString("google.message_id", msgId);
                        if (intent.hasExtra("google.product_id")) {
                            // The product id is copied only when the intent carries it; the
                            // default 0 is never used because hasExtra was checked first.
                            data.putInt("google.product_id", intent.getIntExtra("google.product_id", 0));
                        }
                        data.putBoolean("supports_message_handled", true);
                        MessengerClient instance = MessengerClient.getInstance((Context) payload);
                        int requestId;
                        // The counter lives on the shared instance, so locking on it keeps
                        // concurrent tasks from getting the same request id.
                        synchronized (instance) {
                            requestId = instance.nextRequestId++;
                        }
                        task = instance.send(new MessengerRequest(requestId, 2, data, 0));
                    }
                    task.addOnCompleteListener(DirectExecutor.instance,
                            new LatchListener((CountDownLatch) target));
                }
                return;
            default: // run the callable and post its result to the handler
                Object res = null;
                try {
                    res = ((Callable<?>) payload).call();
                } catch (Exception ignored) {
                    // a failed call delivers null
                }
                ((Handler) target).post(new CallbackRunnable((ResultCallback) detail, res, 6));
        }
    }
}
