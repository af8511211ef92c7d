// Stand-in for the Play Store's in-app update service. It reports no update unless a test's own call
// to setUpdateInfo gives one; startUpdateFlow starts the update's pending intent for a result.
package update;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class UpdateManager {
    private static final int UPDATE_REQUEST = 9914;
    private static UpdateInfo current = new UpdateInfo(1, null);

    public static void setUpdateInfo(UpdateInfo info) {
        current = info;
    }

    public Task<Object> getUpdateInfo() {
        return Tasks.forResult(current);
    }

    public static void startUpdateFlow(UpdateInfo info, Activity activity)
            throws IntentSender.SendIntentException {
        activity.startIntentSenderForResult(info.pendingIntent.getIntentSender(), UPDATE_REQUEST,
                null, 0, 0, 0);
    }
}
