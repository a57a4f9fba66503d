/*
 * Shows the message list with pull-to-refresh and load-more and acts on taps. getMessageList
 * always fetches page 1, creating the adapter on the first success and replacing the rows after
 * that, then sets page to 2; LoadMoreMessageList fetches the current page and advances it. Marking
 * a message read, clearing read messages and the activity's refreshData broadcast path all end in
 * getMessageList. Tapping an unread message marks it read, and tapping an order-taken message
 * opens the driver form when both ids are present and driver info is unfilled.
 */
package com.quarelio.yitubus.classes.root.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quarelio.yitubus.R;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.bean.MessageInfoExt;
import com.quarelio.yitubus.classes.base.BaseFragment;
import com.quarelio.yitubus.classes.fill_driver_information.FillDriverInformationActivity_;
import com.quarelio.yitubus.classes.root.fragment.adapter.MessageFragmentAdapter;
import com.quarelio.yitubus.core.BusiConstance;
import com.quarelio.yitubus.core.MessageTypeEnum;

import cz.msebera.android.httpclient.Header;

import lanvozo.cn.library.net.FAppHttpClient;
import lanvozo.cn.library.views.FUtimateListView;
import lanvozo.cn.library.views.FysXListView;
import lanvozo.cn.library.views.NavigationBar;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_root_message)
public class MessageFragment extends BaseFragment implements NavigationBar.INaviEventCallback{
    @ViewById(R.id.fUtimateListView)
    FUtimateListView<MessageInfoExt> fUtimateListView;
    @ViewById(R.id.navigationBar)
    NavigationBar navigationBar;

    /**
     * Null until the first successful load; getMessageList and onHiddenChanged use it to tell a
     * first load from a refresh.
     */
    private MessageFragmentAdapter adapter;
    /**
     * Created in afterViews; it runs the delayed and posted reloads, all of which onDestroy drops.
     */
    private Handler mHandler;
    /**
     * Next page for load more: every reload sets it to 2, and only a successful load more raises
     * it, so a failed page is requested again. For example, after a reload, load more asks for
     * page 2, and page then becomes 3.
     */
    private int page = 1;
    private int pagesize = 15;

    @AfterViews
    void afterViews(){
        //----------------------------------------------------------------------
        //设置 NavigationBar 事件监听
        //----------------------------------------------------------------------
        navigationBar.callback = this;
        navigationBar.setTitle("消息中心");
        navigationBar.setTitleColor(getResources().getColor(R.color.common_blue));
        // The right button clears read messages through onRightButtonClick.
        navigationBar.setRightTitle("清除已读消息", 10);
        // The refresh listener and the read and delete callbacks post to this handler, so it is
        // created before the list gets its listeners.
        mHandler = new Handler();
        initListView();
        getMessageList();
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
        // When the fragment is shown again with no adapter or no rows, such as after a failed
        // first load, the list is fetched again.
        if (!hidden && (adapter == null || adapter.getData() == null || adapter.getData().size() == 0)) {
            getMessageList();
        }
        super.onHiddenChanged(hidden);
    }
    private void initListView() {
        //----------------------------------------------------------------------
        //设置上拉下拉都可用
        //----------------------------------------------------------------------
        fUtimateListView.getListView().setPullLoadEnable(true);
        fUtimateListView.getListView().setPullRefreshEnable(true);
        fUtimateListView.getListView().setXListViewListener(new FysXListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1 after 1500 ms instead of at once.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMessageList();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {
                LoadMoreMessageList();
            }
        });

        fUtimateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions run one ahead of the data source, so position 1 is the first message.
            MessageInfoExt messageInfoDO = fUtimateListView.getDataSource().get(position-1);

                // Marking a message read triggers a full reload once the server answers.
                if(messageInfoDO.getDeal_type() == BusiConstance.MESSAGE_NOT_READ) {
                    setMessageRead( messageInfoDO.getId());
                }

