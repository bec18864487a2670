// Stand-in for Apache Cordova's org.apache.cordova.CordovaPlugin (base class of a plugin the host initializes and executes).
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

    public CordovaInterface cordova;
    public CordovaWebView webView;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /** Returns false when the action is not handled, so the host reports it as not found. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** Called by the host when the plugin's web view goes away. */
    public void onDestroy() {
    }
}
