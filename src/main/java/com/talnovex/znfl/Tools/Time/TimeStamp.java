/*
 * Returns the current Unix time in whole seconds as text; integer division drops milliseconds, so
 * 1999 ms gives "1".
 */
package com.talnovex.znfl.Tools.Time;

/**
 * 时间戳工具类
 */
public class TimeStamp {

    //当前时间，单位秒
    public String getSecTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
