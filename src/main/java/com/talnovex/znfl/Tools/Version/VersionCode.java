/*
 * Reads the installed package's versionCode from the PackageManager and returns 0 when the package
 * lookup fails, so 0 marks an unknown version.
 */
package com.talnovex.znfl.Tools.Version;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 当前安装包的 versionCode
 */
public class VersionCode {

    public int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
