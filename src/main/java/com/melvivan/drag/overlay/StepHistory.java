/*
 * Keeps an undo-style list of ParamsBean snapshots stored as Gson JSON strings. Each getStep
 * builds a new object from its JSON, so later changes to a saved or returned bean do not alter the
 * history.
 */
package com.melvivan.drag.overlay;

import com.google.gson.Gson;
import com.melvivan.touch.entity.ParamsBean;
import com.melvivan.util.TgLogger;

import java.util.LinkedList;

/**
 * 功能步骤数据管理器，负责栈式管理功能步骤的添加、清除，并能通过一定的接口获取指定步骤的数据。
 */

public class StepHistory {

    public static final String TAG = StepHistory.class.getSimpleName();

    private LinkedList<String> steps;


    /**
     * 在指定位置之后添加功能步骤，并从尾部清除该位置之后的全部步骤。
     *
     * @param params       待添加的功能步骤
     * @param indexToAdded 功能步骤的插入位置
     * @return 新添加步骤的索引
     */
    public final int addStep(ParamsBean params, int indexToAdded) {

        if (null == steps) {
            steps = new LinkedList<>();
        }

        // 从尾部向前清除指定位置之后的全部步骤，仅保留该位置及之前的步骤。
        int countToRemoved = getCount() - 1 - indexToAdded;
        for (int i = 0; i < countToRemoved; i++) {
            steps.removeLast();
        }

        // 插入步骤数据
        String json = new Gson().toJson(params);
        steps.add(json);

        TgLogger.infoFormat(TAG, "addStep:%s after %d. the count now:%d.", params, indexToAdded, getCount());

        return getCount() - 1;
    }


    /**
     * Creates the list lazily on first use, so it never returns anything but a count.
     */
    public final int getCount() {
        int result;
        if (null == steps) {
            steps = new LinkedList<>();
            result = 0;
        } else {
            result = steps.size();
        }

        return result;
    }


    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getCount() - 1.
     */
    public final ParamsBean getStep(int index) {
        ParamsBean result;
        // 检查步骤序列的合法性
        if (index < 0 || index >= getCount()) {
            throw new IndexOutOfBoundsException("index is out of range!");
        }

        String jsonBean = steps.get(index);

        result = new Gson().fromJson(jsonBean, ParamsBean.class);

        return result;
    }


    /**
     * Empties the list but keeps it, so later calls reuse it.
     */
    public final void clear() {
        if (null != steps) {
            steps.clear();
        }
    }
}
