/*
 * Binds rows of open orders whose available actions depend on the order's offer status. In
 * TAKE_ORDER_SUCCESS the row shows the status bar with a waiting-to-go action. It also shows a
 * fill-driver-info action while the driver info is unfilled. In WAITTING only the submit button is
 * shown, and it opens the pricing screen. In TAKE_ORDER_WAITTING the status bar shows the price
 * and a cancel action. Cancel and done each ask for confirmation and then send a GET with the
 * offer id, showing the base adapter's waiting dialog until the request finishes. After success
 * they call OrderFragmentAdapterCallBack so the owner reloads the list.
 */
package com.quarelio.yitubus.classes.root.fragment.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarelio.yitubus.R;
import com.quarelio.yitubus.YituBusApplication;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.bean.OrderInfoExt;
import com.quarelio.yitubus.classes.fill_driver_information.FillDriverInformationActivity_;
import com.quarelio.yitubus.classes.order_price.OrderPriceActivity_;
import com.quarelio.yitubus.classes.root.fragment.Interface.OrderFragmentAdapterCallBack;
import com.quarelio.yitubus.core.BusiConstance;
import com.quarelio.yitubus.core.OrderStutasEnum;
import com.quarelio.yitubus.utils.SafeGetParamsUtility;
import com.quarelio.yitubus.utils.StringUtils;
import com.quarelio.yitubus.utils.TimeUtils;

import cz.msebera.android.httpclient.Header;

