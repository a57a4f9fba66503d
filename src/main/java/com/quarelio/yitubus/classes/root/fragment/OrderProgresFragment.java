/*
 * Shows a pull-to-refresh list of the driver's current orders, 15 per page, that its parent can
 * also reload. afterViews creates a Handler, wires refresh and load more, and fetches page 1.
 * Refresh requests, whether from a pull gesture or from the adapter's callback, reload page 1
 * after 1.5 seconds. Load more fetches the page held in the page field and advances it. The first
 * successful load creates the adapter over the list's data source and registers its callback;
 * later first-page loads replace that data in place.
 */
package com.quarelio.yitubus.classes.root.fragment;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.quarelio.yitubus.R;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.bean.OrderInfoExt;
import com.quarelio.yitubus.classes.base.BaseFragment;
import com.quarelio.yitubus.classes.root.fragment.Interface.OrderFragmentAdapterCallBack;
import com.quarelio.yitubus.classes.root.fragment.adapter.OrderFragmentAdapter;

import cz.msebera.android.httpclient.Header;

import lanvozo.cn.library.net.FAppHttpClient;
import lanvozo.cn.library.views.FUtimateListView;
import lanvozo.cn.library.views.FysXListView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 订单列表
 */
@EFragment(R.layout.fragment_order_progress)
public class OrderProgresFragment extends BaseFragment {

    /**
     * List view bound from the layout; the adapter wraps its data source list directly.
     */
    @ViewById(R.id.fUtimateListView)
    FUtimateListView<OrderInfoExt> fUtimateListView;

    private OrderFragmentAdapter adapter;

    /**
     * Runs the delayed reloads; onDestroy removes any that are still pending.
     */
    private Handler mHandler;

    //用于分页加载数据，默认获取第一页
    private int page = 1;
    private int pagesize = 15;

    @AfterViews
    void afterViews(){
        // The Handler must exist before a refresh gesture or adapter callback can post to it.
        mHandler = new Handler();
        initListView();
        getOrderList();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // A pending pull-to-refresh reload must not run once the fragment is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initListView(){
        fUtimateListView.getListView().setPullLoadEnable(true);
        fUtimateListView.getListView().setPullRefreshEnable(true);
        fUtimateListView.getListView().setXListViewListener(new FysXListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1 after a 1500 ms delay.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getOrderList();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {
                LoadMoreOrderList();
            }
        });

    }

    /**
     * 获取订单列表，默认是第一页
     */
    private void getOrderList(){
        // Passes page 1 regardless of the page field, so each call starts the list from the top.
        String path = String.format(ApiConstance.kApiGetOrder,1,pagesize);
        FAppHttpClient.get(getActivity(), path, new abstractFJsonHttpResponesHandler(){
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String responseJsonString) {
                List<OrderInfoExt> tempOrderList = JSON.parseArray(responseJsonString,OrderInfoExt.class);
                // The adapter is null only before the first success; that branch fills the data
                // source, builds the adapter over it and registers the callback, so the callback
                // is set exactly once.
                if(adapter != null){
                    fUtimateListView.refreshNotifyDataSetChanged(tempOrderList);
                }else{
                    fUtimateListView.getDataSource().addAll(tempOrderList);
                    adapter = new OrderFragmentAdapter(getActivity(),fUtimateListView.getDataSource());
                    fUtimateListView.setAdapter(adapter);

                    // Lets the adapter request a reload, which is delayed 1500 ms just like a pull
                    // to refresh.
                    adapter.setCallBack(new OrderFragmentAdapterCallBack() {
                        @Override
                        public void onNeedRefreshData() {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getOrderList();
                                }
                            }, 1500);
                        }
                    });


                }
                // Example: after page 1 arrives, page is 2; one load more fetches page 2 and
                // leaves page at 3.
                page = 2;

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Marks the list's indicator with status 3 when the first-page request fails.
                fUtimateListView.changeIndicaterStatus(3);
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        },true);

    }

    /**
     * 加载下一页订单列表
     */
    private void LoadMoreOrderList(){
        // Requests the current page; page advances only on success, so after a failure the same
        // page is requested again.
        String path = String.format(ApiConstance.kApiGetOrder,page,pagesize);
        FAppHttpClient.get(getActivity(), path, new abstractFJsonHttpResponesHandler(){
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
                List<OrderInfoExt> tempOrderList = JSON.parseArray(response,OrderInfoExt.class);
                fUtimateListView.loadMoreNotifyDataSetChanged(tempOrderList);
                page++;
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        },true);
    }

    /**
     * 由外部调用，重新加载数据
     */
    public void refreshOrderList(){
        // Called by the parent on resume; it performs an immediate first-page load without the
        // refresh delay.
        getOrderList();
    }

}
