/*
 * A KeyView that stays in place: its own setup runs after KeyView's and turns dragging back off.
 * Its empty click handler replaces KeyView's, so a tap opens no settings dialog.
 */
package com.melvivan.touch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FireView extends KeyView {
    public FireView(Context context) {
        this(context, null);
    }


    public FireView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FireView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setDragable(false);
        setZoomable(false);
        setClickable(true);
    }

    @Override
    public void onClick(View v) {
    }


}
