package com.dalrotia.merci.app.home;

import com.dalrotia.merci.app.home.ui.HomeFragment;

/**
 * Gives the home screen its loader and its presenter.
 */
public final class HomeComponent {

    public static final HomeComponent INSTANCE = new HomeComponent();

    private HomeComponent() {
    }

    public void inject(HomeFragment fragment) {
        fragment.dataLoader = new HomeDataLoader();
        fragment.presenter = new HomePresenter(fragment, fragment.dataLoader);
    }
}
