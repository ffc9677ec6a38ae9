package com.melvivan.touch.ui.view.callback;

/**
 * Told the fire point and its key chosen for the mouse.
 */
public interface MouseViewCallback {
    void onConfirm(int x, int y, int keycode);
}
