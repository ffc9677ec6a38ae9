/*
 * Config page that lets the user bind four keys to the up, down, left and right directions of a
 * DirectionBean. onShow loads the four codes into keyCodes, or a fixed default set when any two
 * are equal, and enables key capture. Each captured key press is written to the slot at
 * currentIndex, any slot already holding that key is cleared, and the label and bean are updated
 * before the highlight moves to the next direction. Tapping a label picks which direction the next
 * key press fills.
 */
package com.melvivan.drag.views.container;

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

/**
 * Receives key presses through onSizeChanged, which the container calls for every key action.
 */
public class DragViewConfigDorCustomKeys extends ConfigView implements View.OnClickListener {
    private static final String TAG = DragViewConfigDorCustomKeys.class.getSimpleName();

    /**
     * The item's data object, written through on each label update.
     */
    private DirectionBean direction;
    private int currentIndex;//记录当前编辑方向键的下标,顺序：上，下，左，右
    /**
     * Working copy of the four codes in the order up, down, left, right, matching currentIndex and
     * the label order.
     */
    private int[] keyCodes = new int[4];
    /**
     * Labels in the same index order as keyCodes, used to highlight one and reset the rest.
     */
    private ArrayList<TextView> denoters;

    private TextView upDenoter, downDenoter, leftDenoter, rightDenoter, reminderText;
    private TableLayout denoterTable;

    /**
     * Kept for string and color lookups.
     */
    private Context context;

