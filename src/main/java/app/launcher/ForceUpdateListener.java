/*
 * Reacts to a successfully fetched UpdateInfo by possibly starting the update flow on the launcher
 * activity, and opens the Play Store when starting it throws. Argument order alone picks the mode:
 * (manager, activity) gives mode 0 and (activity, manager) gives mode 1.
 */
package app.launcher;

import android.util.Log;

import com.dplms.ksbf_learn_online.twa.LauncherActivity;
import com.google.android.gms.tasks.OnSuccessListener;

import common.AppUtils;
import update.UpdateInfo;
import update.UpdateManager;

/**
 * Handles update info: mode 0 resumes an update already in progress, mode 1 starts an available one.
 * On failure the Play Store is opened instead.
 */
public final class ForceUpdateListener implements OnSuccessListener<Object> {
    public final int mode;
    public final LauncherActivity activity;

    public ForceUpdateListener(UpdateManager manager, LauncherActivity activity) {
        this.mode = 0;
        this.activity = activity;
    }

    public ForceUpdateListener(LauncherActivity activity, UpdateManager manager) {
        this.mode = 1;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        LauncherActivity act = activity;
        UpdateInfo info = (UpdateInfo) result;
        switch (mode) {
            case 0:
                // Mode 0 acts only when availability is 3; any other value returns without doing
                // anything.
                if (info.availability == 3) {
                    try {
                        UpdateManager.startUpdateFlow(info, act);
                    } catch (Exception e) {
                        Log.w("ForceUpdateHelper", "Resume IMMEDIATE failed; opening Play Store", e);
                        AppUtils.openPlayStore(act);
                    }
                }
                return;
            default:
                try {
                    // Mode 1 needs availability 2 and a non-null pendingIntent, and otherwise does
                    // nothing. The Play Store fallback runs only when startUpdateFlow throws, not
                    // when these checks fail.
                    if (info.availability == 2) {
                        if (info.pendingIntent != null) {
                            UpdateManager.startUpdateFlow(info, act);
                        }
                    }
                } catch (Exception e) {
                    Log.w("ForceUpdateHelper", "IMMEDIATE update failed; opening Play Store", e);
                    AppUtils.openPlayStore(act);
                }
        }
    }
}
