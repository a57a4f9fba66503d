// Stand-in for JPush's Android client (cn.jpush.android.api.JPushInterface), which is not served here:
// init gives this install a registration id, kept in SharedPreferences across starts.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    private static boolean inited;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        if (!preferences.contains("registration_id")) {
            preferences.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        inited = true;
    }

    public static String getRegistrationID(Context context) {
        return inited ? context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("registration_id", "") : "";
    }
}
