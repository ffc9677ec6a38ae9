/*
 * Wraps a lazily created list of Data entries, each a pair of strings, behind index-based
 * accessors that treat a list never created as empty, so size returns 0 and get returns null until
 * the first set, add or remove.
 */
package com.melvivan.drag.bean;

import java.util.ArrayList;

public class GameMapBean {

    private ArrayList<Data> dataList;

    public int size() {
        return dataList == null ? 0 : dataList.size();
    }

    public Data get(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    /**
     * Replaces only an existing slot: a position at or past the current size is silently ignored
     * rather than appended, so new entries must go through add.
     */
    public void set(int position, Data data) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (position < dataList.size())
            dataList.set(position, data);
    }

    public void add(Data data) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.add(data);
    }

    /**
     * When the list was never created this only creates it empty; otherwise a position at or past
     * the size is ignored instead of failing.
     */
    public void remove(int position) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else if (position < dataList.size())
            dataList.remove(position);
    }

    public static class Data {
        private String dataName;
        private String packageName;

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getDataName() {
            return dataName;
        }

        public void setDataName(String dataName) {
            this.dataName = dataName;
        }
    }
}
