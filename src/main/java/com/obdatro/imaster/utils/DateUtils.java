package com.obdatro.imaster.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日期时间处理<br/>
 *
 * 时间戳：本类中时间戳的单位统一为毫秒<br/>
 * 日期格式：可以使用给定的日期格式，也可以传入自定义的日期格式<br/>
 */
public class DateUtils {

    /**
     * 提供公用的常规时间格式
     */
    public enum DatePattern {
        /**
         * <ul>
         *     <li> YYYY_MM 				yyyy-MM
         *    	<li> YYYY_MM_DD 			yyyy-MM-dd
         *    	<li> YYYY_MM_DD_HH_MM 		yyyy-MM-dd HH:mm
         *    	<li> YYYY_MM_DD_HH_MM_SS 	yyyy-MM-dd HH:mm:ss
         *    </ul>
         *
         *    <ul>
         *     <li> YYYY_MM_EN 				yyyy/MM
         *    	<li> YYYY_MM_DD_EN			yyyy/MM/dd
         *    	<li> YYYY_MM_DD_HH_MM_EN 	yyyy/MM/dd HH:mm
         *    	<li> YYYY_MM_DD_HH_MM_SS_EN yyyy/MM/dd HH:mm:ss
         *     </ul>
         *
         *     <ul>
         *     <li> YYYY_MM_MY1					yyyyMM
         *     <li> YYYY_MM_DD_MY1				yyyyMMdd
         *     <li> YYYY_MM_DD_HH_MM_MY1 		yyyyMMdd HH:mm
         *     <li> YYYY_MM_DD_HH_MM_SS_MY1 	yyyyMMdd HH:mm:ss
         *     <li> YYYY_MM_DD_HH_MM_SS_INT  	yyyyMMdd HHmmss
         *     <li> YYYY_MM_DD_HH_MM_SS_INT2    yyyyMMddHHmmss
        * 	   </ul>
        *
        * 	   <ul>
        *         <li> YYYY_MM_CN 				yyyy年MM月
        *         <li> YYYY_MM_DD_CN 			yyyy年MM月dd日
        *         <li> YYYY_MM_DD_HH_MM_CN 	yyyy年MM月dd日 HH:mm
        *         <li> YYYY_MM_DD_HH_MM_SS_CN	yyyy年MM月dd日 HH:mm:ss
        * 	   </ul>
         *
         *    <ul>
         *        <li> YYYY_MM_DD_HH_MM_SS_DOT yyyy.MM.dd HH:mm:ss
         *    </ul>
         *
         *    <hr/>
         *
         *    <ul>
         *        <li> HH_MM 			HH:mm
         *        <li> HH_MM_SS		HH:mm:ss
         *        </ul>
         *
         *    <ul>
         *        <li> MM_DD					MM-dd
         *        <li> MM_DD_HH_MM				MM-dd HH:mm
         *        <li> MM_DD_HH_MM_SS			MM-dd HH:mm:ss
         *    </ul>
         *
         *    <ul>
         *        <li> MM_DD_EN				MM/dd
         *        <li> MM_DD_HH_MM_EN 		MM/dd HH:mm
         *        <li> MM_DD_HH_MM_SS_EN 		MM/dd HH:mm:ss
         *    </ul>
         *
         *    <ul>
         *        <li> MM_DD_CN				MM月dd日
         *        <li> MM_DD_HH_MM_CN		MM月dd日 HH:mm
         *        <li> MM_DD_HH_MM_SS_CN	MM月dd日 HH:mm:ss
         *    </ul>
         */
        /** 年月日类型： yyyy-MM **/
        YYYY_MM("yyyy-MM", false),
        /** 年月日类型： yyyy-MM-dd **/
        YYYY_MM_DD("yyyy-MM-dd", false),
        /** 年月日类型： yyyy-MM-dd HH:mm **/
        YYYY_MM_DD_HH_MM("yyyy-MM-dd HH:mm", false),
        /** 年月日类型： yyyy-MM-dd HH:mm:ss **/
        YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss", false),
        /** 年月日类型： yyyy/MM **/
        YYYY_MM_EN("yyyy/MM", false),
        /** 年月日类型： yyyy/MM/dd **/
        YYYY_MM_DD_EN("yyyy/MM/dd", false),
        /** 年月日类型： yyyy/MM/dd HH:mm **/
        YYYY_MM_DD_HH_MM_EN("yyyy/MM/dd HH:mm", false),
        /** 年月日类型： yyyy/MM/dd HH:mm:ss **/
        YYYY_MM_DD_HH_MM_SS_EN("yyyy/MM/dd HH:mm:ss", false),

