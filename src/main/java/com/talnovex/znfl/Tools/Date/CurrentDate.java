/*
 * Formats a Unix time in seconds as a date such as 1970年01月01日, using the device's default time
 * zone.
 */
package com.talnovex.znfl.Tools.Date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class CurrentDate {

    //秒级时间戳转为 yyyy年MM月dd日
    public String getDate(long secTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        return sdf.format(new Date(secTime * 1000));
    }
}
