/*
 * Robolectric test checking that WatchStorage returns defaults before anything is stored and keeps
 * only the latest value per key, then that a DataSource opened on the app database finds a value
 * by key regardless of letter case.
 */
package com.dalrotia.merci.app.storage;

import static org.junit.Assert.assertEquals;

import com.dalrotia.merci.app.WatchConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatchStorageTest {

    @Test
    public void keepsOneValuePerKeyAndDefaults() {
        WatchStorage storage = new WatchStorage();
        // Before any store, the test expects an empty trip string and "GB" as the language.
        storage.init(RuntimeEnvironment.getApplication());
        assertEquals("", storage.getTripData());
        assertEquals("GB", storage.getLanguage());

        storage.storeLanguage("FR");
        // A second store under the same key is expected to replace the first, so "DE" is read
        // back.
        storage.storeLanguage("DE");
        storage.storeTripData("[1]");
        assertEquals("DE", storage.getLanguage());
        assertEquals("[1]", storage.getTripData());

        DataSource dataSource = new DataSource(RuntimeEnvironment.getApplication(), WatchConstants.DB_NAME, WatchConstants.DB_VERSION);
        dataSource.open();
        dataSource.createTable(WatchConstants.DB_TABLE);
        // The value is written under a lowercase key and read with an uppercase one.
        dataSource.setData("trip_data", "[2]");
        assertEquals("[2]", dataSource.getData("TRIP_DATA"));
        dataSource.close();
    }
}
