// Stand-in for the Custom Tabs library: builds the ACTION_VIEW intent of a Custom Tab, with the
// Custom Tabs session extra and the toolbar colour.
package tabs;

import android.content.Intent;
import android.os.Bundle;

import tabcolors.ColorParamsBuilder;
import tablaunch.LaunchSpec;

public final class TabIntentBuilder {
    public static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
    public static final String EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";

    public final ColorParamsBuilder colorParams = new ColorParamsBuilder();

    public LaunchSpec build() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Bundle extras = new Bundle();
        // The session extra must be there, even without a session, for a browser to open a Custom Tab.
        extras.putBinder(EXTRA_SESSION, null);
        if (colorParams.toolbarColor != null) {
            extras.putInt(EXTRA_TOOLBAR_COLOR, colorParams.toolbarColor);
        }
        intent.putExtras(extras);
        return new LaunchSpec(intent, null);
    }
}
