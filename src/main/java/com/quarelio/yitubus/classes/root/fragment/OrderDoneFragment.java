/*
 * Shows a pull-to-refresh list of finished orders fetched from the server, 15 per page. After the
 * view is bound, afterViews creates a Handler, wires the list's refresh and load-more callbacks,
 * and loads the first page. A pull to refresh reloads page 1 after a 1.5 second delay, while load
 * more requests the page held in the page field and advances it on success. The first successful
 * load creates the adapter over the list's own data source, and later first-page loads replace
 * that data instead.
 */
package com.quarelio.yitubus.classes.root.fragment;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.quarelio.yitubus.R;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.bean.OrderInfoExt;
import com.quarelio.yitubus.classes.base.BaseFragment;
import com.quarelio.yitubus.classes.root.fragment.adapter.OrderDoneFragmentAdapter;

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
 * 历史订单列表
 */
@EFragment(R.layout.fragment_order_progress)
public class OrderDoneFragment extends BaseFragment {

    /**
     * List view bound from the layout; its data source is the same list that the adapter wraps.
     */
    @ViewById(R.id.fUtimateListView)
    FUtimateListView<OrderInfoExt> fUtimateListView;

    private OrderDoneFragmentAdapter adapter;

    /**
     * Posts the delayed refresh; onDestroy clears anything still queued on it.
     */
    private Handler mHandler;

    /**
     * Next page that load more will request; each first-page load resets it to 2.
     */
    private int page = 1;
    private int pagesize = 15;

    @AfterViews
    void afterViews(){
        // The Handler exists before the listeners are installed, so a refresh gesture always finds
        // it set.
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    private void initListView(){
        fUtimateListView.getListView().setPullLoadEnable(true);
        fUtimateListView.getListView().setPullRefreshEnable(true);
        fUtimateListView.getListView().setXListViewListener(new FysXListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Waits 1500 ms before reloading page 1.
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

    private void getOrderList(){
        // Always passes 1 as the page, whatever the page field holds, so a refresh starts the list
        // over.
        String path = String.format(ApiConstance.kApiShowFinishOrder,1,pagesize);
        FAppHttpClient.get(getActivity(), path, new abstractFJsonHttpResponesHandler(){
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String responseJsonString) {
                List<OrderInfoExt> tempOrderList = JSON.parseArray(responseJsonString,OrderInfoExt.class);
                // On the first success no adapter exists yet, so the rows are added to the data
                // source and an adapter is built over it; on later successes the view's refresh
                // call swaps in the new first page.
                if(adapter != null){
                    fUtimateListView.refreshNotifyDataSetChanged(tempOrderList);
                }else{
                    fUtimateListView.getDataSource().addAll(tempOrderList);
                    adapter = new OrderDoneFragmentAdapter(getActivity(),fUtimateListView.getDataSource());
                    fUtimateListView.setAdapter(adapter);
                }
                // Example: after page 1 loads, page becomes 2, the next load more asks for page 2,
                // and success then moves page to 3.
                page = 2;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                fUtimateListView.changeIndicaterStatus(3);
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        },true);

    }

    private void LoadMoreOrderList(){
        // Uses the current page; since page advances only on success, a failed load more requests
        // the same page again next time.
        String path = String.format(ApiConstance.kApiShowFinishOrder,page,pagesize);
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


}
