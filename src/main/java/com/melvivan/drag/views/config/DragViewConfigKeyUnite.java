/*
 * Configures a unite key by listing candidate keys in a wheel and linking the chosen one to the
 * KeyBean as both its shift key and its controller. The candidate codes are decimal strings, taken
 * once in the constructor from DragDocHelper.getRemainingUniteKeys over the given drag items, and
 * later steps index into that same list. onShow calls onToggled, which forces the bean to type 1,
 * fills the wheel with key names and selects the row that matches the stored controller. Turning
 * the wheel then updates the bean and dispatches an event.
 */
package com.melvivan.drag.views.config;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.a_2;
import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.event.EventDispatcher;
import com.melvivan.drag.overlay.DragDocHelper;
import com.melvivan.drag.overlay.KeyCodes;
import com.melvivan.drag.views.base.ConfigView;
import com.melvivan.drag.views.base.DragViewItem;
import com.melvivan.touch.entity.KeyBean;
import com.melvivan.util.TgLogger;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DragViewConfigKeyUnite extends ConfigView {
    private final static String TAG7 = DragViewConfigKeyUnite.class.getSimpleName();
    private SuperTextView centerText;
    private WheelView wheelView;
    private KeyBean keyBean;
    private com.wx.wheelview.a.a_2 wheelAdapter;
    /**
     * Decimal key codes as strings, in wheel order. Wheel positions are indexes into this list.
     */
    private List<String> keyCodes;
    private Map<String, DragViewItem> dragItems;

    public DragViewConfigKeyUnite(Context context, Map<String, DragViewItem> dragItems) {
        super(context);
        this.dragItems = dragItems;
        keyCodes = DragDocHelper.getRemainingUniteKeys(this.dragItems);
    }

    @Override
    public final void onShow() {
        super.onShow();
        a_2.b(TAG7, "notifyDataChanged:" + getData());
        if (getData() instanceof KeyBean) {
            keyBean = (KeyBean) getData();
            if (keyBean.getType() != 1001 && keyBean.getType() != 1002) {
                onToggled();

            } else {
                onToggled();
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.drag_config_setting_unite_view;
    }

    @Override
    protected final void initView(View persent) {
        centerText = persent.findViewById(R.id.drag_config_container_center_stv);
        wheelView = persent.findViewById(R.id.drag_config_container_wheel_view);
        WheelView.d style = new WheelView.d();
        style.a = getResources().getColor(R.color.transparent);
        style.d = getResources().getColor(R.color.white);
        style.c = getResources().getColor(R.color.gray2);
        style.b = getResources().getColor(R.color.white);
        style.h = 1.2f;
        wheelView.setStyle(style);
        wheelView.setSkin(WheelView.c.Holo);

        wheelAdapter = new com.wx.wheelview.a.a_2(getContext());
        wheelView.setWheelAdapter(wheelAdapter);
        // The wheel's position p maps back to keyCodes because the adapter was filled from
        // keyCodes in the same order. With an empty list, selecting does nothing.
        wheelView.setOnWheelItemSelectedListener(new WheelView.b() {

            @Override
            public void a(int p, Object o) {
                TgLogger.warnFormat(TAG7, "onItemSelected > p:%d; o:%s.", p, o);

                if (keyBean != null && keyCodes.size() > 0) {
                    int key = Integer.parseInt(keyCodes.get(p));
                    keyBean.setShiftkey(key);
                    keyBean.setMobaController(key);
                    // After the bean is updated, a Message2 built with byte 0 is sent through the
                    // shared EventDispatcher.
                    EventDispatcher.getInstance().dispatch(new EventDispatcher.Message2((byte) 0));
                }
            }
        });
    }

    /**
     * Maps each code string to its display name in list order. A non-numeric entry would throw
     * NumberFormatException.
     */
    private List<String> getWheelViewData() {
        List<String> strings = new ArrayList<>();
        for (String custom : keyCodes) {
            strings.add(KeyCodes.keyName(Integer.parseInt(custom)));
        }
        return strings;
    }

    @Override
    protected final void onToggled() {
        // Position 0 is the fallback selection when the controller is unset or not in the list.
        int curPosition = 0;
        if (keyBean != null) {
            if (keyBean.getType() != 1) {
                keyBean.setType(1);
            }
            KeyBean keyBean = this.keyBean;
            if (keyBean == null) {
                a_2.b(TAG7, "data==null");
                return;
            }
            String keyName = KeyCodes.keyName(keyBean.getKeycode());
            centerText.setText(keyName);

            List<String> mvData = new ArrayList<>();
            for (String custom : keyCodes) {
                mvData.add(KeyCodes.keyName(Integer.parseInt(custom)));
            }

            // With no candidates, the wheel is left as it was and the controller is not touched.
            if (mvData.size() == 0) {
                return;
            }
            a_2.b(TAG7, "mMvData:" + mvData);
            wheelAdapter.a(mvData);

            // E.g. with keyCodes ["29", "30"], controller 30 selects row 1. Controller 0 or 99
            // selects row 0 and sets the controller to 29, so the bean and the wheel agree
            // afterwards.
            int contorller = keyBean.getMobaController();
            if (contorller <= 0) { //等于0 则显示 第0个子元素dragitem
                keyBean.setMobaController(Integer.parseInt(keyCodes.get(curPosition)));
            } else {
                boolean getCurMobaController = false;
                for (int i = 0; i < keyCodes.size(); i++) {
                    if (contorller == Integer.parseInt(keyCodes.get(i))) {
                        getCurMobaController = true;
                        curPosition = i;
                        break;
                    }
                }
                if (!getCurMobaController) {
                    keyBean.setMobaController(Integer.parseInt(keyCodes.get(curPosition)));
                }
            }

            wheelView.setSelection(curPosition);
        }
    }
}
