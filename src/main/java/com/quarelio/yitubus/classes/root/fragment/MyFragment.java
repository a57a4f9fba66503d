/*
 * Shows a titled navigation bar over six rows, each of which opens its own screen when tapped.
 * AndroidAnnotations routes taps on all six ids to onViewClick, which picks the target activity by
 * view id and starts it with no extras. The three navigation bar callbacks do nothing.
 */
package com.quarelio.yitubus.classes.root.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quarelio.yitubus.R;
import com.quarelio.yitubus.classes.bus_manage.BusDriverManageActivity_;
import com.quarelio.yitubus.classes.bus_manage.BusManageActivity_;
import com.quarelio.yitubus.classes.corporation_information.CorporationInformationActivity_;
import com.quarelio.yitubus.classes.order_taking_city.EditOrderTakingCityActivity_;
import com.quarelio.yitubus.classes.system_setting.SystemSettingActivity_;
import com.quarelio.yitubus.classes.wallet.WalletActivity_;

import lanvozo.cn.library.views.NavigationBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_root_my)
public class MyFragment extends Fragment implements NavigationBar.INaviEventCallback {
    @ViewById(R.id.navigationBar)
    NavigationBar navigationBar;
    @ViewById(R.id.tvBusTeam)
    TextView tvBusTeam;
    @ViewById(R.id.tvTakeOrderCity)
    TextView tvTakeOrderCity;
    @ViewById(R.id.tvBusManage)
    TextView tvBusManage;
    @ViewById(R.id.tvDrivierManage)
    TextView tvDrivierManage;
    @ViewById(R.id.tvWallet)
    TextView tvWallet;
    @ViewById(R.id.tvSystem)
    TextView tvSystem;

    @AfterViews
    void afterViews() {
        //----------------------------------------------------------------------
        //设置 NavigationBar 事件监听
        //----------------------------------------------------------------------
        navigationBar.callback = this;
        navigationBar.setTitle("我的");
        navigationBar.setTitleColor(getResources().getColor(R.color.common_blue));
    }

    /**
     * Each id listed here needs a matching case below; a listed id without one can be tapped to no
     * effect.
     */
    @Click({R.id.tvBusTeam, R.id.tvTakeOrderCity, R.id.tvBusManage, R.id.tvDrivierManage, R.id.tvWallet, R.id.tvSystem})
    void onViewClick(View view) {
        // One case per row, each starting a separate activity: the team row opens corporation
        // information, the city row opens the order-taking city editor, and the rest open bus,
        // driver, wallet and system settings.
        switch (view.getId()) {
            case R.id.tvBusTeam:
                Intent intent = new Intent(getActivity(), CorporationInformationActivity_.class);
                startActivity(intent);
                break;
            case R.id.tvTakeOrderCity:
                Intent intent1 = new Intent(getActivity(), EditOrderTakingCityActivity_.class);
                startActivity(intent1);
                break;
            case R.id.tvBusManage:
                Intent intent2 = new Intent(getActivity(), BusManageActivity_.class);
                startActivity(intent2);
                break;
            case R.id.tvDrivierManage:
                Intent intent3 = new Intent(getActivity(), BusDriverManageActivity_.class);
                startActivity(intent3);
                break;
            case R.id.tvWallet:
                Intent intent4 = new Intent(getActivity(), WalletActivity_.class);
                startActivity(intent4);
                break;
            case R.id.tvSystem:
                Intent intent5 = new Intent(getActivity(), SystemSettingActivity_.class);
                startActivity(intent5);
                break;

        }
    }

    @Override
    public void onLeftButtonClick() {
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onSecondRightButtonClick() {
    }
}
