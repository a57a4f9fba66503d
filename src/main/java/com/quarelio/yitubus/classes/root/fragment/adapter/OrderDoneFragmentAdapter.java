/*
 * Binds rows for finished orders and lets the user open an order's evaluation. getView fills a
 * cached ViewHolder from each OrderInfoExt: route, departure time, head count, invoice choice,
 * remarks and price, and it shows the return time only for round trips. Tapping the see-evaluation
 * view calls seeCommit with the order id. seeCommit GETs that order's appraisal, parses the JSON
 * into AppraiseInfoDO and starts EvaluateActivity_ with it. A denied request shows its message in
 * a toast, and a network failure shows the network-error text. A refresh callback can be stored
 * through setCallBack.
 */
package com.quarelio.yitubus.classes.root.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quarelio.yitubus.R;
import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.bean.AppraiseInfoDO;
import com.quarelio.yitubus.bean.OrderInfoExt;
import com.quarelio.yitubus.classes.evaluate.EvaluateActivity_;
import com.quarelio.yitubus.classes.root.fragment.Interface.OrderFragmentAdapterCallBack;
import com.quarelio.yitubus.core.BusiConstance;
import com.quarelio.yitubus.utils.SafeGetParamsUtility;
import com.quarelio.yitubus.utils.StringUtils;
import com.quarelio.yitubus.utils.TimeUtils;

import cz.msebera.android.httpclient.Header;

import lanvozo.cn.library.net.FAppHttpClient;
import lanvozo.cn.library.net.FJsonHttpResponesHandler;
import lanvozo.cn.library.views.BaseListAdapter;

import java.util.List;

import org.json.JSONObject;

public class OrderDoneFragmentAdapter extends BaseListAdapter<OrderInfoExt> {
    /**
     * The adapter's context is used to send requests, show toasts and start activities, so it must
     * be able to start an Activity.
     */
    private Context context;
    private OrderFragmentAdapterCallBack callBack;

    public OrderDoneFragmentAdapter(Context context, List<OrderInfoExt> orderInfoList) {
        super(context, orderInfoList);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OrderInfoExt item = getItem(position);
        final ViewHolder holder;
        // The row is inflated without a parent, so the layout's root parameters are not applied
        // here; the holder is cached in the view's tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.viewholder_order_done, null);
            holder.ivOrderType = (ImageView) convertView.findViewById(R.id.ivOrderType);
            holder.tvDeparturePlace = (TextView) convertView.findViewById(R.id.tvDeparturePlace);
            holder.tvDestination = (TextView) convertView.findViewById(R.id.tvDestination);
            holder.tvDepartureTime = (TextView) convertView.findViewById(R.id.tvDepartureTime);
            holder.tvReturnTime = (TextView) convertView.findViewById(R.id.tvReturnTime);
            holder.tvPassageNumber = (TextView) convertView.findViewById(R.id.tvPassageNumber);
            holder.tvNeedBill = (TextView) convertView.findViewById(R.id.tvNeedBill);
            holder.tvRemarks = (TextView) convertView.findViewById(R.id.tvRemarks);
            holder.tvRemarks = (TextView) convertView.findViewById(R.id.tvRemarks);
            holder.tvOrderStatus = (TextView) convertView.findViewById(R.id.tvOrderStatus);
            holder.tvOrderPrice = (TextView) convertView.findViewById(R.id.tvOrderPrice);
            holder.vDiviedLine = convertView.findViewById(R.id.vDiviedLine);
            holder.tvSeeEva = (TextView) convertView.findViewById(R.id.tvSeeEva);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A one-way order hides the return-time line with GONE so it takes no space. A round trip
        // shows the other icon and a back_time formatted like the departure time.
        if (item.getIs_round() == BusiConstance.NOT_ROUND_ORDER) {
            holder.ivOrderType.setImageResource(R.drawable.order_fragment_icon_2);
            holder.tvReturnTime.setVisibility(View.GONE);
        } else {
            holder.ivOrderType.setImageResource(R.drawable.order_fragment_icon_1);
            holder.tvReturnTime.setVisibility(View.VISIBLE);
            holder.tvReturnTime.setText("返回时间 : " + TimeUtils.getStrTime(item.getBack_time(), BusiConstance.TIME_FORMAT_TYPE_ONE));
        }

        // SafeGetParamsUtility wraps each city and address part before the two are joined with two
        // spaces, for example city "A" and address "B" give "A  B".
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
        holder.tvRemarks.setText("特殊需求 :" + item.getMsg());
        // offer_price is formatted by StringUtils.getStringFromDoubleFromet and then given the
        // yuan suffix.
        holder.tvOrderPrice.setText(StringUtils.getStringFromDoubleFromet(item.getOffer_price()) + "元");
        // A new listener is set on each bind and captures this row's item, so a recycled view
        // always asks for the order it is showing now.
        holder.tvSeeEva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seeCommit(item.getO_id());
            }
        });
        return convertView;
    }

    /**
     * A null argument is ignored, so once a callback is set this method cannot clear it.
     */
    public void setCallBack(OrderFragmentAdapterCallBack callBack) {
        if (callBack != null) {
            this.callBack = callBack;
        }
    }

    /**
     * kApiGetAppraiseByOrder is a format string that takes the integer order id.
     */
    private void seeCommit(int orderId) {
        String path = String.format(ApiConstance.kApiGetAppraiseByOrder, orderId);
        FAppHttpClient.get(context, path, new FJsonHttpResponesHandler() {
            @Override
            public void onJsonObjectSuccess(int statusCode, Header[] headers, String response) {
                // fastjson maps the response string straight onto AppraiseInfoDO, which is then
                // passed as a Serializable extra under the key "AppraiseInfoDO" for
                // EvaluateActivity_ to read.
                AppraiseInfoDO appraiseInfoDO = JSON.parseObject(response, AppraiseInfoDO.class);
                Intent intent = new Intent(context, EvaluateActivity_.class);
                Bundle b = new Bundle();
                b.putSerializable("AppraiseInfoDO", appraiseInfoDO);
                intent.putExtras(b);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The base failure handling runs first, then a short toast shows the generic
                // network-error text.
                Toast.makeText(context, ApiConstance.kApiNetwordError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestDeny(String ErrorMessage) {
                super.onRequestDeny(ErrorMessage);
                // A denial shows the server's message as given.
                Toast.makeText(context, ErrorMessage, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }, true);
    }

    /**
     * Caches the looked-up child views of one row; it is stored in the row's tag.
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
        TextView tvOrderStatus;
        TextView tvOrderPrice;
        TextView tvSeeEva;
        View vDiviedLine;
    }
}
