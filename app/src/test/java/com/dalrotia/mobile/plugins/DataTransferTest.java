/*
 * Runs DataTransfer through CordovaHost. getDeviceInfo returns true and calls back once with OK
 * and a JSON object holding a pageId field. getPageId, another action, returns false.
 */
package com.dalrotia.mobile.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataTransferTest {

    private final CordovaHost host = new CordovaHost();
    private final DataTransfer plugin = host.load(new DataTransfer());

    @Test
    public void answersTheDeviceInfo() throws Exception {
        assertTrue(host.execute(plugin, "getDeviceInfo", new JSONArray()));
        assertEquals(PluginResult.Status.OK, host.result().getStatus());
        assertEquals("{\"pageId\":\"\"}", host.result().getMessage());
    }

    @Test
    public void anotherActionIsNotHandled() throws Exception {
        assertFalse(host.execute(plugin, "getPageId", new JSONArray()));
        // No result means the plugin sent no callback at all, unlike the error callback
        // SettingsPlugin and WearPlugin send.
        assertNull(host.result());
    }
}
