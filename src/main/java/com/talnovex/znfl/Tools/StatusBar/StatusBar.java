/*
 * Sets the status bar colour, and whether its icons are drawn dark or light, by changing window
 * flags and the decor view's system UI flags.
 */
package com.talnovex.znfl.Tools.StatusBar;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * 状态栏工具类：背景色与图标深浅
 */
public class StatusBar {

    //设置状态栏背景色，color 为颜色资源 id
    public static void setStatusBarBgroundColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The translucent flag has to be cleared and bar-background drawing enabled, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, color));
    }

    //浅色状态栏上用深色图标
    public static void setStatusBarDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // OR keeps the other system UI flags while adding the one that asks for dark icons; the
        // light variant below clears it with AND NOT.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    //深色状态栏上用浅色图标
    public static void setStatusBarLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
