/*
 * Configures a repeating key. onShow marks the KeyBean as type 7, shows its name and loads its
 * frequency into the seek bar, and moving the bar writes the frequency back. The center text
 * blinks at that frequency through a runnable that reposts itself; initView and each attach start
 * it, and it ends after the view is detached. repeatRate is static, so every instance shares it
 * and the last rate carries into the next view opened.
 */
package com.melvivan.drag.views.config;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.a_2;
import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.overlay.KeyCodes;
import com.melvivan.drag.views.base.ConfigView;
import com.melvivan.touch.entity.KeyBean;
import com.xw.repo.BubbleSeekBar;

/**
 * Drag config view
 */
public class DragViewConfigKeyRepeat extends ConfigView implements View.OnClickListener {
    private final static String TAG6 = DragViewConfigKeyRepeat.class.getSimpleName();
    private SuperTextView centerText;
    private BubbleSeekBar seekBar;
    private KeyBean keyBean;
    /**
     * Blinks per second. The blink period is 1000 / repeatRate ms.
     */
    private static int repeatRate = 5;
    /**
     * Set on detach. The blink loop checks it on each run and ends instead of reposting.
     */
    private boolean isDetached = false;
    /**
     * True while a blink chain runs, so a tap or an attach does not start a second one. It has no
     * initializer, as initView starts the first chain before field initializers run.
     */
    private boolean blinking;

    public DragViewConfigKeyRepeat(Context context) {
        super(context);
    }

    @Override
    public final void onShow() {
        super.onShow();
        a_2.b(TAG6, "notifyDataChanged:" + getData());
        if (getData() instanceof KeyBean) {
            keyBean = (KeyBean) getData();
            // Removes the same per-part offsets as the other key views; e.g. 23029 under
            // TAG_DOUBLE_ONE shows the name of 29.
            int keyCode = keyBean.getKeycode();
            String keyTag = (String) getCurConfigView().getTag();
            if (keyTag != null) {
                if ("TAG_DOUBLE_ONE".equals(keyTag)) {
                    keyCode -= 23000;
                } else if ("TAG_DOUBLE_TWO".equals(keyTag)) {
                    keyCode -= 24000;
                } else if ("TAG_DIVIDE_ONE".equals(keyTag)) {
                    keyCode -= 20000;
                } else if ("TAG_DIVIDE_TWO".equals(keyTag)) {
                    keyCode -= 21000;
                } else if ("TAG_DIVIDE_THREE".equals(keyTag)) {
                    keyCode -= 22000;
                }
            }
            centerText.setText(KeyCodes.keyName(keyCode));
            // The progress is set once here, then again in onToggled after a zero frequency has
            // been replaced by the shared rate.
            seekBar.setProgress(keyBean.getFreq());
            onToggled();
        } else {
            a_2.b(TAG6, "getdata not key bean");
        }

    }

    @Override
    protected final int getLayoutId() {
        return R.layout.drag_config_setting_repeat_view;
    }

    @Override
    protected final void initView(View persent) {
        centerText = persent.findViewById(R.id.drag_config_container_center_stv);
        seekBar = persent.findViewById(R.id.drag_config_container_center_below_seekbar);
        // The listener writes to keyBean, so it relies on onShow having set the bean before the
        // user moves the bar.
        seekBar.setOnProgressChangedListener(new BubbleSeekBar.a_2() {
            @Override
            public void a(int progress, float progressFloat) {
                repeatRate = progress;
                keyBean.setFreq(progress);
            }
        });
        centerText.setOnClickListener(this);
        // Starts the self-reposting blink loop. onAttachedToWindow and each performClick start
        // it only when no chain is running.
        centerText.performClick();
    }

    @Override
    protected final void onToggled() {
        keyBean.setType(7);
        // A bean with no frequency takes the current shared rate, which is 5 on first use.
        // Otherwise the bean's frequency becomes the shared rate.
        if (keyBean.getFreq() == 0) {
            keyBean.setFreq(repeatRate);
        }
        repeatRate = keyBean.getFreq();
        seekBar.setProgress(repeatRate);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        a_2.c(TAG6, "end anim");
        isDetached = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        a_2.c(TAG6, "start anim");
        if (centerText != null) {
            isDetached = false;
            centerText.performClick();
        }
    }

    @Override
    public void onClick(final View v) {
        // Each run dims the view for 20 ms, then reposts itself after 1000 / repeatRate ms; e.g. a
        // rate of 5 gives a blink every 200 ms. A rate of 0 is raised to 1, giving one blink per
        // second, because dividing by zero would throw.
        if (v != null && !blinking) {
            blinking = true;
            post(new Runnable() {
                @Override
                public void run() {
                    v.setAlpha(0.5f);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setAlpha(1f);
                        }
                    }, 20);

                    // Once detached, the chain stops and clears blinking, so the next attach can
                    // start a new chain.
                    if (isDetached) {
                        a_2.b(TAG6, "closing anim");
                        blinking = false;
                    } else {
                        if (repeatRate == 0) {
                            repeatRate = 1;
                        }
                        int duration = 1000 / repeatRate;
                        postDelayed(this, duration);
                    }
                }
            });
        }
    }
}
