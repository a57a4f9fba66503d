package com.quarelio.yitubus.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /**
     * 格式化的默认字符格式
     */
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 格式化秒为时间格式
     *
     * @param time
     *            秒
     * @param formatString
     *            <br/>
     *            空值默认时间格式为 : yyyy-MM-dd HH:mm:ss <br/>
     *            如 : yyyy-MM-dd HH:mm:ss ||yyyy年MM月dd日 || yyyy年MM月dd
     *            日-HH时mm分ss秒
     *
     * @return "" || 时间类型 yyyy-MM-dd HH:mm:ss
     */
    public static String getStrTime(String time, String formatString) {
        String re_StrTime = "";
        // Input is seconds since the epoch. Output uses the device's default time zone, e.g. "60"
        // gives 1970-01-01 00:01:00 under UTC. Blank time returns "".
        if (!org.apache.commons.lang3.StringUtils.isBlank(time)) {
            SimpleDateFormat sdf;
            if (org.apache.commons.lang3.StringUtils.isBlank(formatString)) {
                // 如果是空值，设置为默认格式：yyyy-MM-dd HH:mm:ss
                sdf = new SimpleDateFormat(DEFAULT_FORMAT);
            } else {
                // A malformed pattern makes SimpleDateFormat throw IllegalArgumentException.
                sdf = new SimpleDateFormat(formatString);
            }
            // 读取成long
            long loc_time = Long.valueOf(time);
            // 秒转换为毫秒
            re_StrTime = sdf.format(new Date(loc_time * 1000));
        }
        return re_StrTime;
    }

    /**
     * 格式化秒为时间格式
     *
     * @param time
     *            秒
     * @param formatString
     *            <br/>
     *            空值默认时间格式为 : yyyy-MM-dd HH:mm:ss <br/>
     *            如 : yyyy-MM-dd HH:mm:ss ||yyyy年MM月dd日 || yyyy年MM月dd
     *            日-HH时mm分ss秒
     *
     * @return "" || 时间类型 yyyy-MM-dd HH:mm:ss
     */
    public static String getStrTime(Integer time, String formatString) {
        String re_StrTime = "";
        // A null Integer gives "". Otherwise the value goes through the String overload as decimal
        // text.
        if (time != null) {
            re_StrTime = getStrTime(String.valueOf(time), formatString);
        }

        return re_StrTime;
    }

}
