/*
 * Writes values into a SharedPreferences file named by the caller, and each method ends with a
 * synchronous commit(). A single value goes under a key equal to the file name. A list puts its
 * size under "NUM" and each element under its index as a string key, which is the layout PopData
 * reads back. saveBoolArray builds its keys from the row index, "BOOL" and the column index.
 * Nothing is cleared first, so keys from earlier saves stay in the file unless they are
 * overwritten.
 */
package com.talnovex.znfl.Tools.DataDeal;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class SaveData {

    /**
     * 功能
     * 存储int数据
     * 参数
     * 1、调用的Activity
     * 2、数据名称
     * 3、int数据
     */
    public void saveIntegerValue(Activity activity, String stringName, int saveInt) {   //存数据，单个数字
        SharedPreferences sharedPref = activity.getSharedPreferences(stringName, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Because the file name and the key match, int, String and bool values saved under one
        // name share a key; the last save replaces the value, and reading it as another type
        // throws ClassCastException.
        editor.putInt(stringName, saveInt);
        editor.commit();
    }

    /**
     * 功能
     * 存储IntegerList数据
     * 参数
     * 1、调用的Activity
     * 2、数据名称（后面拼接string(i)）
     * 3、IntegerList数据
     */
    public void saveIntegerList(Activity activity, String stringName, ArrayList<Integer> IntegerList){
        SharedPreferences sharedPref = activity.getSharedPreferences(stringName, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The count and the elements commit together. A shorter list leaves the higher index keys
        // from an earlier save in the file, but readers stop at NUM.
        editor.putInt("NUM", IntegerList.size());
        for (int i = 0; i<IntegerList.size(); i++){
            // Each Integer is unboxed here, so a null element throws NullPointerException before
            // anything is committed.
            editor.putInt(i+"", IntegerList.get(i));
        }
        editor.commit();
    }

    /**
     * 功能
     * 存储LongList数据
     * 参数
     * 1、调用的Activity
     * 2、数据名称（后面拼接string(i)）
     * 3、LongList数据
     */
    public void saveLongList(Activity activity, String stringName, ArrayList<Long> LongList){
        SharedPreferences sharedPref = activity.getSharedPreferences(stringName, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("NUM", LongList.size());
        for (int i = 0; i<LongList.size(); i++){
            editor.putLong(i+"", LongList.get(i));
        }
        editor.commit();
    }

    /**
     * 功能
     * 存储String数据
     * 参数
     * 1、调用的Activity
     * 2、数据名称
     * 3、String数据
     */
    public void saveStringValue(Activity activity, String stringName, String saveString) {
        SharedPreferences sharedPref = activity.getSharedPreferences(stringName, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(stringName, saveString);
        editor.commit();
    }

    /**
     * 功能
     * 存储StringList数据
     * 参数
     * 1、调用的Activity
     * 2、数据名称（后面拼接string(i)）
     * 3、StringList数据（ArrayList<String>）
     */
    public void saveStingList(Activity activity, String stringName, ArrayList<String> stringList){
        SharedPreferences sharedPref = activity.getSharedPreferences(stringName, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("NUM", stringList.size());
        for (int i = 0; i<stringList.size(); i++){
            editor.putString(i+"", stringList.get(i));
        }
        editor.commit();
    }

    /**
     * 功能
     * 存储bool数据
     * 参数
     * 1、调用的Activity
     * 2、数据名称
     * 3、bool数据
     */
    public void saveBoolValue(Activity activity, String stringName, boolean boolValue) {
        SharedPreferences sharedPref = activity.getSharedPreferences(stringName, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(stringName, boolValue);
        editor.commit();
    }

    /**
     * 功能
     * 存储BoolList数据
     * 参数
     * 1、调用的Activity
     * 2、数据名称（后面拼接string(i)）
     * 3、BoolList数据
     */
    public void saveBoolList(Activity activity, String stringName, ArrayList<Boolean> boolList){
        SharedPreferences sharedPref = activity.getSharedPreferences(stringName, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("NUM", boolList.size());
        for (int i = 0; i<boolList.size(); i++){
            editor.putBoolean(i+"", boolList.get(i));
        }
        editor.commit();
    }

    /**
     * 功能
     * 存储BoolArrayList数据
     * 参数
     * 1、调用的Activity
     * 2、数据名称
     * 3、ArrayList<boolean [ ]> 数据
     * 4、每个boolean [ ] 的数量
     */
    public void saveBoolArray(Activity activity, String stringName, ArrayList<boolean[]> boolArray, int column) {
        SharedPreferences sharedPref = activity.getSharedPreferences(stringName, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // NUM counts rows only; the column count is not stored, so whoever reads these keys must
        // already know it.
        editor.putInt("NUM",boolArray.size());
        for (int i=0; i<boolArray.size(); i++){
            // column must not exceed the length of any array in the list, or indexing throws
            // ArrayIndexOutOfBoundsException.
            for (int j=0; j<column; j++){
                // Example: two rows with column 3 write NUM=2 and six booleans under the keys
                // "0BOOL0" through "1BOOL2".
                editor.putBoolean(i+"BOOL"+j,boolArray.get(i)[j]);
            }

        }
        editor.commit();
    }

}
