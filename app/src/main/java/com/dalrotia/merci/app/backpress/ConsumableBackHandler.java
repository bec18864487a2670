package com.dalrotia.merci.app.backpress;

/**
 * A screen that may handle Back itself.
 */
public interface ConsumableBackHandler {

    /** @return whether Back was handled; the host handles it only when not */
    boolean handleBackPressed();
}
