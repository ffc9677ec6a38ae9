/*
 * Configures a key as type 8 with a list of up to three touch points, each pictured by a child
 * label showing the key's name. When the panel is shown, the length of the bean's point list
 * decides how many children are visible. A single click on the panel reveals the next hidden child
 * and appends a point at the key's position. Clicking the first or third child hides it and drops
 * the last point. onShow must assign keyBean before onToggled, which dereferences it.
 */
package com.melvivan.drag.views.config;

import android.content.Context;
import android.view.View;

import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.overlay.KeyCodes;
import com.melvivan.drag.views.base.ConfigView;
import com.melvivan.touch.entity.KeyBean;
import com.melvivan.touch.entity.PointBean;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

public class DragViewConfigKeyDivide extends ConfigView implements View.OnClickListener {

    private SuperTextView centerStv;
    private SuperTextView halfStv;
    private BubbleSeekBar seekBar;

    private SuperTextView childStvOne;
    private SuperTextView childStvTwo;
    private SuperTextView childStvThree;

    private List<SuperTextView> childViews;

    private KeyBean keyBean;


    public DragViewConfigKeyDivide(Context context) {
        super(context);
    }


    @Override
    protected final int getLayoutId() {
        return R.layout.drag_config_setting_normal_view;
    }

    @Override
    protected final void initView(View contentView) {

        childViews = new ArrayList<>();

        centerStv = contentView.findViewById(R.id.drag_config_container_center_stv);
        childStvOne = contentView.findViewById(R.id.drag_config_container_center_child_stv_one);
        childStvTwo = contentView.findViewById(R.id.drag_config_container_center_child_stv_two);
        childStvThree = contentView.findViewById(R.id.drag_config_container_center_child_stv_three);


        seekBar = contentView.findViewById(R.id.drag_config_container_center_below_seekbar);
        halfStv = contentView.findViewById(R.id.drag_config_container_center_stv_haf);

        // The removable first and third children are dimmed and start hidden; the second stays
        // visible as the base point.
        childStvThree.setAlpha((float) 0.5);
        childStvOne.setAlpha((float) 0.5);

        centerStv.setVisibility(GONE);
        seekBar.setVisibility(GONE);

        childStvOne.setVisibility(GONE);
        childStvThree.setVisibility(GONE);

        // Only children one and three get the click listener; child two has none, so it cannot be
        // hidden by a tap.
        childStvOne.setOnClickListener(this);
        childStvThree.setOnClickListener(this);
        childViews.add(childStvOne);
        childViews.add(childStvTwo);
        childViews.add(childStvThree);


    }

    @Override
    public final void onShow() {
        super.onShow();
        if (getData() instanceof KeyBean && getData() != null) {
            keyBean = (KeyBean) getData();



            onToggled();
            if (childViews != null && childViews.size() > 0) {
                for (SuperTextView childStv : childViews) {
                    childStv.setText(KeyCodes.keyName(keyBean.getKeycode()));
                }
            }
        }
    }


    @Override
    protected final void onToggled() {
        boolean isHandsOpr = true;
        com.blankj.utilcode.util.a_2.b(TAG, "isHandsOpr:" + isHandsOpr);

        keyBean.setType(8);

        // A bean without points gets a list with one entry at its own x,y, so a new key starts
        // with a single point.
        if (keyBean.getPoints() == null) {
            keyBean.setPoints(new ArrayList<>());
            keyBean.getPoints().add(new PointBean(keyBean.getX(), keyBean.getY()));

        }
        // Size 1 leaves only child two shown; size 2 reveals the first child, size 3 the first and
        // third; other sizes leave visibility unchanged.
        int size = keyBean.getPoints().size();
        if (size == 2) {
            childStvOne.setVisibility(VISIBLE);
        }
        if (size == 3) {
            childStvOne.setVisibility(VISIBLE);
            childStvThree.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the tapped child and removes the last point in the list, whichever child was
        // tapped; an empty list is left alone.
        v.setVisibility(GONE);
        if (keyBean.getPoints() != null) {
            int size = keyBean.getPoints().size();
            if (size > 0) {
                keyBean.getPoints().remove(size - 1);
            }
        }
    }

    @Override
    protected final void onSingleClick() {
        super.onSingleClick();
        // Scans in the order one, two, three and reveals only the first hidden child, so each
        // click adds at most one point, copying the key's x,y.
        for (SuperTextView childStv : childViews) {
            if (childStv.getVisibility() == GONE) {
                childStv.setVisibility(VISIBLE);
                if (keyBean.getPoints() != null) {
                    int albX = keyBean.getX();
                    int albY = keyBean.getY();
                    keyBean.getPoints().add(new PointBean(albX, albY));
                }
                break;
            }
        }
    }
}
