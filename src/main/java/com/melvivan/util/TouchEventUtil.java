/*
 * Threshold constants and tests that classify a touch gesture as a click or a slide from its
 * duration and movement.
 */
package com.melvivan.util;

/**
 * 触屏事件相关工具类
 */
public class TouchEventUtil {

	/**
	 * 从按下到抬起的步长敏感像素，如果步长小于这个值认为是点击事件
	 */
	public static final int CLICK_SENSITIVE_PIXELS = 10;

	/**
	 * 触发点击事件的按下到抬起时长敏感，300ms, 如果按下到抬起的时长小于这个敏感时间认为是点击事件
	 */
	public static final int CLICK_SENSITIVE_TIME = 300;

	/**
	 * 按下到抬起的步长敏感像素，超过的话认为是滑动事件
	 */
	public static final int SLIDE_SENSITIVE_PIXELS = 100;

	/**
	 * 拖动敏感像素数
	 */
	public static final int DRAG_SENSITIVIE_STRIDE = 15;

	/**
	 * 移动敏感像素数
	 */
	public static final int MOVE_SENSITIVE_STRIDE = 10;

	/**
	 * 从DOWN到UP的过程中判断是否是CLICK事件
	 */
	public static boolean isClickEvent(long startTime, int deltaX, int deltaY) {
		// The deltas are compared as given, without Math.abs, so callers pass magnitudes. A click
		// needs under 300 ms and under 10 pixels on each axis; for example, 200 ms with 4 and 6
		// pixels is a click.
		return (System.currentTimeMillis() - startTime < CLICK_SENSITIVE_TIME
				&& deltaX < CLICK_SENSITIVE_PIXELS && deltaY < CLICK_SENSITIVE_PIXELS);
	}

	/**
	 * 从DOWN到UP的过程中判断是否是CLICK事件
	 */
	public static boolean isClickEvent(long startTime, float deltaX, float deltaY) {
		return (System.currentTimeMillis() - startTime < CLICK_SENSITIVE_TIME
				&& Math.abs(deltaX) < CLICK_SENSITIVE_PIXELS && Math.abs(deltaY) < CLICK_SENSITIVE_PIXELS);
	}

	/**
	 * 判断是否是滑动事件
	 */
	public static boolean isSlide(float currentX, float currentY, float lastX, float lastY) {
		// Movement beyond 100 pixels on either axis alone is enough for a slide.
		return Math.abs(currentX - lastX) > SLIDE_SENSITIVE_PIXELS || Math.abs(currentY - lastY) > SLIDE_SENSITIVE_PIXELS;
	}

}