        /** 年月日类型： yyyyMM **/
        YYYY_MM_MY1("yyyyMM", false),
        /** 年月日类型：yyyyMMdd **/
        YYYY_MM_DD_MY1("yyyyMMdd", false),
        /** 年月日类型：yyyyMMdd HH:mm **/
        YYYY_MM_DD_HH_MM_MY1("yyyyMMdd HH:mm", false),
        /** 年月日类型：yyyyMMdd HH:mm:ss **/
        YYYY_MM_DD_HH_MM_SS_MY1("yyyyMMdd HH:mm:ss", false),
        /** 年月日类型：yyyyMMdd HHmmss **/
        YYYY_MM_DD_HH_MM_SS_INT("yyyyMMdd HHmmss", false),
        /** 年月日类型：yyyyMMddHHmmss **/
        YYYY_MM_DD_HH_MM_SS_INT2("yyyyMMddHHmmss", false),

        /** 年月日类型： yyyy年MM月 **/
        YYYY_MM_CN("yyyy年MM月", false),
        /** 年月日类型： yyyy年MM月dd日 **/
        YYYY_MM_DD_CN("yyyy年MM月dd日", false),
        /** 年月日类型： yyyy年MM月dd日 HH:mm **/
        YYYY_MM_DD_HH_MM_CN("yyyy年MM月dd日 HH:mm", false),
        /** 年月日类型： yyyy年MM月dd日 HH:mm:ss **/
        YYYY_MM_DD_HH_MM_SS_CN("yyyy年MM月dd日 HH:mm:ss", false),

        /** 年月日类型： yyyy.MM.dd HH:mm:ss **/
        YYYY_MM_DD_HH_MM_SS_DOT("yyyy.MM.dd HH:mm:ss", false),

        /** 时间类型： HH:mm **/
        HH_MM("HH:mm", true),
        /** 时间类型： HH:mm:ss **/
        HH_MM_SS("HH:mm:ss", true),

        /** 时间类型： MM-dd **/
        MM_DD("MM-dd", true),
        /** 时间类型： MM-dd HH:mm **/
        MM_DD_HH_MM("MM-dd HH:mm", true),
        /** 时间类型： MM-dd HH:mm:ss **/
        MM_DD_HH_MM_SS("MM-dd HH:mm:ss", true),

        /** 时间类型： MM/dd **/
        MM_DD_EN("MM/dd", true),
        /** 时间类型： MM/dd HH:mm **/
        MM_DD_HH_MM_EN("MM/dd HH:mm", true),
        /** 时间类型： MM/dd HH:mm:ss **/
        MM_DD_HH_MM_SS_EN("MM/dd HH:mm:ss", true),

        /** 时间类型： MM月dd日 **/
        MM_DD_CN("MM月dd日", true),
        /** 时间类型： MM月dd日 HH:mm **/
        MM_DD_HH_MM_CN("MM月dd日 HH:mm", true),
        /** 时间类型： MM月dd日 HH:mm:ss **/
        MM_DD_HH_MM_SS_CN("MM月dd日 HH:mm:ss", true);

        /**
         * pattern is a SimpleDateFormat pattern. timeOnly marks patterns without a year, which
         * detectPattern never tries.
         */
        private String pattern;
        private boolean timeOnly;

        private DatePattern(String pattern, boolean timeOnly) {
            this.pattern = pattern;
            this.timeOnly = timeOnly;
        }

        /**
         * 获取SimpleDateFormat允许的日期格式
         * @return	DatePattern的日期格式
         */
        public String getPattern() {
            return pattern;
        }

        /**
         * 判断是否是时间类型
         * @return	true：DatePattern是时间；false：DatePattern是年月日
         */
        public boolean isTimeOnly() {
            return timeOnly;
        }
    }

    /**
     * Holds one SimpleDateFormat per thread, because SimpleDateFormat is not safe to share between
     * threads. The same instance serves every pattern used on that thread.
     */
    private static final ThreadLocal<SimpleDateFormat> formatCache = new ThreadLocal<SimpleDateFormat>();
    private static final Object formatLock = new Object();

    /**
     * 根据日期格式获取{@linkplain SimpleDateFormat}
     * @param pattern	日期格式
     * @return 调用之后模式将转换为给定的模式
     */
    private static SimpleDateFormat getFormat(String pattern) {
        // The returned instance is reused by the next call on this thread, so a caller must finish
        // with it before calling getFormat again.
        SimpleDateFormat format = formatCache.get();

        if (format == null) {
            synchronized (formatLock) {
                if (format == null) {
                    format = new SimpleDateFormat(pattern);
                    // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                    // rolling them over. This lets detectPattern discard patterns that do not fit.
                    format.setLenient(false);
                    formatCache.set(format);
                }
            }
        }

        // Reapplied on every call, because the cached instance may still hold the pattern from the
        // previous call.
        format.applyPattern(pattern);
        return format;
    }

