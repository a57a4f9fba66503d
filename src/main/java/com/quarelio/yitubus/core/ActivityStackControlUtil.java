/*
 * Starts the named login screen first, then finishes every activity recorded in
 * BaseActivity.openActivities.
 */
package com.quarelio.yitubus.core;

import android.app.Activity;
import android.content.Intent;

import com.quarelio.yitubus.classes.base.BaseActivity;

import java.util.ArrayList;

/**
 * 关闭所有打开的界面并回到登录界面。
 */
public class ActivityStackControlUtil {
    public static void goLogin(Activity activity, String className) {
        // Resolves the class as <package>.classes.login.<className>; with package
        // com.quarelio.yitubus, "LoginActivity_" gives
        // com.quarelio.yitubus.classes.login.LoginActivity_.
        activity.startActivity(new Intent().setClassName(activity, activity.getPackageName() + ".classes.login." + className));
        // Iterates over a copy because finished activities remove themselves from the shared list
        // in onDestroy.
        for (Activity openActivity : new ArrayList<>(BaseActivity.openActivities)) {
            openActivity.finish();
        }
    }
}
