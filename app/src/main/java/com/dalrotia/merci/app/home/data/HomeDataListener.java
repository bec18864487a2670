package com.dalrotia.merci.app.home.data;

/**
 * Receives the home screen's data.
 */
public interface HomeDataListener {

    void setHomeData(HomeData homeData);
}
