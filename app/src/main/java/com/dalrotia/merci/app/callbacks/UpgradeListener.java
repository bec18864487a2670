package com.dalrotia.merci.app.callbacks;

/**
 * Told when the upgrade overlay is dismissed; it removes the overlay.
 */
public interface UpgradeListener {

    void onDismiss();
}
