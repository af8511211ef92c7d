// Stand-in for Google Play services' cloud-messaging client: a received push message.
package messaging;

import android.content.Intent;

public final class CloudMessage {
    public final Intent intent;

    public CloudMessage(Intent intent) {
        this.intent = intent;
    }
}
