/*
 * Shows the buses from the bus-list endpoint in a grid. Tapping a cell opens that bus's detail
 * screen, and the finish button opens the new-bus form. The list is fetched with a waiting dialog
 * on every onResume. The first reply creates the adapter and the click listener; later replies
 * refill the adapter's data in place. dataList holds the latest parsed reply, and it is what the
 * click listener reads.
 */
package com.quarelio.yitubus.classes.bus_manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.quarelio.yitubus.R;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.bean.BusInfoDO;
import com.quarelio.yitubus.classes.add_new_bus_information.AddNewBusInformationActivity_;
import com.quarelio.yitubus.classes.base.BaseActivity;
import com.quarelio.yitubus.classes.bus_manage.adapter.BusManageAdapter;

import cz.msebera.android.httpclient.Header;

import lanvozo.cn.library.net.FAppHttpClient;
import lanvozo.cn.library.views.NavigationBar;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bus_manage)
public class BusManageActivity extends BaseActivity {

    @ViewById(R.id.navigationBar)
    NavigationBar navigationBar;
    @ViewById(R.id.gdBusList)
    GridView gdBusList;
    @ViewById(R.id.btnFinish)
    Button btnFinish;

    private BusManageAdapter adapter;
    /**
     * Replaced by each successful reply. The item click handler indexes into it, relying on the
     * adapter showing the same elements in the same order.
     */
    private List<BusInfoDO> dataList;

    @AfterViews
   void AfterViews( ) {
        navigationBar.callback = this;
        navigationBar.setTitle("车辆管理");
        navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
        navigationBar.setLeftButton(R.drawable.return_arrow);
    }
    @Override
    protected void onResume(){
        super.onResume();
        getBusList();
    }

    /**
     * 从服务器获取车辆列表
     */
    private void getBusList(){
        startWaitingDialog("获取数据中...");
        FAppHttpClient.get(this, ApiConstance.kApiGetBusList, new abstractFJsonHttpResponesHandler() {
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
                dataList = JSON.parseArray(response,BusInfoDO.class);
                if(adapter != null){
                    // Clearing and refilling the adapter's own list keeps the existing adapter and
                    // listener. notifyDataSetChanged then redraws the grid with the new count and
                    // items.
                    adapter.getData().clear();
                    adapter.getData().addAll(dataList);
                    adapter.notifyDataSetChanged();
                }else{
                    adapter = new BusManageAdapter(BusManageActivity.this,dataList);
                    gdBusList.setAdapter(adapter);
                    // The listener is attached once, in the create branch, and it reads the
                    // dataList field at click time. After a reload, position 2 therefore maps to
                    // the third bus of the latest reply.
                    gdBusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(BusManageActivity.this,BusDetailActivity_.class);
                            Bundle b = new Bundle();
                            // The BusInfoDO travels as a Serializable extra under "busInfoDO", the
                            // key BusDetailActivity reads.
                            b.putSerializable("busInfoDO",dataList.get(position));
                            intent.putExtras(b);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissWaitingDialog();
            }
        }, true);
    }

    /**
     * 按钮点击事件
     */
    @Click({R.id.btnFinish})
    void onViewClick(View view){
        // Only btnFinish is bound, so this switch has one case; any other id added to @Click needs
        // its own case here.
        switch(view.getId()){
            case R.id.btnFinish:
                Intent intent = new Intent(this,AddNewBusInformationActivity_.class);
                startActivity(intent);
                break;
        }
    }
}