import lanvozo.cn.library.net.FAppHttpClient;
import lanvozo.cn.library.net.FJsonHttpResponesHandler;
import lanvozo.cn.library.views.BaseListAdapter;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class OrderFragmentAdapter extends BaseListAdapter<OrderInfoExt> {
    private Context context;
    /**
     * Notified after a cancel or done request succeeds; it stays null until setCallBack is given a
     * non-null value, and each notification is guarded by a null check.
     */
    private OrderFragmentAdapterCallBack callBack;

    public OrderFragmentAdapter(Context context, List<OrderInfoExt> orderInfoList) {
        super(context, orderInfoList);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OrderInfoExt item = getItem(position);
        final ViewHolder holder;
        // The layout is inflated without a parent, and all child views are cached in the holder so
        // recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.viewholder_root_order_item, null);
            holder.ivOrderType = (ImageView) convertView.findViewById(R.id.ivOrderType);
            holder.tvDeparturePlace = (TextView) convertView.findViewById(R.id.tvDeparturePlace);
            holder.tvDestination = (TextView) convertView.findViewById(R.id.tvDestination);
            holder.tvDepartureTime = (TextView) convertView.findViewById(R.id.tvDepartureTime);
            holder.tvReturnTime = (TextView) convertView.findViewById(R.id.tvReturnTime);
            holder.tvPassageNumber = (TextView) convertView.findViewById(R.id.tvPassageNumber);
            holder.tvNeedBill = (TextView) convertView.findViewById(R.id.tvNeedBill);
            holder.tvRemarks = (TextView) convertView.findViewById(R.id.tvRemarks);
            holder.tvRemarks = (TextView) convertView.findViewById(R.id.tvRemarks);
            holder.btnSubmit = (Button) convertView.findViewById(R.id.btn_submit);
            holder.llOrderStatus = (RelativeLayout) convertView.findViewById(R.id.llOrderStatus);
            holder.tvFillBusDrivierInfo = (TextView) convertView.findViewById(R.id.tvFillBusDrivierInfo);
            holder.tvOrderStatus = (TextView) convertView.findViewById(R.id.tvOrderStatus);
            holder.tvOrderPrice = (TextView) convertView.findViewById(R.id.tvOrderPrice);
            holder.tvCancelOrder = (TextView) convertView.findViewById(R.id.tvCancelOrder);
            holder.vDiviedLine = convertView.findViewById(R.id.vDiviedLine);
            holder.tvWaitGo = (TextView) convertView.findViewById(R.id.tvWattingGo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A one-way order hides the return-time line; a round trip shows its icon and a back_time
        // formatted with TIME_FORMAT_TYPE_ONE.
        if (item.getIs_round() == BusiConstance.NOT_ROUND_ORDER) {
            holder.ivOrderType.setImageResource(R.drawable.order_fragment_icon_2);
            holder.tvReturnTime.setVisibility(View.GONE);
        } else {
            holder.ivOrderType.setImageResource(R.drawable.order_fragment_icon_1);
            holder.tvReturnTime.setVisibility(View.VISIBLE);
            holder.tvReturnTime.setText("返回时间 : " + TimeUtils.getStrTime(item.getBack_time(), BusiConstance.TIME_FORMAT_TYPE_ONE));
        }

        // Each location reads as city name, two spaces, then address, and each part passes through
        // SafeGetParamsUtility first.
        holder.tvDeparturePlace.setText(SafeGetParamsUtility.getString(item.getFrom_city_name()) + "  " +
                SafeGetParamsUtility.getString(item.getFrom_address()));
        holder.tvDestination.setText(SafeGetParamsUtility.getString(item.getTo_city_name()) + "  " +
                SafeGetParamsUtility.getString(item.getTo_address()));
        holder.tvDepartureTime.setText("出发时间 : " + TimeUtils.getStrTime(item.getStart_time(), BusiConstance.TIME_FORMAT_TYPE_ONE));
        holder.tvPassageNumber.setText("乘车人数 : " + item.getHead_count() + "人");
        // Only the two invoice constants change this text.
        if (item.getIs_bill() == BusiConstance.NOT_NEED_BILL) {
            holder.tvNeedBill.setText("不开发票");
        } else if (item.getIs_bill() == BusiConstance.NEED_BILL) {
            holder.tvNeedBill.setText("开具发票");
        }
        /*
        * 按报价状态显示对应的操作
        * */
        if (item.getOffer_status() == OrderStutasEnum.TAKE_ORDER_SUCCESS.getCode()) {
            // Accepted order: the status bar is visible, the fill-driver-info link appears only
            // while do_enginer_status is DRIVERINFO_NOT_FILLED, and cancel is replaced by the
            // waiting-to-go action.
            holder.llOrderStatus.setVisibility(View.VISIBLE);
            if (item.getDo_enginer_status() == BusiConstance.DRIVERINFO_NOT_FILLED)
            {
                holder.tvFillBusDrivierInfo.setVisibility(View.VISIBLE);
                holder.vDiviedLine.setVisibility(View.VISIBLE);
            }else
            {
                holder.tvFillBusDrivierInfo.setVisibility(View.GONE);
                holder.vDiviedLine.setVisibility(View.GONE);
            }
            holder.vDiviedLine.setVisibility(View.VISIBLE);
            holder.btnSubmit.setVisibility(View.GONE);
            holder.tvOrderStatus.setText("接单成功");
            holder.tvWaitGo.setVisibility(View.VISIBLE);
            holder.tvCancelOrder.setVisibility(View.GONE);
            holder.tvOrderPrice.setText(item.getOffer_price());
            holder.tvOrderPrice.setText(StringUtils.getStringFromDoubleFromet(item.getOffer_price()) + "元");

        } else if (item.getOffer_status() == OrderStutasEnum.WAITTING.getCode()) {
            // Order not yet priced: only the submit button is shown; the status text and price are
            // not set in this branch.
            holder.llOrderStatus.setVisibility(View.GONE);
            holder.btnSubmit.setVisibility(View.VISIBLE);
            holder.tvWaitGo.setVisibility(View.GONE);
            holder.tvCancelOrder.setVisibility(View.GONE);
        } else if (item.getOffer_status() == OrderStutasEnum.TAKE_ORDER_WAITTING.getCode()) {
            // Offer awaiting acceptance: the driver-info link and divider use INVISIBLE, which
            // keeps their space in the layout, and only cancel is offered.
            holder.llOrderStatus.setVisibility(View.VISIBLE);
            holder.btnSubmit.setVisibility(View.GONE);
            holder.tvOrderStatus.setText("接单中");
            holder.tvFillBusDrivierInfo.setVisibility(View.INVISIBLE);
            holder.vDiviedLine.setVisibility(View.INVISIBLE);
            holder.tvWaitGo.setVisibility(View.GONE);
            holder.tvCancelOrder.setVisibility(View.VISIBLE);
            holder.tvOrderPrice.setText(StringUtils.getStringFromDoubleFromet(item.getOffer_price()) + "元");
        }
        // This listener and the ones below are set again on every bind and capture this row's
        // item, so a recycled view acts on the order it currently shows.
        holder.tvFillBusDrivierInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole OrderInfoExt is passed as a Serializable extra under "OrderInfoDO".
                Intent intent = new Intent(context, FillDriverInformationActivity_.class);
                Bundle b = new Bundle();
                b.putSerializable("OrderInfoDO", item);
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });
        holder.tvWaitGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Completion is allowed only once the customer's back_time has passed. Before
                // that, a toast tells the user the booked return time has not yet arrived.
                if (verifyFinishTime(item.getBack_time())) {
                    // The confirm message is the order_done string formatted with the from and to
                    // addresses. The listener goes with label_ok, and null is passed with
                    // label_cancel.
                    showAlertDialog("确认", String.format(YituBusApplication.mApp.getResources().getString(R.string.order_done), item.getFrom_address(), item.getTo_address()), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Offer ids of zero or below send no request.
                            if (item.getOffer_id() > 0) {
                                doneOffer(item.getOffer_id());
                            }
                        }
                    }, YituBusApplication.mApp.getResources().getString(R.string.label_ok),
                            null, YituBusApplication.mApp.getResources().getString(R.string.label_cancel));
                } else {
                    Toast.makeText(context, "顾客预约的返程时间还没有到，请稍后再试。", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.tvCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel asks for the same kind of confirmation, using the order_cancel string
                // formatted with the two addresses.
                showAlertDialog("确认", String.format(YituBusApplication.mApp.getResources().getString(R.string.order_cancel), item.getFrom_address(), item.getTo_address()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // As with done, an offer id that is not positive is ignored.
                        if (item.getOffer_id() > 0) {
                            cancelOffer(item.getOffer_id());
                        }
                    }
                }, YituBusApplication.mApp.getResources().getString(R.string.label_ok),
                        null, YituBusApplication.mApp.getResources().getString(R.string.label_cancel));
            }
        });
        holder.tvRemarks.setText("特殊需求 :" + item.getMsg());
        holder.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit opens the pricing screen with the same "OrderInfoDO" extra, where a price
                // for a waiting order can be entered.
                Intent intent = new Intent(context, OrderPriceActivity_.class);
                Bundle b = new Bundle();
                b.putSerializable("OrderInfoDO", item);
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * A null argument is ignored, so the stored callback can only be replaced, not cleared.
     */
    public void setCallBack(OrderFragmentAdapterCallBack callBack) {
        if (callBack != null) {
            this.callBack = callBack;
        }
    }

    /**
     * Sends a GET to kApiCancelOrder formatted with the offer id. It shows the waiting dialog
     * first, and onFinish dismisses it.
     */
    private void cancelOffer(int offerId) {
        startWaitingDialog();
        String path = String.format(ApiConstance.kApiCancelOrder, offerId);
        FAppHttpClient.get(context, path, new FJsonHttpResponesHandler() {
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
                // The list is not changed here; the owner is expected to reload it, and the row
                // keeps its old state until that happens.
                if (callBack != null) {
                    callBack.onNeedRefreshData();
                }
            }

            @Override
            public void onRequestDeny(String ErrorMessage) {
                super.onRequestDeny(ErrorMessage);
                // A denied request shows the server's message in a short toast.
                Toast.makeText(context, ErrorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A network failure only gets the base handler's handling and shows no toast here.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFinish() {
                // Runs after success, denial or failure, so the waiting dialog opened in
                // cancelOffer is always closed.
                super.onFinish();
                dismissWaitingDialog();
            }
        }, true);
    }

    /**
     * Marks the offer done through kApiGetOrderDone, with the same dialog, callback and error
     * handling as cancelOffer.
     */
    private void doneOffer(int offerId) {
        startWaitingDialog();
        String path = String.format(ApiConstance.kApiGetOrderDone, offerId);
        FAppHttpClient.get(context, path, new FJsonHttpResponesHandler() {
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
                if (callBack != null) {
                    callBack.onNeedRefreshData();
                }
            }

            @Override
            public void onRequestDeny(String ErrorMessage) {
                super.onRequestDeny(ErrorMessage);
                Toast.makeText(context, ErrorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFinish() {
                // Closes the dialog opened above whatever the request's outcome.
                dismissWaitingDialog();
                super.onFinish();
            }
        }, true);
    }

    /**
     * 验证时间
     */
    private boolean verifyFinishTime(int finishTime) {
        // finishTime is in seconds; the 1000L factor makes the product a long, so 1700000000
        // becomes 1700000000000 ms instead of overflowing an int.
        long finishMillis = finishTime * 1000L;
        long currentMillis = Calendar.getInstance().getTime().getTime();
        // A finish time equal to the current time counts as passed.
        if (finishMillis <= currentMillis) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds one row's child views and is kept in the row's tag.
     */
    class ViewHolder {
        ImageView ivOrderType;
        TextView tvDeparturePlace;
        TextView tvDestination;
        TextView tvDepartureTime;
        TextView tvReturnTime;
        TextView tvPassageNumber;
        TextView tvNeedBill;
        TextView tvRemarks;
        Button btnSubmit;
        RelativeLayout llOrderStatus;
        TextView tvFillBusDrivierInfo;
        TextView tvOrderStatus;
        TextView tvOrderPrice;
        TextView tvCancelOrder;
        TextView tvWaitGo;
        View vDiviedLine;
    }
}
