package com.solrira.listener;

/**
 * Both touch callbacks carry the controller id and the source; the absolute one uses float coordinates and the relative
 * one int deltas.
 */
public interface TouchPadListener {
    /**
     * 触摸板绝对触摸事件监听
     * @param controllerId
     * @param x
     * @param y
     * @param pressure
     * @param color
     * @param source
     */
    void onAbsTouch(int controllerId, float x, float y, int pressure, int color, int source);

    /**
     * 触摸板相对触摸事件监听
     * @param controllerId
     * @param dx
     * @param dy
     * @param finger
     * @param source
     */
    void onRelativeTouch(int controllerId, int dx, int dy, int finger, int source);

    /**
     * 页面（虚拟角色）切换事件监听
     * @param id
     * @param action
     * @param changX
     * @param changY
     */
    void onActionChange(int id, int action, int changX, int changY);
}
