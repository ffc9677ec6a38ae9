/*
 * Keeps the state of a screen-capture session: an activity result code and data Intent, plus the
 * VirtualDisplay and ImageReader in use. releaseVD releases the display and clears the field, so
 * repeated calls do nothing. The ImageReader is left untouched by it.
 */
package com.melvivan.bean;

import android.annotation.TargetApi;
import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.os.Build;

public class ScreenshotInfo {

    public Intent resultData;
    public int resultCode;

    public VirtualDisplay virtualDisplay;
    public ImageReader imageReader;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void releaseVD() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }
}
