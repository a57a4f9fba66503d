/*
 * Settings screen that sends each row tap through one handler: dialling customer service, opening
 * the platform agreement or about page, clearing Glide's image caches, checking for an update
 * through Umeng, or logging out. The update check and logout both show a waiting dialog that their
 * callbacks close. The update listener is set on the static UmengUpdateAgent and cleared again in
 * onDestroy.
 */
package com.quarelio.yitubus.classes.system_setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quarelio.yitubus.R;
import com.quarelio.yitubus.YituBusApplication;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.classes.base.BaseActivity;
import com.quarelio.yitubus.classes.common.CommonWebViewActivity_;
import com.quarelio.yitubus.core.ActivityStackControlUtil;
import com.quarelio.yitubus.core.BusiConstance;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import cz.msebera.android.httpclient.Header;

import lanvozo.cn.library.net.FAppHttpClient;
import lanvozo.cn.library.views.NavigationBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_system_setting)
public class SystemSettingActivity extends BaseActivity {

    @ViewById(R.id.navigationBar)
    NavigationBar navigationBar;

    @ViewById(R.id.tvPhoneNumber)
    TextView tvPhoneNumber;

    @ViewById(R.id.tvProtocol)
    TextView tvProtocol;

    @ViewById(R.id.tvAboutUs)
    TextView tvAboutUs;

    @ViewById(R.id.tvCleanCache)
    TextView tvCleanCache;

    @ViewById(R.id.tvExit)
    TextView tvExit;

    @ViewById(R.id.tvUpdate)
    TextView tvUpdate;

    @AfterViews
    void AfterViews() {
        navigationBar.callback = this;
        navigationBar.setTitle("系统设置");
        navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
        navigationBar.setLeftButton(R.drawable.return_arrow);
        // This runs after the navigation bar setup because renderText writes into tvPhoneNumber,
        // which is only bound once the views exist.
        renderText();
    }

    @Click({R.id.tvProtocol, R.id.tvAboutUs, R.id.tvCleanCache, R.id.tvPhoneNumber, R.id.tvExit, R.id.tvUpdate})
    void onClick(View v) {

        // Each branch matches one of the six ids in the @Click list, so a new row needs both an id
        // there and a case here.
        switch (v.getId()) {
            case R.id.tvPhoneNumber:
                // The confirm dialog shows the customer_service_phone text, but the OK listener
                // dials the separate service_phone resource.
                showAlertDialog("确认", "拨打" + getResources().getString(R.string.customer_service_phone), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String phonenumber = getResources().getString(R.string.service_phone);
                                Uri number = Uri.parse("tel:" + phonenumber);
                                // ACTION_DIAL opens the dialer with the number filled in and does
                                // not place the call itself.
                                Intent i = new Intent(Intent.ACTION_DIAL, number);
                                startActivity(i);
                            }
                        }, getString(R.string.label_ok),
                        null,
                        getString(R.string.label_cancel));
                break;
            case R.id.tvProtocol:
                // CommonWebViewActivity_ reads the page address and header text from the
                // "targetUrl" and "title" extras.
                Intent intent = new Intent(this, CommonWebViewActivity_.class);
                intent.putExtra("targetUrl", BusiConstance.Platforms_PROTOCOL_ULR);
                intent.putExtra("title", BusiConstance.Platforms_PROTOCOL_TITLE);
                startActivity(intent);
                break;
            case R.id.tvAboutUs:
                Intent aboutUsintent = new Intent(this, AboutUsActivity_.class);
                startActivity(aboutUsintent);
                break;
            case R.id.tvCleanCache:
                //清除图片disk缓存
                new Thread() {
                    @Override
                    public void run() {
                        Glide.get(YituBusApplication.mApp).clearDiskCache();
                    }
                }.start();
                //清除图片memory缓存
                Glide.get(YituBusApplication.mApp).clearMemory();
                // The toast shows at once, while the disk clear may still be running on its
                // thread.
                Toast.makeText(this, "清除完成", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tvUpdate:
                // Statuses 0, 1 and 3 each close this waiting dialog in the listener below.
                startWaitingDialog("检测中...");
                // The listener is installed before forceUpdate so the check's result reaches this
                // screen.
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        switch (updateStatus) {
                            case 0: // has update
                                UmengUpdateAgent.showUpdateDialog(SystemSettingActivity.this, updateInfo);
                                dismissWaitingDialog();
                                break;
                            case 1: // has no update
                                Toast.makeText(SystemSettingActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
                                dismissWaitingDialog();
                                break;
                            case 3: // time out
                                Toast.makeText(SystemSettingActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                                dismissWaitingDialog();
                                break;
                            default:
                                break;
                        }
                    }
                });
                // This starts the check. Its outcome arrives later in onUpdateReturned above.
                UmengUpdateAgent.forceUpdate(this);
                break;
            case R.id.tvExit:
                showAlertDialog(null, "确定退出重新登陆么？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exit();
                            }
                        }, getString(R.string.label_ok),
                        null,
                        getString(R.string.label_cancel));
                break;
        }


    }


    @Override
    protected void onDestroy() {
        // The update agent is static and must not keep this screen's listener.
        UmengUpdateAgent.setUpdateListener(null);
        // Clearing the listener before super.onDestroy means no late update result can call back
        // into a screen that is being torn down.
        super.onDestroy();
    }

    /**
     * Colours the service phone text blue from index 5 to the end. For example, an 11-character
     * string gets characters 5 to 10 coloured. The span starts at a fixed index, so the string
     * must be at least 5 characters long, or setSpan throws. SPAN_INCLUSIVE_EXCLUSIVE lets text
     * inserted at the start join the span but not text added at the end.
     */
    private void renderText() {
        String innerString = getResources().getString(R.string.customer_service_phone);
        SpannableString spanText = new SpannableString(innerString);
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)), 5, innerString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPhoneNumber.setText(spanText);

    }

    /**
     * Calls the exit API, and only on a successful JSON reply sends the user to the login screen
     * and clears the cached account. The waiting dialog closes in onFinish, which the handler runs
     * when the request ends, so it closes on failure too.
     */
    private void exit() {
        startWaitingDialog("退出重新登陆中...");
        FAppHttpClient.get(this, ApiConstance.kApiExit, new abstractFJsonHttpResponesHandler() {
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
                // Navigation to login happens before cleanCache, so the account cache is wiped
                // while this activity is being replaced.
                ActivityStackControlUtil.goLogin(SystemSettingActivity.this, "LoginActivity_");
                YituBusApplication.accuntEngine.cleanCache();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissWaitingDialog();
            }
        }, true);

    }
}
