/*
 * Parses, detects, formats and converts date strings against a fixed set of patterns, and shifts
 * or compares Date values. Every parse and format goes through one SimpleDateFormat per thread,
 * which getFormat re-points at the requested pattern on each call. detectPattern tries each
 * year-bearing DatePattern as a strict whole-string parse and lets pickClosestTime choose when
 * several match. parseDate, convertToDatePattern and dayDifferenceOfText build on that detection.
 * Null input or a failed parse gives null, or Integer.MIN_VALUE from dayDifference.
 */
package com.torvotra.util;

import android.annotation.SuppressLint;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DateUtils {
	
	/**
	 * 线程安全的SimpleDateFormat对象缓存
	 * 
	 */
	private static final ThreadLocal<SimpleDateFormat> formatCache = new ThreadLocal<SimpleDateFormat>();
	private static final Object formatLock = new Object();
	
	/**
	 * Returns this thread's formatter, created on first use with lenient parsing off so
	 * out-of-range fields such as month 13 fail. Each call applies the requested pattern to that
	 * same instance, so a caller must finish with it before the same thread asks for another
	 * pattern.
	 */
	private static SimpleDateFormat getFormat(String pattern) {
		SimpleDateFormat dateFormat = formatCache.get();
        if (dateFormat == null) {    
            synchronized (formatLock) {
                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat(pattern);
                    dateFormat.setLenient(false);
                    formatCache.set(dateFormat);
                }
            }
        }
        dateFormat.applyPattern(pattern);
        return dateFormat;
	}
	
	/**
	 * 时间格式
	 * 
	 */
	public enum DatePattern {
		
		// 有年份的模式
		
		YYYY_MM("yyyy-MM", false),
		YYYY_MM_DD("yyyy-MM-dd", false),
		YYYY_MM_DD_HH_MM("yyyy-MM-dd HH:mm", false),
		YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss", false),
		
		YYYY_MM_EN("yyyy/MM", false),
		YYYY_MM_DD_EN("yyyy/MM/dd", false),
		YYYY_MM_DD_HH_MM_EN("yyyy/MM/dd HH:mm", false),
		YYYY_MM_DD_HH_MM_SS_EN("yyyy/MM/dd HH:mm:ss", false),
		
		YYYY_MM_MY1("yyyyMM", false),
		YYYY_MM_DD_MY1("yyyyMMdd", false),
		YYYY_MM_DD_HH_MM_MY1("yyyyMMdd HH:mm", false),
		YYYY_MM_DD_HH_MM_SS_MY1("yyyyMMdd HH:mm:ss", false),
		YYYY_MM_DD_HH_MM_SS_INT("yyyyMMdd HHmmss", false),
		YYYY_MM_DD_HH_MM_SS_INT2("yyyyMMddHHmmss", false),
		
		YYYY_MM_CN("yyyy年MM月", false),
		YYYY_MM_DD_CN("yyyy年MM月dd日", false),
		YYYY_MM_DD_HH_MM_CN("yyyy年MM月dd日 HH:mm", false),
		YYYY_MM_DD_HH_MM_SS_CN("yyyy年MM月dd日 HH:mm:ss", false),

		YYYY_MM_DD_HH_MM_SS_DOT("yyyy.MM.dd HH:mm:ss", false),
		
		// 无年份的模式
		HH_MM("HH:mm", true),
		HH_MM_SS("HH:mm:ss", true),
		
		MM_DD("MM-dd", true),
		MM_DD_HH_MM("MM-dd HH:mm", true),
		MM_DD_HH_MM_SS("MM-dd HH:mm:ss", true),
		
		MM_DD_EN("MM/dd", true),
		MM_DD_HH_MM_EN("MM/dd HH:mm", true),
		MM_DD_HH_MM_SS_EN("MM/dd HH:mm:ss", true),
		
		MM_DD_CN("MM月dd日", true),
		MM_DD_HH_MM_CN("MM月dd日 HH:mm", true),
		MM_DD_HH_MM_SS_CN("MM月dd日 HH:mm:ss", true);
		/**
		 * pattern is the SimpleDateFormat text; yearless marks the entries detectPattern skips.
		 */
		private String pattern;
		private boolean yearless;
		DatePattern(String pattern, boolean yearless) {
			this.pattern = pattern;
			this.yearless = yearless;
		}
		
		public String getPattern() {
			return pattern;
		}
		
		public boolean isYearless() {
			return yearless;
		}
	}

	/**
	 * Uses Calendar.add in the default time zone, so larger fields carry over and an overflowing
	 * day is clamped: the 31st plus one month lands on the last day of a shorter month. A null
	 * date gives null.
	 */
	private static Date addCalendarField(Date d, int field, int amount) {
		Date ret = null;
		if (d != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			c.add(field, amount);
			ret = c.getTime();
		}
		return ret;
	}
	
	/**
	 * Over every pair it records the absolute gap, finds the smallest, and returns that pair's
	 * member with the larger absolute value. For times 100, 250 and 260 the gaps are 150, 160 and
	 * 10, so 260 is returned. A single time is returned as is; null, empty input or a chosen time
	 * of 0 gives null.
	 */
	private static Date pickClosestTime(List<Long> timesList) {
		long retTime = 0;
		
		Map<Long, long[]> hashMap = new HashMap<Long, long[]>();
		List<Long> diffList = new ArrayList<Long>();
		if (timesList != null && timesList.size() > 0) {				
			if (timesList.size() > 1) {
				for (int i = 0; i < timesList.size(); i++) {
					int next = i + 1;
					while(next < timesList.size()) {	
						long groupKey = Math.abs(timesList.get(i) - timesList.get(next));
						diffList.add(groupKey);
						long[] pair = {timesList.get(i), timesList.get(next)};
						// Pairs with equal gaps share a key, so the last pair stored for that gap
						// is used.
						hashMap.put(groupKey, pair);
						next ++;
					}	
				}
				long leastDiff = -1;
				if (!diffList.isEmpty()) {
					leastDiff = diffList.get(0);
					for (int i =1; i< diffList.size();i++) {
						if (leastDiff > diffList.get(i)) {
							leastDiff = diffList.get(i);
						}
					}
				}												
				if (leastDiff != -1) {
					long[] pairTime = hashMap.get(leastDiff);
					long timeA = pairTime[0];
					long timeB = pairTime[1];
					if (Math.abs(timeA) > Math.abs(timeB)) {
						retTime = timeA;
					} else {
						retTime = timeB;
					}
				}
			} else {						
				retTime = timesList.get(0);
			}
		} 
		Date ret = null;
		if (retTime != 0) {
			ret = new Date(retTime);
		} 
		return ret;
	}
	
	/**
	 * 判断是否是日期格式
	 * 
	 * @param dateStr
	 * @return true or false
	 */
	public static boolean isDate(String dateStr) {
		return dateStr != null && detectPattern(dateStr) != null;
	}
	
	/**
	 * 探测日期是符合何种格式
	 * 
	 * @param dateStr
	 *            日期字符串
	 * @return 日期格式
	 */
	@SuppressLint("SimpleDateFormat")
	public static DatePattern detectPattern(String dateStr) {
		// Keyed by parsed time; if two patterns give the same instant, the later enum entry
		// overwrites the earlier and is returned.
		Map<Long, DatePattern> hashMap = new HashMap<Long, DatePattern>();
		List<Long> timesList = new ArrayList<Long>();
		for (DatePattern ptn : DatePattern.values()) {
			if (!ptn.isYearless()) {
				Date date = null;
				try {
					if (dateStr != null) {
						ParsePosition pp = new ParsePosition(0);
						date = getFormat(ptn.getPattern()).parse(dateStr, pp);
						// The ParsePosition form returns null instead of throwing on a mismatch,
						// and this index check also rejects partial matches, so yyyy-MM cannot
						// claim text that goes on with a day.
						if (pp.getIndex() != dateStr.length()) {
							date = null;
						}
						
					}
				} catch (Exception e) {
					date = null;
				}
				if (date != null) {
					timesList.add(date.getTime());
					hashMap.put(date.getTime(), ptn);
				}
			} 
		}
		Date date = pickClosestTime(timesList);
		return date != null ? hashMap.get(date.getTime()) : null;
	}
	
	/**
	 * 自动探测格式并解析日期字符串。
	 * 
	 * @param dateStr
	 *            日期字符串
	 * @return 日期
	 */
	public static Date parseDate(String dateStr) {
		// Text matching no year-bearing pattern, such as HH:mm alone, gives null.
		return parseWithDatePattern(dateStr, detectPattern(dateStr));
	}
	
	@SuppressLint("SimpleDateFormat")
	public static Date parseWithPattern(String dateStr, String pattern) {
		try {
			// Unlike detectPattern, trailing text after a valid date is ignored here; a
			// ParseException or an invalid pattern gives null.
			return dateStr != null ? getFormat(pattern).parse(dateStr) : null;
		} catch (Exception e) {
			return null;
		}
	}
	
	public static Date parseWithDatePattern(String dateStr, DatePattern pattern) {
		return pattern != null ? parseWithPattern(dateStr, pattern.getPattern()) : null;
	}
	
	/**
	 * 按照指定格式格式化日期。
	 * 
	 * @param date
	 *            日期
	 * @param pattern
	 *            日期格式
	 * @return 日期字符串
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatWithPattern(Date date, String pattern) {
		try {
			// An invalid pattern makes applyPattern throw, caught here as null.
			return date != null ? getFormat(pattern).format(date) : null;
		} catch (Exception e) {
			return null;
		}
	}
	
	public static String formatWithDatePattern(Date date, DatePattern pattern) {
		return pattern != null ? formatWithPattern(date, pattern.getPattern()) : null;
	}
	
	
	public static String convertToDatePattern(String dateStr, DatePattern targetPtn) {
		DatePattern sourcePtn = detectPattern(dateStr);
		return convertBetweenPatterns(dateStr, sourcePtn, targetPtn);
	}
	
	/**
	 * 将一种格式的日期字符串转换成另一种格式。
	 * 
	 * @param dateStr
	 *            日期字符串
	 * @param sourcePattern
	 *            源格式
	 * @param targetPattern
	 *            目标格式
	 * @return 目标日期字符串
	 */
	public static String convertPatternText(String dateStr, String sourcePattern,
			String targetPattern) {
		// A failed parse gives a null Date, which formatWithPattern passes through as null.
		Date date = parseWithPattern(dateStr, sourcePattern);
		return formatWithPattern(date, targetPattern);
	}
	
	/**
	 * 将一种格式的日期字符串转换成另一种格式。
	 * 
	 * @param dateStr
	 *            日期字符串
	 * @param sourcePattern
	 *            源格式
	 * @param targetPattern
	 *            目标格式
	 * @return 目标日期字符串
	 */
	public static String convertBetweenPatterns(String dateStr, DatePattern sourcePattern,
			DatePattern targetPattern) {
		return sourcePattern == null || targetPattern == null ? null : convertPatternText(dateStr,
				sourcePattern.getPattern(), targetPattern.getPattern());
	}
	
	/**
	 * 对日期的【月】进行加/减
	 * 
	 * @param date
	 *            日期
	 * @param amount
	 *            数量
	 * @return 加/减几月后的时间
	 */
	public static Date addMonths(Date date, int amount) {
		return addCalendarField(date, Calendar.MONTH, amount);
	}
	
	/**
	 * 对日期的【天】进行加/减
	 * 
	 * @param date
	 *            日期
	 * @param amount
	 *            数量
	 * @return 加/减几天后的时间
	 */
	public static Date addDays(Date date, int amount) {
		return addCalendarField(date, Calendar.DAY_OF_MONTH, amount);
	}
	
	/**
	 * 对日期的【年】进行加/减
	 * 
	 * @param date
	 *            日期
	 * @param amount
	 *            数量
	 * @return 加/减几年后的时间
	 */
	public static Date addYears(Date date, int amount) {
		return addCalendarField(date, Calendar.YEAR, amount);
	}
	
	/**
	 * 两个日期相差天数
	 * 
	 * @param earlyDate
	 *            较小时间
	 * @param lateDate
	 *            较大时间
	 * @return 相差天数
	 */
	public static int dayDifferenceOfText(String earlyDate, String lateDate) {
		// Each string's pattern is detected separately, so the two may differ; either failing
		// gives Integer.MIN_VALUE.
		return dayDifference(parseDate(earlyDate), parseDate(lateDate));
	}
	
	/**
	 * 两个日期相差天数
	 * 
	 * @param early
	 *            较小时间
	 * @param late
	 *            较大时间
	 * @return 相差天数
	 */
	public static int dayDifference(Date early, Date late) {
		if (null == early || null == late) {
			return Integer.MIN_VALUE;
		}
		// 1000*60*60 is int arithmetic (3,600,000) and the final 24L widens it, giving 86,400,000
		// ms per day.
		Long diffConfig = 1000 * 60 * 60 * 24L;
		// Subtracts late from early and truncates toward zero: early 36 hours before late gives
		// -1.5, returned as -1. No calendar or time zone logic applies.
		Long days = (early.getTime() - late.getTime()) / diffConfig;
		return days.intValue();
	}
}
