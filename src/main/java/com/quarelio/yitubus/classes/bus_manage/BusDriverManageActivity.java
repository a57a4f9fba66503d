/*
 * Lists the drivers returned by the driver-list endpoint, and the bar's right button opens the
 * add-driver screen. The list reloads on every onResume, so a driver added on the next screen
 * appears once the user comes back. The first reply fills the list view's data source and creates
 * the adapter over it. Later replies are handed to the list view's notifyDataSetChanged.
 */
package com.quarelio.yitubus.classes.bus_manage;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.quarelio.yitubus.R;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.bean.EnginerInfoDO;
import com.quarelio.yitubus.classes.base.BaseActivity;
import com.quarelio.yitubus.classes.bus_manage.adapter.BusDriverManageAdapter;

import cz.msebera.android.httpclient.Header;

import lanvozo.cn.library.net.FAppHttpClient;
import lanvozo.cn.library.views.FUtimateListView;
import lanvozo.cn.library.views.NavigationBar;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.acticity_bus_deiver_manage)
public class BusDriverManageActivity extends BaseActivity {

    @ViewById(R.id.navigationBar)
    NavigationBar navigationBar;

    @ViewById(R.id.fUtimateListView)
    FUtimateListView<EnginerInfoDO> fUtimateListView;

    private BusDriverManageAdapter adapter;

    @AfterViews
    void afterViews(){
        navigationBar.callback = this;
        navigationBar.setTitle("司机管理");
        navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
        navigationBar.setLeftButton(R.drawable.return_arrow);
        navigationBar.setRightTitle("增加");
        initListView();
    }

    private  void initListView(){
        // Pull-to-load and pull-to-refresh are both turned off, so onResume is the only trigger
        // for reloading on this screen.
        fUtimateListView.getListView().setPullLoadEnable(false);
        fUtimateListView.getListView().setPullRefreshEnable(false);
    }

    /**
     * 点击增加司机的事件响应
     */
    @Override
    public void onRightButtonClick(){
        // The add screen is started without a request code, so no driverInfo result comes back
        // here; the new driver is picked up by the onResume reload instead.
        Intent intent = new Intent(this,AddNewBusDriverActivity_.class);
        startActivity(intent);
    }
    @Override
    protected void onResume(){
        super.onResume();
        getDriverList();
    }
    /**
    *从服务器获取数据
    */
    private void getDriverList() {
        FAppHttpClient.get(this, ApiConstance.kApiGetBusDriverList, new abstractFJsonHttpResponesHandler() {
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
                List<EnginerInfoDO> tempDriverList = JSON.parseArray(response,EnginerInfoDO.class);
                // adapter doubles as a first-load flag. It stays null until the first successful
                // reply, so if the first request fails, the next resume goes through the create
                // branch again.
                if(adapter != null){
                    fUtimateListView.notifyDataSetChanged(tempDriverList);
                }else{
                    fUtimateListView.getDataSource().addAll(tempDriverList);
                    adapter = new BusDriverManageAdapter(BusDriverManageActivity.this, fUtimateListView.getDataSource());
                    fUtimateListView.setAdapter(adapter);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }, true);
    }
}
