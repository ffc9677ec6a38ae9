/*
 * Edits a DirectionBean from a config panel: a switch turns slow-move mode on or off along with
 * its trigger key. When the current config view's key is 10006, four tappable labels also map up,
 * down, left and right to key codes. onShow loads the bean into the customKeys array and the
 * views. onSizeChanged, when called with type 1, receives each pressed key code and either assigns
 * it to the selected direction slot or, in slow mode, makes it the trigger key. highlightDenoter
 * tracks the selected slot through selectedIndex, and refreshKeyDenoter writes one slot to both
 * its label and the bean, keeping customKeys, labels and bean in step.
 */
package com.melvivan.drag.views.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.drag.overlay.KeyCodes;
import com.melvivan.drag.views.base.ConfigView;
import com.melvivan.touch.entity.DirectionBean;
import com.melvivan.util.TgLogger;

import java.util.ArrayList;

public class DragViewConfigDorNormal extends ConfigView implements View.OnClickListener
{
    private static final String TAG3 = DragViewConfigDorNormal.class.getSimpleName();

    private TextView triggerKeyDescription;
    private TextView customKeysReminder;
    private TableLayout customKeysDenoter;
    private TextView upKeyDenoter;
    private TextView downKeyDenoter;
    private TextView leftKeyDenoter;
    private TextView rightKeyDenoter;
    private View customSetBox;

    private Context context;
    private DirectionBean directionBean;

    /**
     * This index order is shared with keyDenoters and with the switch in refreshKeyDenoter, so the
     * three must stay aligned.
     */
    private int[] customKeys = new int[4]; // up, down, left, right.
    private ArrayList<TextView> keyDenoters;
    /**
     * Index of the slot waiting for a key, or -1 when none is selected; key events only assign a
     * slot while this is 0 or more.
     */
    private int selectedIndex = -1;
    /**
     * Mirrors the switch; while true and no slot is selected, a pressed key becomes the slow-move
     * trigger key instead of a direction key.
     */
    private boolean slowMode = false;

    public DragViewConfigDorNormal(Context context) {
        super(context);

        this.context = context;
    }

