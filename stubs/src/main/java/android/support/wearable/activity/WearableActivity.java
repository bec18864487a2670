// Stand-in for the Wear support library's android.support.wearable.activity.WearableActivity (activity with ambient mode).
package android.support.wearable.activity;

import android.app.Activity;

public class WearableActivity extends Activity {

    /** Ambient mode keeps the activity shown while the watch dims; this machine never dims, so nothing changes. */
    public final void setAmbientEnabled() {
    }
}
