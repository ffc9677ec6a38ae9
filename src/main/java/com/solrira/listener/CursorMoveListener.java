/*
 * Callback interface that receives a cursor position as integer x and y.
 */
package com.solrira.listener;

/**
 * 光标移动事件
 */
public interface CursorMoveListener {
    void onCursorMove(int x, int y);
}