    @Override
    public final void onShow() {
        super.onShow();

        // Only a DirectionBean is loaded; with other data the views keep their previous contents
        // and switchEnabled is left unchanged, so after onHide key events stay ignored.
        if (getData() instanceof DirectionBean) {
            directionBean = (DirectionBean) getData();
            // Enables onSizeChanged; onHide clears it again.
            switchEnabled = true;
            TgLogger.infoFormat(TAG3, "notifyDataChanged, slowly move on:%s; key:%d.",
                    directionBean.getWalk_on(),
                    directionBean.getKeycode_walk());

            // Update the slowly move mode.
            if (directionBean.getWalk_on() == 1) {
                triggerKeyDescription.setText(context.getString(
                        R.string.drag_view_config_int_slowly_mode_key_description,
                        KeyCodes.keyName(directionBean.getKeycode_walk())));
                toggleView.setChecked(true);
                setSlowMode(true); // set the trigger key description view's status.
            } else {
                toggleView.setChecked(false);
                setSlowMode(false);
            }

            if (getCurConfigView().getKey() == 10006) {
                customSetBox.setVisibility(View.VISIBLE);

                // Update the custom keys.
                int[] keys = new int[] {
                        directionBean.getUp(),
                        directionBean.getDown(),
                        directionBean.getLeft(),
                        directionBean.getRight()};

                // If any two of the four stored keys are equal, the whole set is replaced by the
                // fallback below rather than shown with a clash, e.g. up=94 and down=94 triggers
                // it.
                boolean isDupKey = DragViewConfigDorNormal.hasRepeatedKey(keys);
                TgLogger.infoFormat(TAG3, "notifyDataChanged, 4 keys is repeated:%s.",
                        isDupKey);

                if (!isDupKey) {
                    customKeys[0] = directionBean.getUp();
                    customKeys[1] = directionBean.getDown();
                    customKeys[2] = directionBean.getLeft();
                    customKeys[3] = directionBean.getRight();
                } else { // default key set.
                    customKeys[0] = 94;
                    customKeys[1] = 108;
                    customKeys[2] = 107;
                    customKeys[3] = 109;
                }

                // visualize the custom settings.
                for (int i = 0; i < 4; i ++) {
                    // Each refresh also writes its slot back into directionBean, so a fallback set
                    // is saved into the bean too; focus is false so no slot becomes selected.
                    refreshKeyDenoter(i, false);
                }
            } else {
                customSetBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onHide() {
        // Stops onSizeChanged from editing the bean while hidden; selectedIndex and slowMode are
        // left as they are.
        switchEnabled = false;
    }

    @Override
    public final void onSizeChanged(int newSize, int type) {
        if (!switchEnabled) {
            return;
        }
        // Only type 1 events are handled as key presses, with newSize carrying the key code.
        if (type != 1) {
            return;
        }

        // Handle key event.
        if (customSetBox.getVisibility() == View.VISIBLE && selectedIndex >= 0) {
            int repeating = -1;
            // Looks for a slot already holding the pressed key so one key never drives two
            // directions.
            for (int i = 0; i < customKeys.length; i ++) {
                if (newSize == customKeys[i]) {
                    repeating = i;
                    break;
                }
            }

            // replace the old one with undefined key.
            if (repeating != -1) {
                // E.g. keys {94,108,107,109} with left selected (2) and key 94 pressed: slot 0
                // becomes -999 and its label is refreshed, then slot 2 takes 94.
                customKeys[repeating] = -999;
                String repeatKeyName = refreshKeyDenoter(repeating, false);
                TgLogger.debugFormat(TAG3, "onKey, key:%s[%d] is replaced.",
                        repeatKeyName, repeating);
            }
            customKeys[selectedIndex] = newSize;
            TgLogger.infoFormat(TAG3, "onKey, key:%s(%d) custom keys[%d]=%d.",
                    KeyCodes.keyName(newSize), newSize,
                    selectedIndex, customKeys[selectedIndex]);
            // focus=true moves the selection to the next slot (up, down, left, right, then none),
            // so consecutive presses fill the directions in order.
            refreshKeyDenoter(selectedIndex, true);
            // Returning here keeps a slot assignment from also changing the slow-mode trigger key.
            return;
        }

        // Slow move mode: the pressed key becomes its trigger key.
        if (slowMode) {
            String keyName = KeyCodes.keyName(newSize);
            triggerKeyDescription.setText(context.getString(
                    R.string.drag_view_config_int_slowly_mode_key_description, keyName));
            // The trigger key is stored directly on the bean and is not part of customKeys.
            directionBean.setKeycode_walk(newSize);
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.dragv_dor_config_view;
    }

    @Override
    protected final void initView(View contentView) {
        triggerKeyDescription = contentView.findViewById(R.id.trigger_key_description);
        customKeysReminder = contentView.findViewById(R.id.custom_keys_setting_reminder);
        customKeysDenoter = contentView.findViewById(R.id.custom_keys_denoter);
        upKeyDenoter = contentView.findViewById(R.id.up_key_denoter);
        downKeyDenoter = contentView.findViewById(R.id.down_key_denoter);
        leftKeyDenoter = contentView.findViewById(R.id.left_key_denoter);
        rightKeyDenoter = contentView.findViewById(R.id.right_key_denoter);
        // toggleView is inherited; assigning it here lets onShow set the switch from the bean.
        toggleView = contentView.findViewById(R.id.dor_config_slowly_move_mode_switch);
        customSetBox = contentView.findViewById(R.id.dor_config_custom_set_box);

        // The order must match the customKeys indices, because highlightDenoter derives
        // selectedIndex from a label's position in this list.
        keyDenoters = new ArrayList<>();
        keyDenoters.add(upKeyDenoter);
        keyDenoters.add(downKeyDenoter);
        keyDenoters.add(leftKeyDenoter);
        keyDenoters.add(rightKeyDenoter);

        upKeyDenoter.setOnClickListener(this);
        downKeyDenoter.setOnClickListener(this);
        leftKeyDenoter.setOnClickListener(this);
        rightKeyDenoter.setOnClickListener(this);
    }

    @Override
    protected final void onToggled() {
    }

    @Override
    public final void onCheckedChanged(boolean isChecked) {
        TgLogger.warnFormat(TAG3, "onCheckedChanged > on:%s.", isChecked);

        // Reset the slow mode.
        setSlowMode(isChecked);
    }

    @Override
    public void onClick(View view) {
        // Tapping a label toggles its selection; tapping the already selected label deselects it.
        switch (view.getId()) {
            case R.id.up_key_denoter:
                highlightDenoter(upKeyDenoter);
                break;
            case R.id.down_key_denoter:
                highlightDenoter(downKeyDenoter);
                break;
            case R.id.left_key_denoter:
                highlightDenoter(leftKeyDenoter);
                break;
            case R.id.right_key_denoter:
                highlightDenoter(rightKeyDenoter);
                break;
        }
    }

    /**
     * Writes the mode to the bean as 1 or 0 and shows the trigger-key description only while on;
     * INVISIBLE rather than GONE keeps its space in the layout. directionBean must already be set.
     */
    private void setSlowMode(boolean slow) {
        slowMode = slow;
        directionBean.setWalk_on((slowMode ? 1 : 0));
        triggerKeyDescription.setVisibility(slowMode ? View.VISIBLE : View.INVISIBLE);
        triggerKeyDescription.setEnabled(slowMode);
        triggerKeyDescription.setClickable(slowMode);
    }

    /**
     * Shows customKeys[index] on its label and copies it into the matching DirectionBean field
     * when different, marking the bean type 3. The first call swaps the reminder text for the key
     * table. With focus it selects the next slot's label. It returns the localized direction name
     * for logging, or null outside 0..3.
     */
    private String refreshKeyDenoter(int index, boolean focus) {
        // Visualize the custom key settings.
        if (customKeysDenoter.getVisibility() != View.VISIBLE) {
            customKeysReminder.setVisibility(View.GONE);
            customKeysDenoter.setVisibility(View.VISIBLE);
        }
        directionBean.setType(3);

        // key name.
        int keyValue = customKeys[index];
        String keyName = KeyCodes.keyName(keyValue);
        String direction;
        switch (index) {
            case 0:
                direction = context.getString(R.string.key_name_up);
                // An empty name from KeyCodes.keyName blanks the label instead of leaving the
                // previous key on it.
                if (TextUtils.isEmpty(keyName)) {
                    upKeyDenoter.setText("");
                } else {
                    upKeyDenoter.setText(keyName);
                }
                if (directionBean.getUp() != keyValue) {
                    directionBean.setUp(keyValue);
                }
                if (focus) {
                    highlightDenoter(downKeyDenoter);
                }
                break;

            case 1:
                direction = context.getString(R.string.key_name_down);
                if (TextUtils.isEmpty(keyName)) {
                    downKeyDenoter.setText("");
                } else {
                    downKeyDenoter.setText(keyName);
                }
                if (directionBean.getDown() != keyValue) {
                    directionBean.setDown(keyValue);
                }
                if (focus) {
                    highlightDenoter(leftKeyDenoter);
                }
                break;

            case 2:
                direction = context.getString(R.string.key_name_left);
                if (TextUtils.isEmpty(keyName)) {
                    leftKeyDenoter.setText("");
                } else {
                    leftKeyDenoter.setText(keyName);
                }
                if (directionBean.getLeft() != keyValue) {
                    directionBean.setLeft(keyValue);
                }
                if (focus) {
                    highlightDenoter(rightKeyDenoter);
                }
                break;

            case 3:
                direction = context.getString(R.string.key_name_right);
                if (TextUtils.isEmpty(keyName)) {
                    rightKeyDenoter.setText("");
                } else {
                    rightKeyDenoter.setText(keyName);
                }
                if (directionBean.getRight() != keyValue) {
                    directionBean.setRight(keyValue);
                }
                if (focus) {
                    // Right is the last slot, so passing null clears every selection and resets
                    // selectedIndex to -1.
                    highlightDenoter(null);
                }
                break;

            default:
                direction = null;
                break;
        }

        return direction;
    }

    /**
     * Compares each pair among the first four entries and returns on the first match, e.g.
     * {94,108,94,109} returns true at i=0, j=2; the array needs at least four elements.
     */
    private static boolean hasRepeatedKey(int[] keys) {
        boolean gotDup = false;

        for (int i = 0; i < 4; i ++) {
            for (int j = i + 1; j < 4; j ++) {
                if (keys[i] == keys[j]) {
                    gotDup = true;
                    return gotDup;
                }
            }
        }

        return gotDup;
    }

    private void highlightDenoter(TextView focusDenoter) {
        int focusColor;
        int normalColor;
        // Context.getColor needs API 23; older devices use the Resources variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            focusColor = context.getColor(R.color.config_semi_transp_bg_highlight);
            normalColor = context.getColor(R.color.config_semi_transp_bg_normal);
        } else {
            focusColor = context.getResources().getColor(R.color.config_semi_transp_bg_highlight);
            normalColor = context.getResources().getColor(R.color.config_semi_transp_bg_normal);
        }

        // The focused label flips between selected and not, and every other label is reset, so at
        // most one label is selected at a time.
        for (TextView denoter : keyDenoters) {
            if (focusDenoter != null && denoter == focusDenoter) {
                denoter.setBackgroundColor(denoter.isSelected() ? normalColor : focusColor);
                denoter.setSelected(!denoter.isSelected());
                if (!denoter.isSelected()) {
                    selectedIndex = -1;
                } else {
                    // A label's list position equals its customKeys index, e.g. the left label
                    // gives 2.
                    selectedIndex = keyDenoters.indexOf(denoter);
                }
                continue;
            }

            denoter.setBackgroundColor(normalColor);
            denoter.setSelected(false);

            // With no focus target every label is cleared and no slot stays selected.
            if (focusDenoter == null) {
                selectedIndex = -1;
            }
        }
    }
}
