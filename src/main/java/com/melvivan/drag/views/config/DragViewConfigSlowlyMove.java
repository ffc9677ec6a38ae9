/*
 * Configuration panel that captures a trigger key for a DirectionBean's walk feature. onShow
 * enables capture through switchEnabled, shows the current key name when walking is already on,
 * and then sets walk_on to 1. onSizeChanged receives a key code and an action; while capture is
 * enabled and the action is 1, it records the key in the bean and updates the description. onHide
 * turns capture off again.
 */
package com.melvivan.drag.views.config;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.drag.overlay.KeyCodes;
import com.melvivan.drag.views.base.ConfigView;
import com.melvivan.touch.entity.DirectionBean;
import com.melvivan.util.TgLogger;

public class DragViewConfigSlowlyMove extends ConfigView {

    private TextView descriptionView;
    /**
     * Kept for the formatted string lookups in onShow and onSizeChanged.
     */
    private Context context;
    private static final String tag = DragViewConfigSlowlyMove.class.getSimpleName();
    private DirectionBean directionBean;


    public DragViewConfigSlowlyMove(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.drag_view_config_slowly_move_move;
    }

    @Override
    protected void initView(View view) {
        descriptionView = view.findViewById(R.id.trigger_key_description);
    }

    @Override
    protected void onToggled() {

    }

    @Override
    public void onHide() {
        // Without this, keys pressed after the panel is hidden would keep overwriting the bean's
        // walk key.
        switchEnabled = false;
    }

    @Override
    public void onShow() {
        super.onShow();
        switchEnabled = true;
        // There is no instanceof check here, so the panel must be shown with a DirectionBean;
        // other data fails the cast.
        directionBean = (DirectionBean) getData();
        TgLogger.infoFormat(tag, "notifyDataChanged() on:%s;key:%d.", directionBean.getWalk_on(), directionBean.getKeycode_walk());
        // The description is filled only when walking was already on; otherwise it keeps whatever
        // text it had until a key is captured.
        if (1 == directionBean.getWalk_on()) {
            descriptionView.setText(context.getString(R.string.drag_view_config_int_slowly_mode_key_description, KeyCodes.keyName(directionBean.getKeycode_walk())));
        }
        // walk_on is set after the check, so opening the panel by itself turns the walk feature
        // on.
        directionBean.setWalk_on(1);
    }

    @Override
    public void onSizeChanged(int keyCode, int action) {
        // Only action 1 is recorded, so each key press updates the bean once rather than for every
        // action value.
        if (switchEnabled && action == 1) {
            String keyName = KeyCodes.keyName(keyCode);
            TgLogger.infoFormat(tag, "onKey, %s(%d) is pressed; action:%d.", keyName, keyCode, action);
            descriptionView.setText(context.getString(R.string.drag_view_config_int_slowly_mode_key_description, keyName));
            directionBean.setKeycode_walk(keyCode);
        }
    }
}
