// Stand-in for the Play Store's in-app update service: what the store says of an update.
// availability: 1 no update, 2 update available, 3 update in progress.
package update;

import android.app.PendingIntent;

public final class UpdateInfo {
    public final int availability;
    public final PendingIntent pendingIntent;

    public UpdateInfo(int availability, PendingIntent pendingIntent) {
        this.availability = availability;
        this.pendingIntent = pendingIntent;
    }
}
