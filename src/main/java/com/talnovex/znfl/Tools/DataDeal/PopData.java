/*
 * Reads back values that SaveData writes into a SharedPreferences file named by the caller. A
 * single value uses the file name as its own key, while a list reads an int count under "NUM" and
 * then one entry per index key "0", "1", and so on. Missing entries fall back to 0, 0L, "" or
 * false, so a name that was never saved gives zero, false or an empty list rather than null. Each
 * method also stores its result in a field before returning it.
 */
package com.talnovex.znfl.Tools.DataDeal;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class PopData {
    private int  popIntValue;
    private ArrayList<Integer> popIntegerList;
    private ArrayList<Long> popLongList;
    private String  popStringValue;
    private ArrayList<String> popStringList;
    private boolean popBoolValue;
    private ArrayList<Boolean> popBoolList;
    private ArrayList<boolean[]> popBoolArray;

    /**
     * 功能
     * 弹出int数据
     * 参数
     * 1、调用的Activity
     * 2、数据名称
     */
    public int popIntValue(Activity activity, String stringName) {
        SharedPreferences sharedPref = activity.getSharedPreferences(stringName, activity.MODE_PRIVATE);
        // Reading a key that was stored as another type makes SharedPreferences throw
        // ClassCastException, so this name must have been saved with saveIntegerValue.
        popIntValue = sharedPref.getInt(stringName, 0);
        return popIntValue;
    }

    /**
     * 功能
     * 弹出IntegerList数据
     * 参数
     * 1、调用的Activity
     * 2、数据名称（后面拼接string(i)）
     */
    public ArrayList<Integer> popIntegerList(Activity activity, String stringName) {
        // Each call builds a new list, so a list returned earlier is not changed by a later read.
        popIntegerList = new ArrayList<>();
        SharedPreferences sharedPref = activity.getSharedPreferences(stringName, activity.MODE_PRIVATE);
        // The count bounds the loop, so index keys past it, left by an earlier and longer save,
        // are ignored; with no count stored the loop runs zero times.
        int number = sharedPref.getInt("NUM", 0);
        for(int i = 0; i<number; i++){
            // Example: after saving [5, 7], NUM is 2 and the keys "0" and "1" give back 5 and 7.
            popIntegerList.add(sharedPref.getInt(i+"", 0));
        }
        return popIntegerList;
    }

    /**
     * 功能
     * 弹出LongList数据
     * 参数
     * 1、调用的Activity
     * 2、数据名称（后面拼接string(i)）
     */
    public ArrayList<Long> popLongList(Activity activity, String stringName) {
        popLongList = new ArrayList<>();
        SharedPreferences sharedPref = activity.getSharedPreferences(stringName, activity.MODE_PRIVATE);
        int number = sharedPref.getInt("NUM", 0);
        for(int i = 0; i<number; i++){
            // The values must have been written with putLong; a file written by saveIntegerList
            // holds ints and fails here with ClassCastException.
            popLongList.add(sharedPref.getLong(i+"", 0L));
        }
        return popLongList;
    }

    /**
     * 功能
     * 弹出String数据
     * 参数
     * 1、调用的Activity
     * 2、数据名称
     */
    public String popStringValue(Activity activity, String stringName) {
        SharedPreferences sharedPref = activity.getSharedPreferences(stringName, activity.MODE_PRIVATE);
        popStringValue = sharedPref.getString(stringName, "");
        return popStringValue;
    }

    /**
     * 功能
     * 弹出ArrayList<String>数据
     * 参数
     * 1、调用的Activity
     * 2、数据名称（后面拼接string(i)）
     */
    public  ArrayList<String> popStringList(Activity activity, String stringName) {
        popStringList = new ArrayList<>();
        SharedPreferences sharedPref = activity.getSharedPreferences(stringName, activity.MODE_PRIVATE);
        int number = sharedPref.getInt("NUM", 0);
        for(int i = 0; i<number; i++){
            popStringList.add(sharedPref.getString(i+"", ""));
        }
        return popStringList;
    }

    /**
     * 功能
     * 弹出bool数据
     * 参数
     * 1、调用的Activity
     * 2、数据名称
     */
    public boolean popBoolValue(Activity activity, String stringName) {
        SharedPreferences sharedPref = activity.getSharedPreferences(stringName, activity.MODE_PRIVATE);
        popBoolValue = sharedPref.getBoolean(stringName, false);
        return popBoolValue;
    }

    /**
     * 功能
     * 弹出BoolList数据
     * 参数
     * 1、调用的Activity
     * 2、数据名称（后面拼接string(i)）
     */
    public ArrayList<Boolean> popBoolList(Activity activity, String stringName) {
        popBoolList = new ArrayList<>();
        SharedPreferences sharedPref = activity.getSharedPreferences(stringName, activity.MODE_PRIVATE);
        int number = sharedPref.getInt("NUM", 0);
        for(int i = 0; i<number; i++){
            popBoolList.add(sharedPref.getBoolean(i+"", false));
        }
        return popBoolList;
    }

}
