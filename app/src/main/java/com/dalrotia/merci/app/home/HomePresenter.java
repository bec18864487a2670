package com.dalrotia.merci.app.home;

import com.dalrotia.merci.app.home.data.HomeDataListener;
import com.dalrotia.merci.app.home.data.HomeDataSource;

/**
 * Hands the home data of a source to the home screen as soon as the source is set.
 */
public class HomePresenter {

    private final HomeDataListener listener;
    private final HomeDataLoader loader;

    public HomePresenter(HomeDataListener listener, HomeDataLoader loader) {
        this.listener = listener;
        this.loader = loader;
    }

    public void setDataSource(HomeDataSource source) {
        listener.setHomeData(loader.load(source));
    }
}
