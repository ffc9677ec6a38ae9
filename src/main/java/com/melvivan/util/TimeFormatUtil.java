/*
 * Converts between timestamps and text: it parses minute-precision date strings, formats
 * timestamps for display and file names, and describes elapsed time. getTimeFromLong ties the
 * parts together. It normalises second or millisecond stamps through formatRecentTimeStamp and,
 * for short output, asks getFineDeltaDate whether the stamp lies on an earlier calendar day than
 * now; getFineDeltaDate in turn relies on getDayBeginningMillis and formatDate.
 */
package com.melvivan.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtil {

	public static final String TAG = TimeFormatUtil.class.getSimpleName();

	/**
	 * 86,400,000 fits in an int, so the product does not overflow.
	 */
	public static final int MILLIS_PER_DAY = 24 * 3600 * 1000;
	public static final int MILLIS_PER_HOUR = 3600 * 1000;

	/**
	 * 时间戳单位是秒的长度
	 */
	public static final int TIME_STAMP_TYPE_SECOND = 10;

	/**
	 * 时间戳类型即毫秒版本，当前时间戳长度为13
	 */
	public static final int TIME_STAMP_TYPE_MILLISECOND = 13;

	/**
	 * Evaluated once at class load. Calendar.set with five fields leaves seconds and milliseconds
	 * at the values of the moment of loading.
	 */
	public static final long SUPPORTED_MAX_TIME = getSupportedMaxStamp();

	/**
	 * 根据字符串获取日期对象
	 * 
	 * @param dateStr
	 *            2014-12-02 10:05
	 * @return 日期对象
	 */
	public static Date formatDate(String dateStr) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm");
		ParsePosition pos = new ParsePosition(0);
		// This ParsePosition form of parse returns null instead of throwing when the text does not
		// match.
		return formatter.parse(dateStr, pos);
	}

	/**
	 * 根据Long转成时间字符串
	 */
	public static String getTimeFromLong(long timeStamp, boolean isPerciseTime,
			boolean isShort) {

		if (isPerciseTime) {
			timeStamp = formatRecentTimeStamp(timeStamp);
		}

		// 无效时间戳返回null
		if (-1 == timeStamp) {
			return null;
		}

		String dateStr = null;
		Date d = new Date(timeStamp);
		SimpleDateFormat sf;
		// 设置日期格式
		if (isShort) {

			long curTimeMillis = getCurrentTimeInMillis();
			// A stamp on any earlier calendar day shows as a date, and one from today shows as
			// hour and minute. At 2014-12-03 01:00, a stamp of 2014-12-02 23:00 gives 2014-12-02.
			if (getFineDeltaDate(curTimeMillis, timeStamp) >= 1) {
				sf = new SimpleDateFormat("yyyy-M-dd");
			} else {
				sf = new SimpleDateFormat("HH:mm");
			}
		} else {
			sf = new SimpleDateFormat("yyyy-M-d HH:mm");

		}

		dateStr = sf.format(d);

		return dateStr;
	}

	/**
	 * 格式化时间戳<br>
	 * 由类型为Long转成{@link #TIME_STAMP_TYPE_MILLISECOND}类型的时间戳
	 */
	private static long formatRecentTimeStamp(long timeStamp) {
		// Decides the unit by digit count. 1417485900 has 10 digits and becomes 1417485900000, a
		// 13-digit value passes unchanged, and any other length yields -1.
		int numCount = String.valueOf(timeStamp).length();
		if ((TIME_STAMP_TYPE_SECOND == numCount)
				|| (TIME_STAMP_TYPE_MILLISECOND == numCount)) {
			if (TIME_STAMP_TYPE_SECOND == numCount) {
				timeStamp *= 1000;
			}
		} else {
			timeStamp = -1;
		}

		return timeStamp;
	}

	/**
	 * 获取当前时间并以毫秒为单位返回
	 */
	public static long getCurrentTimeInMillis() {
		Calendar calendar = Calendar.getInstance();

		return calendar.getTimeInMillis();
	}

	/**
	 * 根据当前时间戳获取标准格式的文件名
	 * 
	 * @param timestamp
	 *            -1 will use current time to format
	 */
	public static String getFileNameByTime(long timestamp, boolean isShowMillis) {
		if (timestamp == -1) {
			timestamp = getCurrentTimeInMillis();
		}

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMdd-HHmmss", Locale.CHINA);
		String result = simpleDateFormat.format(new Date(timestamp));
		if (isShowMillis) {
			// The millisecond part is not padded, so 7 ms appends -7 and 250 ms appends -250.
			result = result.concat(String.format(Locale.CHINA, "-%d",
					timestamp % 1000));
		}

		return result;
	}

	/**
	 * 获取从startTS到当前经过时间的文字描述
	 */
	public static String getDeltaTime(long startTS) {
		String result = null;
		long currentTS = getCurrentTimeInMillis();

		int delta = (int) (currentTS - startTS);
		result = String.format(Locale.CHINA, "%dm", delta / 1000 / 60);

		// Minutes are shown once at least one whole minute has passed: 90,000 ms gives 1m, and
		// 45,000 ms gives 45s.
		if (delta / 1000 / 60 <= 0) {
			result = String.format(Locale.CHINA, "%ds", delta / 1000);
		}

		return result;
	}

	public static long getSupportedMaxStamp() {
		Calendar cal = Calendar.getInstance();
		int year = 2038;
		int month = Calendar.FEBRUARY;
		int date = 1;
		cal.set(year, month, date, 0, 0);

		return cal.getTimeInMillis();
	}

	public static long getDayBeginningMillis(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);

		int year, month, day;
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		long result = 0;
		// Calendar months count from 0, hence month + 1. Reparsing this text gives 00:02 local
		// time on the stamp's day.
		String dateStr = String.format("%d-%d-%d 00:02", year, month + 1, day);
		Date formatterDate = formatDate(dateStr);

		result = formatterDate.getTime();

		return result;
	}

	/**
	 * 精确计算两个时间之间的日期差，具体描述参见函数内部
	 * 
	 * @return 返回这两个时间间相差的天数，精确到日
	 */
	public static int getFineDeltaDate(long timestampFrom, long timestampTo) {
		// 如：
		// 假设时间分别为2014-12-02 23:00和2014-12-03 01:00
		// 直接按时间差计算得到的结果是:0天
		// 您觉得正确的差是1天
		// 所以应该是精确到最新一天的前一天的00:01一前一后的两个时间戳，取其差值来计算
		// 这里为了更方便一些就取了哪天的00:02,毕竟多出的1分钟在精确到30秒为单位的情况是不足以计为一天的

		long stampFrom;
		long stampTo;

		// Both stamps are moved to 00:02 of their days before dividing. From 2014-12-03 01:00 to
		// 2014-12-02 23:00 gives 1. With the arguments swapped, the second branch yields -1, and
		// equal stamps return 0 at once.
		if (timestampFrom > timestampTo) {
			stampFrom = getDayBeginningMillis(timestampTo);
			stampTo = getDayBeginningMillis(timestampFrom);
		} else if (timestampFrom < timestampTo) {
			stampTo = getDayBeginningMillis(timestampFrom);
			stampFrom = getDayBeginningMillis(timestampTo);
		} else {
			return 0;
		}

		return (int) ((stampTo - stampFrom) / MILLIS_PER_DAY);
	}
}
