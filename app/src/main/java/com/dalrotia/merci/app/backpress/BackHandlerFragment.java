package com.dalrotia.merci.app.backpress;

import android.support.v4.app.Fragment;

/**
 * A fragment that may handle Back itself.
 */
public abstract class BackHandlerFragment extends Fragment implements ConsumableBackHandler {
}