    /**
     * 获取日历中的字段
     * @param date	指定的日期时间
     * @param field	日期字段(例如：{@link Calendar#YEAR}, {@link Calendar#MONTH}, {@link Calendar#DAY_OF_MONTH}等)
     * @return	字段对应的值
     */
    private static int getCalendarField(Date date, int field) {
        // A null date yields 0 for every field. Fields are read in the default time zone and
        // locale.
        int ret = 0;
        Calendar calendar = Calendar.getInstance();

        if (date != null) {
            calendar.setTime(date);
            ret = calendar.get(field);
        }

        return ret;
    }

    /**
     * 从给定毫秒数中猜测日期，原则为：取所有毫秒数两两相减后绝对值最小的两个毫秒数中的较大数；
     * 结果为0时返回null
     * @param timestamps	时间戳（单位：毫秒）
     * @return	类似于yyyy-MM-dd HH:mm:ss对应的时间戳
     */
    private static Date guessDateFromTimestamps(List<Long> timestamps) {
        // Example: 100, 300 and 900 give differences 200, 800 and 600. The smallest, 200, comes
        // from 100 and 300, so 300 is returned.
        Date retDate = null;
        long minDiffTime = 0;
        long[] timeArray = null;
        long diffTime = 0;
        Map<Long, long[]> hashMap = new HashMap<Long, long[]>();	// hash，时间差对应时间戳数组
        List<Long> diffTimes = new ArrayList<Long>();			// 时间差列表

        if (timestamps != null && timestamps.size() > 0) {
            if (timestamps.size() > 1) {
                int next;

                // i advances by one and every pair (i, j) with j > i is visited once, so n
                // timestamps give n*(n-1)/2 differences.
                for (int i = 0; i < timestamps.size(); i = next) {
                    next = i + 1;

                    for (int j = next; j < timestamps.size(); j++) {
                        diffTime = Math.abs(timestamps.get(i) - timestamps.get(j));
                        diffTimes.add(diffTime);
                        timeArray = new long[2];
                        timeArray[0] = timestamps.get(i);
                        timeArray[1] = timestamps.get(j);
                        // Pairs with an equal difference share one key, so the last such pair
                        // visited is the one used.
                        hashMap.put(diffTime, timeArray);
                    }
                }

                if (!diffTimes.isEmpty()) {
                    minDiffTime = diffTimes.get(0);

                    for (int i = 1; i < diffTimes.size(); i++) {
                        if (minDiffTime > diffTimes.get(i)) {
                            minDiffTime = diffTimes.get(i);
                        }
                    }
                } else {
                    // 找不到的话，默认为-1
                    minDiffTime = -1;
                }

                if (minDiffTime != -1) {
                    timeArray = hashMap.get(minDiffTime);

                    long guessTimestamp = timeArray[0];

                    // 通过多个时间戳的比较获取较大的时间戳
                    // Of the closest pair, the larger absolute value wins; for positive
                    // timestamps that is the later instant.
                    if (Math.abs(timeArray[0]) <= Math.abs(timeArray[1])) {
                        guessTimestamp = timeArray[1];
                    } else {
                        guessTimestamp = timeArray[0];
                    }

                    // A result of 0, the epoch, is treated as no result.
                    if (guessTimestamp != 0) {
                        retDate = new Date(guessTimestamp);
                    }
                }
            } else {
                // A single timestamp is returned as is, unless it is 0.
                long timestamp = timestamps.get(0);
                if (timestamp != 0) {
                    retDate = new Date(timestamp);
                }
            }
        }

        return retDate;
    }

    /**
     * 日期格式自动判断：时间尽量精确，只考虑能完整解析整个字符串的年月日格式
     * @param dateString	日期
     * @return	{@link DatePattern}，如果解析失败，默认返回null
     */
    public static DatePattern detectPattern(String dateString) {
        // Tries only patterns that contain a year and keeps those that consume the whole string. A
        // single match is returned directly. With exactly two matches, guessDateFromTimestamps
        // returns null, so the result is null.
        DatePattern datePattern = null;
        Map<Long, DatePattern> datePatternMap = new HashMap<Long, DatePattern>();
        List<Long> datemilisecondsList = new ArrayList<Long>();

        // 某些类型的日期从某些日期格式解析出来是同一时间，所以无法判断其具体格式
        // 但是某些日期格式解析出来的结果是不同的，则从这些结果中可进行判断

        for (DatePattern pattern : DatePattern.values()) {
            if (pattern.isTimeOnly()) {
                continue;
            }

            Date date = null;

            if (dateString != null) {
                try {
                    ParsePosition position = new ParsePosition(0);
                    Date parsed = getFormat(pattern.getPattern()).parse(dateString, position);
                    // 只接受完整解析整个字符串的结果
                    if (position.getIndex() == dateString.length()) {
                        date = parsed;
                    }
                } catch (Exception e) {
                    // 解析失败，则跳过该格式
                }
            }

            if (date != null) {
                datemilisecondsList.add(date.getTime());
                // Patterns that parse the string to the same instant share one key, so the later
                // pattern in enum order replaces the earlier one.
                datePatternMap.put(date.getTime(), pattern);
            }
        }

        Date retDate = guessDateFromTimestamps(datemilisecondsList);

        // 日期格式
        if (retDate != null) {
            datePattern = datePatternMap.get(retDate.getTime());
        }

        return datePattern;
    }

