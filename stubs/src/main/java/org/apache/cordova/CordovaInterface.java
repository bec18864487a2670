// Stand-in for Apache Cordova's org.apache.cordova.CordovaInterface (the host activity a plugin works in).
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {

    Activity getActivity();
}
