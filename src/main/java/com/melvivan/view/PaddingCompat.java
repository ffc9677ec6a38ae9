/*
 * Reports a view's start and end padding through one strategy picked once when the class loads:
 * from API 17 it asks the view for its relative start and end padding, and on older releases it
 * falls back to left and right padding. The two public static methods just delegate to that shared
 * strategy.
 */
package com.melvivan.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

final class PaddingCompat {
    /**
     * Set once in the static initializer and shared by every caller.
     */
    static PaddingImpl impl;

    static {
        if (Build.VERSION.SDK_INT >= 17) {
            impl = new PaddingApi17Impl();
        } else {
            impl = new PaddingBaseImpl();
        }
    }

    interface PaddingImpl {
        int getStart(View view);
        int getEnd(View view);
    }

    @TargetApi(17)
    static final class PaddingApi17Impl extends PaddingBaseImpl {
        @Override
        public final int getStart(View view) {
            return view.getPaddingStart();
        }
        @Override
        public final int getEnd(View view) {
            return view.getPaddingEnd();
        }
    }

    static class PaddingBaseImpl implements PaddingImpl {
        @Override
        public int getStart(View view) {
            return view.getPaddingLeft();
        }
        @Override
        public int getEnd(View view) {
            return view.getPaddingRight();
        }
    }

    public static int getPaddingStart(View view) {
        return impl.getStart(view);
    }

    public static int getPaddingEnd(View view) {
        return impl.getEnd(view);
    }
}
