/*
 * Runs the three plugins one after another in a Robolectric activity and prints, rather than
 * asserts, what each execute returns and what each callback carries. Every plugin is initialized
 * with the same activity and printing web view before its actions run. The Wear part first
 * connects a watch node and adds a message listener so the sent message has somewhere to arrive.
 */
package com.dalrotia.mobile.plugins;

import android.app.Activity;

import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Cordova host's part: creates each plugin, initializes it with an activity, executes each
 * action and prints what comes back through the callback. Run:
 * mvn -B -q -pl stubs,app -am test -Dtest=PluginsExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PluginsExample {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Each callback line is indented under its call and starts with the callback id, so the output
     * pairs answers with calls.
     */
    private final CordovaWebView webView = (result, callbackId) ->
            System.out.println("  " + callbackId + " <- " + result.getStatus() + " " + result.getMessage());

    private void call(CordovaPlugin plugin, String action, JSONArray args) throws Exception {
        // The id is plugin class plus action, for example SettingsPlugin.getLocale.
        String callbackId = plugin.getClass().getSimpleName() + "." + action;
        System.out.println(callbackId + " returned " + plugin.execute(action, args, new CallbackContext(callbackId, webView)));
    }

    @Test
    public void run() throws Exception {
        CordovaPlugin settings = new SettingsPlugin();
        settings.initialize(() -> activity, webView);
        call(settings, "getAppVersion", new JSONArray());
        call(settings, "getLocale", new JSONArray());
        call(settings, "getCountryCode", new JSONArray());

        CordovaPlugin dataTransfer = new DataTransfer();
        dataTransfer.initialize(() -> activity, webView);
        call(dataTransfer, "getDeviceInfo", new JSONArray());

        // A watch on the device link, printing what it receives.
        CountDownLatch watchGotIt = new CountDownLatch(1);
        // Connecting a node before sending gives sendDataToWear a target, since WearPluginTest
        // shows one message per connected node.
        Wearable.connectNode("watch", "Watch");
        Wearable.getMessageClient(activity).addListener(event -> {
            System.out.println("  watch received " + event.getPath() + " " + new String(event.getData()));
            watchGotIt.countDown();
        });
        CordovaPlugin wear = new WearPlugin();
        wear.initialize(() -> activity, webView);
        call(wear, "initWear", new JSONArray());
        // The first argument becomes the message data and the second its path.
        call(wear, "sendDataToWear", new JSONArray().put("{\"LANGUAGE\":\"GB\"}").put("/trip"));
        // Waits at most five seconds for the watch; the result of await is not checked, so the run
        // ends either way.
        watchGotIt.await(5, TimeUnit.SECONDS);
    }
}