    /**
     * 自动判断日期格式并解析日期字符串
     * @param dateString	日期字符串
     * @return	解析成功返回{@link Date}；失败返回null
     */
    public static Date parseDateAuto(String dateString) {
        // Returns null when the string is null or no pattern is detected, since
        // parseDateWithPattern returns null for a null pattern.
        DatePattern datePattern = detectPattern(dateString);

        // 按判断出的格式解析
        Date date = parseDateWithPattern(dateString, datePattern);

        return date;
    }

    /**
     * 按照指定的日期格式解析日期字符串
     * @param dateString	日期字符串
     * @param pattern		日期格式
     * @return	解析成功返回{@link Date}；失败返回null
     */
    public static Date parseDate(String dateString, String pattern) {
        Date date = null;

        try {
            if (dateString != null) {
                // Unlike detectPattern, this accepts a prefix match; any text after the parsed
                // part is ignored.
                date = getFormat(pattern).parse(dateString);
            }
        } catch (Exception e) {
            // 解析失败，则直接返回null
        }

        return date;
    }

    /**
     * 按照指定的日期格式解析日期字符串
     * @param dateString	日期字符串
     * @param pattern		{@link DatePattern}
     * @return	解析成功返回{@link Date}；失败返回null
     */
    public static Date parseDateWithPattern(String dateString, DatePattern pattern) {
        Date date = null;

        if (pattern != null) {
            date = parseDate(dateString, pattern.getPattern());
        }

        return date;
    }

    /**
     * 将日期格式化为指定的格式
     * @param date		日期时间
     * @param pattern	日期格式<br/>
     * @return	格式化后的日期字符串
     */
    public static String formatDate(Date date, String pattern) {
        String dateString = null;

        try {
            if (date != null) {
                // An invalid pattern makes applyPattern throw inside this try, so the result is
                // null rather than an exception.
                dateString = getFormat(pattern).format(date);
            }
        } catch (Exception e) {
            // 格式化失败，则直接返回null
        }

        return dateString;
    }

    /**
     * 将日期自动转换为新的日期格式，转换前会自动判断源日期的格式
     * @param dateString	源日期
     * @param patternDest	日期格式
     * @return	新的日期格式
     */
    public static String convertDateAuto(String dateString, DatePattern patternDest) {
        // Returns null when the source pattern cannot be detected.
        DatePattern pattern = detectPattern(dateString);
        return convertDateWithPattern(dateString, pattern, patternDest);
    }

    /**
     * 将日期转换为新的日期格式
     * @param dateString	源日期
     * @param patternSrc	源日期格式
     * @param patternDest	日期格式
     * @return	新的日期格式
     */
    public static String convertDate(String dateString, String patternSrc, String patternDest) {
        Date date = parseDate(dateString, patternSrc);
        return formatDate(date, patternDest);
    }

    /**
     * 将日期转换为新的日期格式
     * @param dateString	源日期
     * @param patternSrc	源日期格式
     * @param patternDest	日期格式
     * @return	新的日期格式
     */
    public static String convertDateWithPattern(String dateString, DatePattern patternSrc,
                                                DatePattern patternDest) {
        String dateNew = null;

        // If either pattern is null, the result is null and nothing is parsed.
        if (patternSrc != null && patternDest != null) {
            dateNew = convertDate(dateString, patternSrc.getPattern(), patternDest.getPattern());
        }

        return dateNew;
    }

    /**
     * 获取Date对应的年份
     * @param date		指定的日期时间
     * @return	如果Date为null，则返回0，否则为需要获取的年份
     */
    public static int getYear(Date date) {
        // Returns 0 for a null date.
        return getCalendarField(date, Calendar.YEAR);
    }

    /**
     * 获取Date对应的月份
     * @param date		指定的日期时间
     * @return	如果Date为null，则返回1，否则为需要获取的月份
     */
    public static int getMonth(Date date) {
        // Calendar.MONTH从0开始，月份加1
        return getCalendarField(date, Calendar.MONTH) + 1;
    }

    /**
     * 获取Date对应的日期
     * @param date		指定的日期时间
     * @return	如果Date为null，则返回0，否则为需要获取的日期
     */
    public static int getDayOfMonth(Date date) {
        // Calendar.DATE is the same field as DAY_OF_MONTH.
        return getCalendarField(date, Calendar.DATE);
    }
}