                if(messageInfoDO.getMessage_type() ==  (MessageTypeEnum.ORDER_TAKE_SUCCESS.getCode())){

                    // getIntValue gives 0 for a missing key, so an ext_info lacking o_id or
                    // offer_id fails the check below.
                    int order_Id = ((JSONObject) JSON.parse(messageInfoDO.getExt_info())).getIntValue("o_id");
                    int offer_Id = ((JSONObject) JSON.parse(messageInfoDO.getExt_info())).getIntValue("offer_id");

                    // Any failed condition, including a zero id, shows the already-filled toast;
                    // otherwise both ids go to the driver form as extras.
                    if( order_Id > 0 && offer_Id > 0 && messageInfoDO.getDo_enginer_status() == BusiConstance.DRIVERINFO_NOT_FILLED){
                        Intent intent = new Intent(getActivity(), FillDriverInformationActivity_.class);
                        intent.putExtra("order_id",order_Id);
                        intent.putExtra("offer_id",offer_Id);
                        startActivity(intent);
                    }else{
                        Toast.makeText(getActivity(), "该订单已经补充过司机信息", Toast.LENGTH_SHORT).show();

                    }
                }

            }
        });
    }

    @Override
    public void onLeftButtonClick() { }

    @Override
    public void onRightButtonClick() {
        deleteReadMessage();
    }

    @Override
    public void onSecondRightButtonClick() {

    }

    /**
     * 刷新消息列表
     */
    private void getMessageList() {
        // Always requests page 1 with the fixed page size, whatever page holds.
        String path = String.format(ApiConstance.kApiGetMessageList,1,pagesize);
        FAppHttpClient.get(getActivity(), path,new abstractFJsonHttpResponesHandler(){
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
                // The response can arrive after the view is gone; without this check the handler
                // would touch a missing list.
                if(fUtimateListView == null)
                    return;
                List<MessageInfoExt> tempMessageList = JSON.parseArray(response, MessageInfoExt.class);
                // Later loads replace the rows; the first success fills the data source and binds
                // a new adapter over it.
                if (adapter != null) {
                    fUtimateListView.refreshNotifyDataSetChanged(tempMessageList);
                }else{
                    fUtimateListView.getDataSource().addAll(tempMessageList);
                    adapter = new MessageFragmentAdapter(getActivity(), fUtimateListView.getDataSource());
                    fUtimateListView.setAdapter(adapter);
                }
                // The next load more asks for page 2.
                page = 2;
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,org.json.JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                fUtimateListView.changeIndicaterStatus(3);
            }
            @Override
            public void onFinish() {
                super.onFinish();
                dismissWaitingDialog();
            }
        },true);
    }

    /**
     * 加载更多消息列表
     */
    private void LoadMoreMessageList() {
        String path = String.format(ApiConstance.kApiGetMessageList,page,pagesize);
        FAppHttpClient.get(getActivity(), path,new abstractFJsonHttpResponesHandler(){
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
                List<MessageInfoExt> tempMessageList = JSON.parseArray(response, MessageInfoExt.class);
                // Appends the fetched rows; page advances only here, on success.
                fUtimateListView.loadMoreNotifyDataSetChanged(tempMessageList);
            page++;
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        },true);
    }

    /**
     *标记消息为已读
     */
    private void setMessageRead(int mId) {
        String Path = String.format(ApiConstance.kApiSetMessageRead,mId);
        FAppHttpClient.get(getActivity(), Path,new abstractFJsonHttpResponesHandler(){
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
                // Posting with no delay runs the reload on the handler's thread after this
                // callback returns.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMessageList();
                    }
                }, 0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        },true);
    }

    /**
     *清除已读消息
     */
    private void deleteReadMessage() {
        // Closed in onFinish, whether the request succeeds or fails.
        startWaitingDialog();
        // On success the list is reloaded from page 1.
        FAppHttpClient.get(getActivity(), ApiConstance.kApiDeleteReadMessage,new abstractFJsonHttpResponesHandler(){
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMessageList();
                    }
                }, 0);
            }
            @Override
            public void onFinish() {
                super.onFinish();
                dismissWaitingDialog();
            }
        },true);
    }

    /**
     * Entry point for RootActivity's message broadcast; reloads from page 1.
     */
    public  void refreshData(){
     getMessageList();
    }
}
