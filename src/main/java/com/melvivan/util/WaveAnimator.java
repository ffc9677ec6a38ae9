package com.melvivan.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.gelitenight.waveview.library.WaveView;

import java.util.ArrayList;
import java.util.List;

/**
 * The breathing wave of the home screen's touch-service panel: the waves shift without end while the
 * level and the amplitude rise and fall. The owner starts {@link #animatorSet} and calls {@link #stop()}.
 */
public class WaveAnimator {
    public WaveView waveView;
    public AnimatorSet animatorSet;

    public WaveAnimator(WaveView waveView) {
        this.waveView = waveView;
        List<Animator> animators = new ArrayList<>();
        ObjectAnimator shift = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        shift.setRepeatCount(ValueAnimator.INFINITE);
        shift.setDuration(1000);
        shift.setInterpolator(new LinearInterpolator());
        animators.add(shift);
        ObjectAnimator level = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0.3f, 0.6f);
        level.setRepeatCount(ValueAnimator.INFINITE);
        level.setRepeatMode(ValueAnimator.REVERSE);
        level.setDuration(3000);
        animators.add(level);
        ObjectAnimator amplitude = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.01f, 0.05f);
        amplitude.setRepeatCount(ValueAnimator.INFINITE);
        amplitude.setRepeatMode(ValueAnimator.REVERSE);
        amplitude.setDuration(5000);
        animators.add(amplitude);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
    }

    public void stop() {
        if (animatorSet != null) {
            animatorSet.end();
        }
    }
}
