/*
 * Lets the driver choose the cities they take orders in, starting from no selection. Each onResume
 * fetches the full city list and rebuilds OrderTakingCityAdapter over it, passing the cities
 * chosen so far. Adapter callbacks add entries to or remove them from selectCityList by city id.
 * The finish button joins those ids into a comma string, posts it, saves it on the account and
 * opens the root screen. mHandler is created in AfterViews, which runs before the first onResume,
 * and serves only to stop the refresh spinner.
 */
package com.quarelio.yitubus.classes.order_taking_city;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quarelio.yitubus.R;
import com.quarelio.yitubus.YituBusApplication;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.bean.CityInfoDO;
import com.quarelio.yitubus.bean.CityInfoExt;
import com.quarelio.yitubus.classes.base.BaseActivity;
import com.quarelio.yitubus.classes.order_taking_city.Interface.OnCitySelectedListener;
import com.quarelio.yitubus.classes.order_taking_city.adapter.OrderTakingCityAdapter;
import com.quarelio.yitubus.classes.root.RootActivity_;

import cz.msebera.android.httpclient.Header;

import lanvozo.cn.library.net.FAppHttpClient;
import lanvozo.cn.library.views.FUtimateListView;
import lanvozo.cn.library.views.FysXListView;
import lanvozo.cn.library.views.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_order_taking)
public class OrderTakingCityActivity extends BaseActivity implements OnCitySelectedListener {
	@ViewById(R.id.navigationBar)
	NavigationBar navigationBar;
	@ViewById(R.id.btnFinish)
	Button btnFinish;
	@ViewById(R.id.fUtimateListView)
	FUtimateListView<CityInfoExt> fUtimateListView;
	private OrderTakingCityAdapter adapter;
	
	/**
	 * Selection keyed by city id; a repeated selection keeps one entry, and because it is a field
	 * it outlives the list reloads done on each resume.
	 */
	private Map<Integer, CityInfoDO> selectCityList = new HashMap<Integer, CityInfoDO>();
	
	/**
	 * Assigned in AfterViews; the refresh listener below depends on it being set by then.
	 */
	private Handler mHandler;
	@AfterViews
	void AfterViews(){
		navigationBar.callback = this;
		navigationBar.setTitle("接单城市");
		navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
		navigationBar.setLeftButton(R.drawable.return_arrow);
		mHandler = new Handler();
		initListView();
	}
	
	private void initListView(){
		fUtimateListView.getListView().setPullLoadEnable(false);
		// Both pull gestures are disabled; a refresh that still fires only stops the spinner after
		// 1.5 s.
		fUtimateListView.getListView().setPullRefreshEnable(false);
		fUtimateListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		
		fUtimateListView.getListView().setXListViewListener(new FysXListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						fUtimateListView.getListView().stopRefresh();
					}
				}, 1500);
			}

			@Override
			public void onLoadMore() {
			}
		});
	}
	
	@Click(R.id.btnFinish)
	void onButtonClick(View view) {
		// With no city selected nothing is posted; a toast asks the user to choose.
		if(selectCityList ==null||selectCityList.size()==0){
			Toast.makeText(this, "请选在接单城市", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> data = new HashMap<String, Object>();
		String ids = "";
		// index counts down from the map size and a comma is appended only while it is above 1, so
		// cities 4 and 8 give "4,8" (order follows the HashMap) and a single city gives no comma.
		int index = selectCityList.size();
		Iterator<Map.Entry<Integer, CityInfoDO>> it = selectCityList.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<Integer, CityInfoDO> entry = it.next();
			ids += entry.getValue().getCity_Id(); 
			if(index > 1)
				ids += ",";
			
			index--;
		}
		data.put("ids", ids);
		submit(data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The city list is fetched again each time the screen returns to the foreground.
		getCityList();
	}
	
	@Override
	public void onCitySelected(String cityName, String provinceName, int position, CityInfoDO item) {
		selectCityList.put(item.getCity_Id(), item);
	}
	@Override
	public void onCityUnSelected(String cityName, String provinceName, int position, CityInfoDO item) {
		selectCityList.remove(item.getCity_Id());
	}
	
	/**
	 * The dialog opened here is closed in onFinish on success or failure; only success saves the
	 * ids on the account and moves to the root screen.
	 */
	private void submit(final Map<String, Object> data){
		startWaitingDialog("设置中...");
		FAppHttpClient.post(this, ApiConstance.kApiSetOrderTakeCity, data, new abstractFJsonHttpResponesHandler(){
			@Override
			public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
				Toast.makeText(OrderTakingCityActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				// The posted comma string itself becomes the account's city_id.
				YituBusApplication.accuntEngine.getAccountInfo().setCity_id(String.valueOf(data.get("ids")));
				YituBusApplication.accuntEngine.saveAccountInfo();
				Intent intent=new Intent(OrderTakingCityActivity.this, RootActivity_.class);
				startActivity(intent);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dismissWaitingDialog();
			}
		}, true);
	}
	
	private void getCityList(){
		// No waiting dialog is opened for this request; onFinish still dismisses one if it is
		// showing.
		FAppHttpClient.get(this, ApiConstance.kApiGetOrderTakeCity, new abstractFJsonHttpResponesHandler(){

			@Override
			public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
				List<CityInfoExt> tempCityList = JSON.parseArray(response, CityInfoExt.class);
				// The finish button stays hidden until at least one city has been returned.
				if(tempCityList != null && tempCityList.size() > 0)
					btnFinish.setVisibility(View.VISIBLE);
				
				// reloaded on every resume, so drop the previous entries first
				fUtimateListView.getDataSource().clear();
				fUtimateListView.getDataSource().addAll(tempCityList);
				
				// The cities chosen so far are passed on, so a reload still shows them selected.
				adapter = new OrderTakingCityAdapter(OrderTakingCityActivity.this, fUtimateListView.getDataSource(), new ArrayList<CityInfoDO>(selectCityList.values()));
				adapter.setOnCitySelectedListener(OrderTakingCityActivity.this);
				fUtimateListView.setAdapter(adapter);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dismissWaitingDialog();
			}
		}, true);
	}
}
