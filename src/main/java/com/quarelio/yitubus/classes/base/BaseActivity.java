/*
 * Base screen that adds each instance to a shared static list in onCreate and removes it in
 * onDestroy, and keeps at most one waiting dialog per activity. Navigation-bar callbacks default
 * to closing on the left button and doing nothing on the right ones. Its inner response handler
 * turns a denied request, an HTTP failure and an expired session into a toast or a jump to the
 * login screen. ActivityStackControlUtil reads the shared list to close every open screen.
 */
package com.quarelio.yitubus.classes.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.classes.login.LoginActivity_;

import cz.msebera.android.httpclient.Header;

import lanvozo.cn.library.base.BaseActvityConfig;
import lanvozo.cn.library.net.FJsonHttpResponesHandler;
import lanvozo.cn.library.net.ResponseStatusCode;
import lanvozo.cn.library.views.FYWaittingCustomProgress;
import lanvozo.cn.library.views.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 所有界面的基类：标题栏返回、等待框、提示框、通用请求回调，并记录打开的界面。
 */
public class BaseActivity extends BaseActvityConfig implements NavigationBar.INaviEventCallback {
    /**
     * Static and shared by every subclass; it holds strong references to live activities, so each
     * one has to leave it in onDestroy.
     */
    public static final List<Activity> openActivities = new ArrayList<>();

    private FYWaittingCustomProgress waittingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only after super.onCreate returns, so the list never holds an activity whose base
        // setup failed.
        openActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        // goLogin iterates over a copy of this list, so removals caused by its finish calls do not
        // disturb its loop.
        openActivities.remove(this);
        super.onDestroy();
    }

    @Override
    public void onLeftButtonClick() {
        // The left navigation button closes the screen; subclasses override it to add behavior.
        finish();
    }

    /**
     * Empty defaults, so subclasses override only the buttons they actually show.
     */
    @Override
    public void onSecondRightButtonClick() {
    }

    @Override
    public void onRightButtonClick() {
    }

    public void startWaitingDialog() {
        startWaitingDialog(null);
    }

    public void startWaitingDialog(String message) {
        // Dismissing first keeps at most one dialog, so a second start replaces the first instead
        // of stacking a new one on it.
        dismissWaitingDialog();
        waittingDialog = FYWaittingCustomProgress.createDialog(this).setMessage(message);
        waittingDialog.show();
    }

    public void dismissWaitingDialog() {
        if (waittingDialog != null) {
            waittingDialog.dismiss();
            // Cleared so that a second dismiss does nothing.
            waittingDialog = null;
        }
    }

    public void showAlertDialog(String title, String message, DialogInterface.OnClickListener okListener, String okText,
                                DialogInterface.OnClickListener cancelListener, String cancelText) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(okText, okListener).setNegativeButton(cancelText, cancelListener).show();
    }

    /**
     * An inner, non-static class, so callbacks can reach BaseActivity.this; subclasses override
     * onJsonObjectSuccess to receive the data string.
     */
    public abstract class abstractFJsonHttpResponesHandler extends FJsonHttpResponesHandler {
        @Override
        public void onRequestDeny(String message) {
            Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // statusCode and errorResponse are ignored, so every failure through this overload
            // shows the same fixed text.
            Toast.makeText(BaseActivity.this, ApiConstance.kApiNetwordError, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCookieExpired() {
            // Tags the login Intent with STATE_COOKIE_EXPIRED under "startType"; the current
            // activity is not finished here.
            startActivity(new Intent(BaseActivity.this, LoginActivity_.class).putExtra("startType", ResponseStatusCode.STATE_COOKIE_EXPIRED));
        }
    }
}
