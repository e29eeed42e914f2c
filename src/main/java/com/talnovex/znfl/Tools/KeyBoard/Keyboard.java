/*
 * Hides the soft keyboard by passing the window token of the activity's decor view to the input
 * method service, with no extra flags.
 */
package com.talnovex.znfl.Tools.KeyBoard;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘工具类
 *
 **/
public class Keyboard {
    public static void hideKeyboard(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), 0); //隐藏键盘
    }
}
