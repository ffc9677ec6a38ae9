package com.solrira.listener;

/**
 * Both touch callbacks carry id and slot; the absolute one uses float coordinates and the relative
 * one int deltas.
 */
public interface TouchPadListener {
    /**
     * 触摸板绝对触摸事件监听
     * @param power
     * @param x
     * @param y
     * @param id
     * @param color
     * @param slot
     */
    void onAbsTouch(int power, float x, float y, int id, int color, int slot);

    /**
     * 触摸板相对触摸事件监听
     * @param id
     * @param dx
     * @param dy
     * @param finger
     * @param slot
     */
    void onRelativeTouch(int id, int dx, int dy, int finger, int slot);

    /**
     * 页面（虚拟角色）切换事件监听
     * @param id
     * @param action
     * @param changX
     * @param changY
     */
    void onActionChange(int id, int action, int changX, int changY);
}
