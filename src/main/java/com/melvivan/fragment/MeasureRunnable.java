/*
 * Reads the measured sizes of an M2TestFragment's trajectory layout, test layout and cursor view
 * into its package-visible fields, logs the trajectory size, then places 26 key markers through
 * addButtonView. It must run after those views have been laid out. addButtonView scales positions
 * by containerWidth and containerHeight, and onMouse clamps against the trajectory size.
 */
package com.melvivan.fragment;

import com.solrira.utils.MelvivanLog;

public final class MeasureRunnable implements Runnable {

    final M2TestFragment fragment;

    public MeasureRunnable(M2TestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.trajectoryWidth = fragment.trajectoryLayout.getMeasuredWidth();
        fragment.trajectoryHeight = fragment.trajectoryLayout.getMeasuredHeight();
        fragment.containerWidth = fragment.testLayout.getMeasuredWidth();
        fragment.containerHeight = fragment.testLayout.getMeasuredHeight();
        fragment.cursorWidth = fragment.cursorView.getMeasuredWidth();
        fragment.cursorHeight = fragment.cursorView.getMeasuredHeight();
        MelvivanLog.e("鼠标白板宽：" + fragment.trajectoryWidth + "  高：" + fragment.trajectoryHeight);

        // Coordinates are on the 1920 by 1080 grid that addButtonView scales. Keys 28, 29 and 34
        // to 46 get no marker, and running this twice adds a second set of views.
        fragment.addButtonView(24, 291, 567);
        fragment.addButtonView(25, 306, 494);
        fragment.addButtonView(26, 412, 394);
        fragment.addButtonView(27, 341, 438);

        fragment.addButtonView(30, 497, 652);
        fragment.addButtonView(31, 428, 606);
        fragment.addButtonView(32, 446, 678);
        fragment.addButtonView(33, 382, 629);

        fragment.addButtonView(47, 1227, 413);
        fragment.addButtonView(48, 1313, 413);
        fragment.addButtonView(49, 1403, 413);
        fragment.addButtonView(50, 1493, 413);

        fragment.addButtonView(51, 1403, 503);
        fragment.addButtonView(52, 1403, 593);
        fragment.addButtonView(53, 1313, 593);
        fragment.addButtonView(54, 1493, 593);

        fragment.addButtonView(55, 1227, 503);
        fragment.addButtonView(56, 1313, 503);
        fragment.addButtonView(57, 1493, 503);

        fragment.addButtonView(58, 1313, 683);
        fragment.addButtonView(59, 1403, 683);

        fragment.addButtonView(60, 1227, 593);
        fragment.addButtonView(61, 1227, 683);
        fragment.addButtonView(62, 1227, 783);
        fragment.addButtonView(63, 1403, 783);

        fragment.addButtonView(64, 1493, 733);
    }

}
