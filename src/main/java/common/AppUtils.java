package common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dplms.ksbf_learn_online.twa.LauncherActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class AppUtils {

    public static Task<Object> completed(Object result) {
        return Tasks.forResult(result);
    }

    /**
     * Opens this app's store listing in the store app, or on the web when no store app takes it.
     */
    public static void openPlayStore(LauncherActivity activity) {
        String id = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.openExternally(
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id));
        }
    }
}
