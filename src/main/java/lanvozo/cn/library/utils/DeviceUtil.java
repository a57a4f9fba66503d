/*
 * Reads the app's own versionName from the package manager.
 */
package lanvozo.cn.library.utils;

import android.content.Context;

/**
 * 设备与应用信息
 */
public class DeviceUtil {
    /**
     * 应用的 versionName
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
