/*
 * Wipes a SharedPreferences file named by the caller and writes the change synchronously with
 * commit(); both methods run the same steps, so either one removes every key in that file, whether
 * it holds a list or a single value.
 */
package com.talnovex.znfl.Tools.DataDeal;

import android.app.Activity;
import android.content.SharedPreferences;

public class DeleteData {

    /**
     * 功能
     * 清除List数据
     * 参数
     * 1、调用的Activity
     * 2、数据名称（后面拼接string(i)）
     */
    public void deleteList(Activity activity, String stringName) {
        SharedPreferences sharedPref = activity.getSharedPreferences(stringName, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // clear() drops the NUM count and every index key together, so a later list read returns
        // an empty list and a single-value read returns its default.
        editor.clear();
        editor.commit();
    }

    /**
     * 功能
     * 清除int数据
     * 参数
     * 1、调用的Activity
     * 2、数据名称
     */
    public void deleteIntValue(Activity activity, String stringName) {
        SharedPreferences sharedPref = activity.getSharedPreferences(stringName, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        editor.commit();
    }

}
