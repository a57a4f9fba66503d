/*
 * Shows the "about" screen. After the views are bound, it sets up the navigation bar and fills the
 * version label from the app name and the installed version.
 */
package com.quarelio.yitubus.classes.system_setting;

import android.view.View;
import android.widget.TextView;

import com.quarelio.yitubus.R;
import com.quarelio.yitubus.classes.base.BaseActivity;

import lanvozo.cn.library.utils.DeviceUtil;
import lanvozo.cn.library.views.NavigationBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

    @ViewById(R.id.navigationBar)
    NavigationBar navigationBar;
    @ViewById(R.id.tv_contract)
    TextView tvContract;
    @ViewById(R.id.tv_version)
    TextView tvVersion;


    @AfterViews
    void AfterViews() {
        // Setting the callback to this activity routes navigation bar events, such as the left
        // return arrow, to the base activity.
        navigationBar.callback = this;
        navigationBar.setTitle("关于易途");
        navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
        navigationBar.setLeftButton(R.drawable.return_arrow);

        // The label reads as the app name, one space, then the version string from DeviceUtil,
        // read each time the screen opens.
        tvVersion.setText(getResources().getString(R.string.app_name) + " " + DeviceUtil.getVersion(getApplicationContext()));
    }

    @Click(R.id.tv_contract)
    void onClick(View v) {
    }

}