    public DragViewConfigDorCustomKeys(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Refreshes the label and the bean field for slot index from keyCodes; when needDrawColor is
     * set it also highlights the next direction and advances currentIndex, wrapping 3 back to 0.
     * Returns the localized direction name, or null for an index outside 0 to 3.
     */
    private String updateDenoter(int index, boolean needDrawColor) {
        // The first update swaps the reminder text for the label table.
        if (denoterTable.getVisibility() != View.VISIBLE) {
            reminderText.setVisibility(View.GONE);
            denoterTable.setVisibility(VISIBLE);
        }
        // Every update sets the bean's type to 3.
        direction.setType(3);
        int keyCode = keyCodes[index];
        String name = KeyCodes.keyName(keyCode);
        String directionName = null;
        switch (index) {
            case 0:
                directionName = context.getString(R.string.key_name_up);

                // A code with no name gives an empty label.
                if (TextUtils.isEmpty(name))
                    upDenoter.setText("");
                else
                    upDenoter.setText(name);
                // Writes the bean only when the code differs.
                if (direction.getUp() != keyCode) {
                    direction.setUp(keyCode);
                }
                // The next direction in order is highlighted so the user can keep pressing keys in
                // sequence.
                if (needDrawColor)
                    highlightDenoter(downDenoter);
                break;
            case 1:
                directionName = context.getString(R.string.key_name_down);
                if (TextUtils.isEmpty(name))
                    downDenoter.setText("");
                else
                    downDenoter.setText(name);
                if (direction.getDown() != keyCode) {
                    direction.setDown(keyCode);
                }
                if (needDrawColor)
                    highlightDenoter(leftDenoter);
                break;
            case 2:
                directionName = context.getString(R.string.key_name_left);
                if (TextUtils.isEmpty(name))
                    leftDenoter.setText("");
                else
                    leftDenoter.setText(name);
                if (direction.getLeft() != keyCode) {
                    direction.setLeft(keyCode);
                }
                if (needDrawColor)
                    highlightDenoter(rightDenoter);
                break;
            case 3:
                directionName = context.getString(R.string.key_name_right);
                if (TextUtils.isEmpty(name))
                    rightDenoter.setText("");
                else
                    rightDenoter.setText(name);
                if (direction.getRight() != keyCode) {
                    direction.setRight(keyCode);
                }
                if (needDrawColor)
                    highlightDenoter(upDenoter);
                break;
        }
        // Example: after filling slot 3 (right), currentIndex becomes 4 and wraps to 0 (up).
        if (needDrawColor) {
            currentIndex++;
            if (currentIndex >= 4) {
                currentIndex = 0;
            }
        }
        return directionName;
    }

    /**
     * Pairwise check over all pairs; arrays of zero or one element give false, and [5, 7, 5, 9]
     * gives true.
     */
    private static boolean hasDuplicate(int[] arr) {
        for (int i = 0; i < arr.length; i++) {
            for (int j = i + 1; j < arr.length; j++) {
                if (arr[i] == arr[j]) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onShow() {
        super.onShow();
        // The item's data must be a DirectionBean or the cast throws.
        direction = (DirectionBean) getData();

        int[] specialKeyCodes = new int[4];
        specialKeyCodes[0] = direction.getUp();
        specialKeyCodes[1] = direction.getDown();
        specialKeyCodes[2] = direction.getLeft();
        specialKeyCodes[3] = direction.getRight();
        // Equal codes, including several unset directions holding the same value, count as a
        // repeat.
        boolean isRepeat = hasDuplicate(specialKeyCodes);

        TgLogger.infoFormat(TAG, "notifyDataChanged, isRepeat:%s", isRepeat);

        // Any repeat replaces all four codes with a fixed default set rather than keeping the
        // unique ones.
        if (isRepeat) {
            keyCodes[0] = 94;
            keyCodes[1] = 108;
            keyCodes[2] = 107;
            keyCodes[3] = 109;
        } else {
            keyCodes[0] = direction.getUp();
            keyCodes[1] = direction.getDown();
            keyCodes[2] = direction.getLeft();
            keyCodes[3] = direction.getRight();
        }

        // Labels and bean are refreshed without advancing currentIndex or changing highlights.
        for (int i = 0; i < 4; i++) {
            updateDenoter(i, false);
        }

        // Key capture starts only once the codes are loaded.
        switchEnabled = true;
    }

    @Override
    public void onHide() {
        // Stops key capture while the page is hidden.
        switchEnabled = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.drag_view_config_direction_custom_keys;
    }

    @Override
    protected void initView(View view) {
        reminderText = (TextView) view.findViewById(R.id.custom_keys_setting_reminder);
        denoterTable = (TableLayout) view.findViewById(R.id.custom_keys_denoter);
        upDenoter = (TextView) view.findViewById(R.id.up_key_denoter);
        downDenoter = (TextView) view.findViewById(R.id.down_key_denoter);
        leftDenoter = (TextView) view.findViewById(R.id.left_key_denoter);
        rightDenoter = (TextView) view.findViewById(R.id.right_key_denoter);
        // Order must match keyCodes: up, down, left, right.
        denoters = new ArrayList<>();
        denoters.add(upDenoter);
        denoters.add(downDenoter);
        denoters.add(leftDenoter);
        denoters.add(rightDenoter);
        upDenoter.setOnClickListener(this);
        downDenoter.setOnClickListener(this);
        leftDenoter.setOnClickListener(this);
        rightDenoter.setOnClickListener(this);
    }

    @Override
    protected void onToggled() {

    }

    @Override
    public void onSizeChanged(int keyCode, int actionFlag) {
        // Only acts when capture is on and actionFlag is 1; other actions are ignored.
        if (!switchEnabled || actionFlag != 1)
            return;
        boolean replaced = false;
        int i = 0;
        // Looks for a slot already bound to this key so no key ends up on two directions.
        for (; i < keyCodes.length; i++) {
            if (keyCode == keyCodes[i]) {
                replaced = true;
                break;
            }
        }
        if (replaced) {
            // The old slot is emptied with -999 and its label refreshed without moving the cursor.
            // Example: keyCodes [A, B, C, D], currentIndex 2, press B: slot 1 becomes -999, slot 2
            // becomes B, right is highlighted and currentIndex becomes 3.
            keyCodes[i] = -999;
            String replacedDirection = updateDenoter(i, false);
            TgLogger.debugFormat(TAG, "onKey, key:%s[%d] is replaced.", replacedDirection, i);
        }
        // If the key was already in the current slot, it is cleared above and written back here.
        keyCodes[currentIndex] = keyCode;
        TgLogger.infoFormat(TAG, "onKey, key:%s(%d) custom keys[%d]=%d.", KeyCodes.keyName(keyCode), keyCode,
                currentIndex, keyCodes[currentIndex]);
        updateDenoter(currentIndex, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_key_denoter:
                highlightDenoter(leftDenoter);
                currentIndex = 2;
                break;
            case R.id.up_key_denoter:
                highlightDenoter(upDenoter);
                currentIndex = 0;
                break;
            case R.id.down_key_denoter:
                highlightDenoter(downDenoter);
                currentIndex = 1;
                break;
            case R.id.right_key_denoter:
                highlightDenoter(rightDenoter);
                currentIndex = 3;
                break;
        }
    }

    /**
     * The given label gets the highlight color and selected false; every other label gets the
     * normal color and selected true.
     */
    private void highlightDenoter(TextView textView) {
        int color;
        int color1;
        // Context.getColor exists from API 23; older versions read the color through Resources.
        if (Build.VERSION.SDK_INT >= 23) {
            color = context.getColor(R.color.config_semi_transp_bg_highlight);
            color1 = context.getColor(R.color.config_semi_transp_bg_normal);
        } else {
            color = context.getResources().getColor(R.color.config_semi_transp_bg_highlight);
            color1 = context.getResources().getColor(R.color.config_semi_transp_bg_normal);
        }
        for (TextView denoter : denoters) {
            if (denoter != textView) {
                denoter.setBackgroundColor(color1);
                denoter.setSelected(true);
            } else {
                denoter.setBackgroundColor(color);
                denoter.setSelected(false);
            }
        }
    }
}
