/*
 * Handles calls from the Cordova web view. The "getDeviceInfo" action is answered with a JSON
 * object whose "pageId" entry comes from getPageId. Any other action returns false, which Cordova
 * reports to the caller as an invalid action.
 */
package com.dalrotia.mobile.plugins;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataTransfer extends CordovaPlugin {

    // ----------------------CORDOVA PLUGIN METHODS----------------------

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        if ("getDeviceInfo".equals(action)) {

            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("pageId", getPageId());
            // success delivers the object as an OK result to the JavaScript success callback, and
            // returning true marks the action as handled.
            callbackContext.success(deviceInfo);

            return true;
        }

        return false;
    }

    public String getPageId() {
        return "";
    }

}
