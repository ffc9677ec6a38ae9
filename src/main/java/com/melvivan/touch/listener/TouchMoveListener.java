/*
 * Callback for changes in pressed state and for pointer movement to x, y.
 */
package com.melvivan.touch.listener;

public interface TouchMoveListener {

    void onActiveChanged(boolean press);

    void onPointerMove(float x, float y);
}
