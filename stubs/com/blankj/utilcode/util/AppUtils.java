/** Stand-in for utilcode 1.x AppUtils (not served): this package's version from the PackageManager. */
package com.blankj.utilcode.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Gives this package's version name and code, or null and -1 when the lookup fails.
 */
public final class AppUtils {

    private static PackageInfo info() {
        try {
            return Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppVersionName() {
        PackageInfo pi = info();
        return pi == null ? null : pi.versionName;
    }

    public static int getAppVersionCode() {
        PackageInfo pi = info();
        return pi == null ? -1 : pi.versionCode;
    }
}
