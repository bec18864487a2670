package com.dalrotia.merci.app.home;

import com.dalrotia.merci.app.home.data.HomeData;
import com.dalrotia.merci.app.home.data.HomeDataSource;

/**
 * Loads the home data from its source.
 */
public class HomeDataLoader {

    public HomeData load(HomeDataSource source) {
        return source.load();
    }
}
