/*
 * Shows the withdrawal history as a paged list that loads more when pulled up; pull-to-refresh is
 * off. The first request fetches page 1 and creates the adapter over the list view's data source.
 * Each later request asks for the page after page and, on success, appends the rows and advances
 * page. Whether the adapter exists is what marks the first load as done.
 */
package com.quarelio.yitubus.classes.wallet;

import com.alibaba.fastjson.JSON;
import com.quarelio.yitubus.R;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.bean.GetCashHistoryInfo;
import com.quarelio.yitubus.classes.base.BaseActivity;
import com.quarelio.yitubus.classes.wallet.adapter.CashHistoryAdapter;

import cz.msebera.android.httpclient.Header;

import lanvozo.cn.library.net.FAppHttpClient;
import lanvozo.cn.library.views.FUtimateListView;
import lanvozo.cn.library.views.FysXListView;
import lanvozo.cn.library.views.NavigationBar;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_get_cash_history)
public class GetCashHistory extends BaseActivity {
    @ViewById(R.id.navigationBar)
    NavigationBar navigationBar;

    @ViewById(R.id.fUtimateListView)
    FUtimateListView<GetCashHistoryInfo> fUtimateListView;

    /**
     * page is the last page loaded; load more asks for the one after it.
     */
    private int pagesize = 15;
    /**
     * This stays 1 after the first load, because only the load-more branch increments it.
     */
    private int page = 1;

    /**
     * Null until the first successful load. While null, every request asks for page 1 again.
     */
    private CashHistoryAdapter adapter;

    @AfterViews
    void afterViews() {
        navigationBar.callback = this;
        navigationBar.setTitle("提现记录");
        navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
        navigationBar.setLeftButton(R.drawable.return_arrow);

        initListView();

        getCashHistoryList();
    }

    /**
     * Enables load-more and disables refresh, so onRefresh is never reached from the list.
     */
    private void initListView() {
        fUtimateListView.getListView().setPullLoadEnable(true);
        fUtimateListView.getListView().setPullRefreshEnable(false);
        fUtimateListView.getListView().setXListViewListener(new FysXListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getCashHistoryList();
            }
        });
    }

    private void getCashHistoryList() {
        // For example, the first call has no adapter and asks for page 1. After that, with page 1
        // the request is for page 2, and success sets page to 2 so the next pull asks for page 3.
        // A failed load-more leaves page unchanged, so the next pull retries the same page.
        String path = String.format(ApiConstance.kApiGetCashHistory, adapter == null ? 1 : page + 1, pagesize);
        FAppHttpClient.get(this, path, new abstractFJsonHttpResponesHandler() {
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String responseJsonString) {
                // fastjson parses the response body as a JSON array of GetCashHistoryInfo.
                List<GetCashHistoryInfo> tempHistoryList = JSON.parseArray(responseJsonString, GetCashHistoryInfo.class);
                if (adapter != null) {
                    fUtimateListView.loadMoreNotifyDataSetChanged(tempHistoryList);
                    page = page + 1;
                } else {
                    // The adapter is built over the list view's own data source, so rows added
                    // later through loadMoreNotifyDataSetChanged show up in the same adapter.
                    fUtimateListView.getDataSource().addAll(tempHistoryList);
                    adapter = new CashHistoryAdapter(GetCashHistory.this, fUtimateListView.getDataSource());
                    fUtimateListView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // On failure the list's indicator is switched to status 3, and neither page nor
                // adapter changes.
                fUtimateListView.changeIndicaterStatus(3);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }, true);
    }

}
