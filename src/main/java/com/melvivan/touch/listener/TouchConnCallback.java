/*
 * Receives a boolean that is true when connected and false otherwise.
 */
package com.melvivan.touch.listener;

/**
 * 连接状态回调
 */
public interface TouchConnCallback {

    void onNewStatus(boolean connected);
}
