package com.melvivan.touch.ui.view.callback;

/**
 * Told the centre and radius of the stick area chosen for a moba key.
 */
public interface KeyViewCallback {
    void onConfirm(int x, int y, int r);
}
