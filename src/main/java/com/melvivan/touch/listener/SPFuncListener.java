/*
 * Callback invoked with a key code when a key goes down.
 */
package com.melvivan.touch.listener;

public interface SPFuncListener {
    void onSPFuncDown(int keyCode);
}
