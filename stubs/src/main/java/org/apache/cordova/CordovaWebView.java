// Stand-in for Apache Cordova's org.apache.cordova.CordovaWebView (the web view that receives the plugins' results).
package org.apache.cordova;

public interface CordovaWebView {

    void sendPluginResult(PluginResult result, String callbackId);
}
