/*
 * Lets the driver edit the cities they take orders in. It first fetches the cities already chosen
 * and seeds the selection map from them, then fetches the full city list and hands both lists to
 * OrderTakingCityAdapter. The adapter reports taps through onCitySelected and onCityUnSelected,
 * which add entries to or remove them from currentSelectCityList by city id. The finish button
 * joins those ids into a comma string, posts it, and on success stores it on the account and opens
 * the root screen. The two fetches run in this order because the adapter needs the preselected
 * list when it is built.
 */
package com.quarelio.yitubus.classes.order_taking_city;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_order_taking)
public class EditOrderTakingCityActivity extends BaseActivity implements OnCitySelectedListener {
	@ViewById(R.id.navigationBar)
	NavigationBar navigationBar;
	@ViewById(R.id.btnFinish)
	Button btnFinish;
	@ViewById(R.id.fUtimateListView)
	FUtimateListView<CityInfoExt> fUtimateListView;
	private OrderTakingCityAdapter adapter;
	
	/**
	 * Already chosen cities as returned by the server, handed to the adapter so it can mark them;
	 * it stays null until that request succeeds.
	 */
	private List<CityInfoDO> selectedCityList;
	
	/**
	 * Current selection keyed by city id, so selecting a city twice keeps a single entry; this map
	 * is what the finish button submits.
	 */
	private Map<Integer, CityInfoDO> currentSelectCityList = new HashMap<Integer, CityInfoDO>();
	
	@AfterViews
	void AfterViews(){
		navigationBar.callback = this;
		navigationBar.setTitle("接单城市");
		navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
		navigationBar.setLeftButton(R.drawable.return_arrow);
		initListView();
		
		// Starts the load chain: preselected cities first, then the full list through mHandler.
		getSelectCityList();
	}
	
	private void initListView(){
		// Pull-to-load and pull-to-refresh are both turned off; if a refresh still fires, it only
		// stops the spinner after 1.5 s without reloading anything.
		fUtimateListView.getListView().setPullLoadEnable(false);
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
		// Nothing is posted when no city is selected; a toast asks the user to pick one instead.
		if(currentSelectCityList ==null||currentSelectCityList.size()==0){
			Toast.makeText(this, "请选在接单城市", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> data = new HashMap<String, Object>();
		String ids = "";
		// Same countdown join as elsewhere: with cities 3, 7 and 9 selected, index goes 3, 2, 1
		// and a comma is added only while it is above 1, giving e.g. "3,7,9" in map iteration
		// order.
		int index = currentSelectCityList.size();
		Iterator<Map.Entry<Integer, CityInfoDO>> it = currentSelectCityList.entrySet().iterator();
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
	public void onCitySelected(String cityName, String provinceName, int position, CityInfoDO item) {
		currentSelectCityList.put(item.getCity_Id(), item);
	}
	@Override
	public void onCityUnSelected(String cityName, String provinceName, int position, CityInfoDO item) {
		currentSelectCityList.remove(item.getCity_Id());
	}
	
	/**
	 * The waiting dialog opened here is closed in onFinish after success or failure; only success
	 * updates the stored account and opens the root screen.
	 */
	private void submit(final Map<String, Object> data){
		startWaitingDialog("设置中...");
		FAppHttpClient.post(this, ApiConstance.kApiSetOrderTakeCity, data, new abstractFJsonHttpResponesHandler(){
			@Override
			public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
				Toast.makeText(EditOrderTakingCityActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				// The exact comma string that was posted is saved as the account's city_id.
				YituBusApplication.accuntEngine.getAccountInfo().setCity_id(String.valueOf(data.get("ids")));
				YituBusApplication.accuntEngine.saveAccountInfo();
				
				Intent intent=new Intent(EditOrderTakingCityActivity.this, RootActivity_.class);
				startActivity(intent);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dismissWaitingDialog();
			}
		}, true);
	}
	
	// Loads the full city list once the driver's selected cities are known
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message triggers the full city load; its what and arguments are ignored.
			getCityList();
		};
	};

	/**
	 * Fetches every city; this request's onFinish closes the waiting dialog that getSelectCityList
	 * opened.
	 */
	private void getCityList(){
		FAppHttpClient.get(this, ApiConstance.kApiGetOrderTakeCity, new abstractFJsonHttpResponesHandler(){

			@Override
			public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
				
				List<CityInfoExt> tempCityList = JSON.parseArray(response, CityInfoExt.class);
				// The finish button is made visible only once at least one city arrives.
				if(tempCityList != null && tempCityList.size() > 0)
					btnFinish.setVisibility(View.VISIBLE);
				
				// Entries are appended rather than replaced, since this screen loads the list
				// once, from AfterViews.
				fUtimateListView.getDataSource().addAll(tempCityList);
				
				adapter = new OrderTakingCityAdapter(EditOrderTakingCityActivity.this, fUtimateListView.getDataSource(), selectedCityList);
				adapter.setOnCitySelectedListener(EditOrderTakingCityActivity.this);
				fUtimateListView.setAdapter(adapter);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dismissWaitingDialog();
			}
		}, true);
	}
	
	private void getSelectCityList(){
		startWaitingDialog("获取数据中...");
		FAppHttpClient.get(this, ApiConstance.kApiGetSelectedOrderTakeCity, new abstractFJsonHttpResponesHandler(){

			@Override
			public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
				// fastjson turns the JSON array in the response into CityInfoDO objects.
				selectedCityList = JSON.parseArray(response, CityInfoDO.class);
				// The grids show this preselection without firing callbacks, so it is taken here.
				if (selectedCityList != null) {
					for (CityInfoDO city : selectedCityList) {
						currentSelectCityList.put(city.getCity_Id(), city);
					}
				}
				// A zero-delay message puts getCityList on the main looper, so it starts after
				// this callback has returned.
				mHandler.sendEmptyMessageDelayed(0, 0);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Without a preselection no city list load follows to close the dialog.
				if (selectedCityList == null) {
					dismissWaitingDialog();
				}
			}
		}, true);
	}
}
