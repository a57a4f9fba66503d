// Stand-in for Umeng's update SDK (com.umeng.update.UmengUpdateAgent), which is not served here:
// reads the newest version from the address in system property "umeng.update.url" and compares it
// with the installed versionCode; the listener hears 0 (newer, with the response), 1 (none) or 3 (no answer).
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

public class UmengUpdateAgent {
    private static UmengUpdateListener updateListener;

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void forceUpdate(Context context) {
        check(context, updateListener);
    }

    public static void update(final Context context) {
        check(context, new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                if (updateStatus == 0) {
                    showUpdateDialog(context, updateInfo);
                }
            }
        });
    }

    /**
     * Only a plain dialog is shown here, and its OK button just closes it. The SDK's own dialog
     * also offers to download the new version.
     */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
        new AlertDialog.Builder(context).setTitle("发现新版本 " + updateInfo.version).setMessage(updateInfo.updateLog)
                .setPositiveButton("确定", null).show();
    }

    private static void check(final Context context, final UmengUpdateListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                int status = 3;
                UpdateResponse response = null;
                try {
                    // The version is read from the address in the system property, not from
                    // Umeng's service as the SDK does.
                    HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("umeng.update.url")).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    JSONObject data = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next())
                            .getJSONObject("data");
                    response = new UpdateResponse();
                    response.version = data.optString("version_name");
                    response.updateLog = data.optString("update_log");
                    int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    status = data.getInt("version_code") > installed ? 0 : 1;
                } catch (Exception e) {
                }
                final int updateStatus = status;
                final UpdateResponse updateInfo = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onUpdateReturned(updateStatus, updateInfo);
                        }
                    }
                });
            }
        }.start();
    }
}
