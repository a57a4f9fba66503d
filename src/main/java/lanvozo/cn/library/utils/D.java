/*
 * Sends debug-level messages to Logcat under the fixed tag "D".
 */
package lanvozo.cn.library.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class D {
    public static void log(String message) {
        Log.d("D", message);
    }
}
