/*
 * Sets a new detail presenter on a boarding-pass detail fragment, with the fragment as both its
 * view and its context.
 */
package com.dalrotia.merci.app.boardingpass;

import com.dalrotia.merci.app.boardingpass.ui.BoardingPassDetailFragment;

/**
 * Gives a boarding-pass detail screen its presenter.
 */
public enum BoardingPassRegistry {
    INSTANCE;

    public void register(BoardingPassDetailFragment fragment) {
        fragment.presenter = new BoardingPassDetailPresenter(fragment, fragment.getContext());
    }
}
