package com.tencent.touch_ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The full-screen layer laid over the game while the tap points are picked: it dims the game and
 * says what to tap. The dialog that adds it records the taps.
 */
public class HandJoyWellCome extends TextView {

	public HandJoyWellCome(Context context) {
		super(context);
		setText("handjoy映射配置：先点滑动键位置，再点跳跃键位置");
		setTextSize(20);
		setTextColor(Color.RED);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.argb(100, 255, 255, 255));
	}
}
