package com.melvivan.drag.bean;

import com.melvivan.touch.entity.ParamsFileBean;

/**
 * A layout file in a list row, with the row's selection flag.
 */
public class ParamsFileBeanWrapper {

    private final ParamsFileBean bean;
    private boolean selected;

    public ParamsFileBeanWrapper(ParamsFileBean bean, boolean selected) {
        this.bean = bean;
        this.selected = selected;
    }

    public ParamsFileBean getBean() {
        return bean;
    }

    public String getTitle() {
        return bean.title;
    }

    public String getDevice() {
        return bean.device;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
