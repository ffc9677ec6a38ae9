/*
 * Carries the display settings for one draggable item and applies them to its four views in
 * initAllViews: a scaled image, an unscaled image, a main key label and a combined key label.
 * Integer fields start at DEFAULT, and a field still holding it is skipped or replaced by a
 * fallback, so callers set only what they need before the call. The show flags decide whether the
 * optional views end up VISIBLE or GONE, and the combined-key flag also changes the main label's
 * bottom padding.
 */
package com.melvivan.drag.bean;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.DragViewContainer;
import com.melvivan.util.TgLogger;

public class HjDragItemTheme {

    /**
     * Sentinel -999 meaning the field was never set; it is compared by value, so a real color or
     * resource id equal to -999 would also be treated as unset.
     */
    public static final int DEFAULT = -999;
    private static final String TAG = HjDragItemTheme.class.getSimpleName();

    public int dragKeyTextColor = DEFAULT;
    public int dragKeySolid = DEFAULT;
    public int dragKeyStrokeColor = DEFAULT;
    public int dragKeyBgResource = DEFAULT;
    public String dragKeyText;

    public int dragUniteKeyTextColor = DEFAULT;
    public String dragUniteKeyText;
    public int dragUniteKeySolid = DEFAULT;
    public int dragUniteKeyStroke = DEFAULT;
    public int dragUniteKeyBgResource = DEFAULT;

    public int keyFgImgRes = DEFAULT;

    public int dragItemImgResource = DEFAULT;
    public int dragItemNotScaleImgResource = DEFAULT;

    public boolean isShowKey = false;
    public boolean isShowUniteKey = false;
    public boolean isShowImg = false;
    public boolean isShowNotScaleImg = false;


    public void initAllViews(ImageView ivImage, ImageView ivNotScaleImg, SuperTextView tvKey, SuperTextView tvUniteKey) {
        TgLogger.debugFormat(TAG, "initAllViews > data:%s. Combined key bott:%d.", this, DragViewContainer.combinedFirstKeyBottomMargin);
        // The scaled image is made visible on every call; its drawable changes only when
        // dragItemImgResource is set, otherwise the previous one stays.
        if (ivImage.getVisibility() != View.VISIBLE) {
            ivImage.setVisibility(View.VISIBLE);
        }
        if (dragItemImgResource != DEFAULT) {
            ivImage.setImageResource(dragItemImgResource);
        }
        if (isShowNotScaleImg) {
            if (ivNotScaleImg.getVisibility() != View.VISIBLE) {
                ivNotScaleImg.setVisibility(View.VISIBLE);
            }

            if (dragItemNotScaleImgResource != DEFAULT) {
                ivNotScaleImg.setImageResource(dragItemNotScaleImgResource);
            }
        } else {
            if (ivNotScaleImg.getVisibility() != View.GONE) {
                ivNotScaleImg.setVisibility(View.GONE);
            }
        }
        if (isShowKey) {
            // 组合键状态下，高度有些调整
            if (isShowUniteKey) {
                // The bottom padding comes from the shared static
                // DragViewContainer.combinedFirstKeyBottomMargin, read at call time; the other
                // branch resets it to zero so padding from an earlier call with both keys shown
                // does not remain.
                tvKey.setPadding(0, 0, 0, DragViewContainer.combinedFirstKeyBottomMargin);
            } else {
                tvKey.setPadding(0, 0, 0, 0);
            }
            // 主键
            tvKey.setVisibility(View.VISIBLE);
            if (dragKeySolid != DEFAULT) {
                tvKey.a(dragKeySolid);
            }
            if (dragKeyTextColor != DEFAULT) {
                tvKey.b(dragKeyTextColor);
            }else {
                // Unlike the combined label, the main label falls back to the dragv_key_common
                // color when no text color is set.
                tvKey.b(ContextCompat.getColor(tvKey.getContext(), R.color.dragv_key_common));
            }
            if (dragKeyBgResource != DEFAULT) {
                tvKey.setBackgroundResource(dragKeyBgResource);
            } else {
                // Cleared explicitly so a background set by an earlier call does not carry over.
                tvKey.setBackground(null);
            }
            // A null text is replaced by an empty string and written back into this field, so the
            // object itself changes on the first call.
            if (dragKeyText == null) {
                dragKeyText = "";
            }
            tvKey.setText(dragKeyText);
            // Whether a foreground image resource is set decides whether true or false is passed
            // to a on the label; c is called only when one is set.
            if (DEFAULT != keyFgImgRes) {
                tvKey.c(keyFgImgRes);
                tvKey.a(true);
            } else {
                tvKey.a(false);
            }
        } else {
            // 不显示主键
            if (tvKey.getVisibility() != View.GONE) {
                tvKey.setVisibility(View.GONE);
            }
        }
        // 显示组合键
        if (isShowUniteKey) {
            tvUniteKey.setVisibility(View.VISIBLE);

            // Text color and text are applied only when set; otherwise the combined label keeps
            // whatever it showed before, with no fallback color.
            if (dragUniteKeyTextColor != DEFAULT) {
                tvUniteKey.b(dragUniteKeyTextColor);
            }

            if (!TextUtils.isEmpty(dragUniteKeyText)) {
                tvUniteKey.setText(dragUniteKeyText);
            }
        } else {
            if (tvUniteKey.getVisibility() != View.GONE) {
                tvUniteKey.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public String toString() {
        return  "isShowKey:" + isShowKey +"  isShowUniteKey:" +isShowUniteKey + "  isShowImg:" + isShowImg
                + "  dragKeyTextColor:" + dragKeyTextColor + "  dragKeySolid:"+ dragKeySolid + "  dragKeyStrokeColor:" + dragKeyStrokeColor
                + "  dragUniteKeyTextColor:" + dragUniteKeyTextColor + "  dragUniteKeyText:" + dragUniteKeyText
                + "; keyFgImgRes:" + keyFgImgRes + "; dragKeyText:" + dragKeyText
                + "; isShowNotScaleImg:" + isShowNotScaleImg;
    }
}
