/*
 * Configuration panel that converts a KeyBean into type 10 and makes sure it carries a list of
 * points seeded from the key's own x and y. onShow takes the bean from getData and always runs
 * onToggled, which holds the point-seeding rules. initView and onSingleClick add nothing of their
 * own.
 */
package com.melvivan.drag.views.config;

import android.content.Context;
import android.view.View;

import com.melvivan.R;
import com.melvivan.drag.views.base.ConfigView;
import com.melvivan.touch.entity.KeyBean;
import com.melvivan.touch.entity.PointBean;

import java.util.ArrayList;

public class DragViewConfigOneKeyTwoClick extends ConfigView {

    private KeyBean keyBean;
    private final String tag = DragViewConfigOneKeyTwoClick.class.getSimpleName();
    public DragViewConfigOneKeyTwoClick(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.drag_view_config_one_key_two_click;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void onToggled() {
        // A null point list receives the key's own position twice. A list that already exists gets
        // one more point only when the bean was not yet type 10, so repeated shows add nothing.
        boolean addPoint = keyBean.getType() != 10;
        keyBean.setType(10);
        if (keyBean.getPoints() == null) {
            keyBean.setPoints(new ArrayList<>());
            keyBean.getPoints().add(new PointBean(keyBean.getX(), keyBean.getY()));
            addPoint = true;
        }
        if (addPoint) {
            keyBean.getPoints().add(new PointBean(keyBean.getX(), keyBean.getY()));
        }
    }

    @Override
    protected void onSingleClick() {
        super.onSingleClick();
    }

    @Override
    public void onShow() {
        super.onShow();
        if (getData() instanceof KeyBean) {
            if (getData() != null) {
                keyBean = (KeyBean) getData();
                // For a type 10 bean, onToggled adds no point when a list exists and builds a
                // two-point list when none exists. As a result, the null check below finds a list
                // in either case.
                if (keyBean.getType() == 10) {
                    onToggled();
                    if (keyBean.getPoints() == null) {
                        keyBean.setPoints(new ArrayList<>());
                        keyBean.getPoints().add(new PointBean(keyBean.getX(), keyBean.getY()));
                    }
                } else {
                    // A bean of any other type gets one point appended to an existing list, or a
                    // new list holding two copies of its position.
                    onToggled();
                }
            }
        }
    }
}
