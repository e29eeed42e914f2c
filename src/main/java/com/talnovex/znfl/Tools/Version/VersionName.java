/*
 * Reads the installed package's versionName from the PackageManager; if the lookup fails it
 * returns an empty string rather than null.
 */
package com.talnovex.znfl.Tools.Version;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 当前安装包的 versionName
 */
public class VersionName {

    public String getAVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
