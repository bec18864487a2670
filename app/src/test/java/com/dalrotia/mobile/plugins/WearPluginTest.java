/*
 * Checks WearPlugin against the Wearable stubs. initWear keeps a static apiClient, and a second
 * call replaces it and disconnects the first. sendDataToWear sends its first argument as data to
 * the path in its second, once per connected node, and onDestroy disconnects the client. The
 * second test covers each error answer: sending before initWear or while disconnected, and an
 * unknown action.
 */
package com.dalrotia.mobile.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WearPluginTest {

    private final CordovaHost host = new CordovaHost();
    private final WearPlugin plugin = host.load(new WearPlugin());

    @Test
    public void sendsTheMessageToEveryConnectedNode() throws Exception {
        BlockingQueue<MessageEvent> received = new LinkedBlockingQueue<>();
        MessageClient.OnMessageReceivedListener watches = received::add;
        Wearable.connectNode("watch-1", "Watch 1");
        Wearable.connectNode("watch-2", "Watch 2");
        Wearable.getMessageClient(host.activity).addListener(watches);
        try {
            assertTrue(host.execute(plugin, "initWear", new JSONArray()));
            // apiClient is static, so it is read straight from the class.
            GoogleApiClient first = WearPlugin.apiClient;
            assertTrue(host.execute(plugin, "initWear", new JSONArray()));
            // After a second initWear the first client is disconnected.
            assertFalse(first.isConnected());
            assertTrue(host.execute(plugin, "sendDataToWear", new JSONArray().put("[{\"flightNumber\":\"42\"}]").put("/trip")));
            assertEquals(PluginResult.Status.OK, host.result().getStatus());
            for (int node = 0; node < 2; node++) {
                // Waits up to five seconds per node for the two messages. A missing one returns
                // null and fails on getPath.
                MessageEvent event = received.poll(5, TimeUnit.SECONDS);
                assertEquals("/trip", event.getPath());
                assertEquals("[{\"flightNumber\":\"42\"}]", new String(event.getData()));
            }
            plugin.onDestroy();
            // onDestroy disconnects the current static client.
            assertFalse(WearPlugin.apiClient.isConnected());
        } finally {
            // In finally, so the listener is removed even when an assertion fails.
            Wearable.getMessageClient(host.activity).removeListener(watches);
        }
    }

    @Test
    public void sendingBeforeInitWearOrUnconnectedOrAnUnknownActionAnswersAnError() throws Exception {
        // The static client is cleared so this case runs as if initWear were never called,
        // whatever an earlier test left.
        WearPlugin.apiClient = null;
        assertFalse(host.execute(plugin, "sendDataToWear", new JSONArray().put("{}").put("/trip")));
        assertEquals(PluginResult.Status.ERROR, host.result().getStatus());
        host.execute(plugin, "initWear", new JSONArray());
        // After initWear, disconnecting the client makes sending fail the same way as before
        // initWear.
        WearPlugin.apiClient.disconnect();
        assertFalse(host.execute(plugin, "sendDataToWear", new JSONArray().put("{}").put("/trip")));
        assertEquals(PluginResult.Status.ERROR, host.result().getStatus());
        assertFalse(host.execute(plugin, "initWatch", new JSONArray()));
        assertEquals(PluginResult.Status.ERROR, host.result().getStatus());
        // An unknown action returns false and calls back ERROR with Invalid action, unlike
        // DataTransfer, which sends nothing.
        assertEquals("Invalid action", host.result().getMessage());
    }
}
