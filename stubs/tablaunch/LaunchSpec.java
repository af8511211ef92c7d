// Stand-in for the Custom Tabs library: the intent that opens a Custom Tab and its start options.
package tablaunch;

import android.content.Intent;
import android.os.Bundle;

public final class LaunchSpec {
    public final Intent intent;
    public final Bundle options;

    public LaunchSpec(Intent intent, Bundle options) {
        this.intent = intent;
        this.options = options;
    }
}
