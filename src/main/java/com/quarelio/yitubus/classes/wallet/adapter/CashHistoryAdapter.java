/*
 * Adapter that renders each GetCashHistoryInfo as a three-text row, using the same inflate-once
 * ViewHolder pattern as PopWindowAdapter.
 */
package com.quarelio.yitubus.classes.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarelio.yitubus.R;
import com.quarelio.yitubus.bean.GetCashHistoryInfo;
import com.quarelio.yitubus.utils.TimeUtils;

import lanvozo.cn.library.views.BaseListAdapter;

import java.util.List;

/**
 * 提现记录：每行显示银行与账号、金额和申请时间。
 */
public class CashHistoryAdapter extends BaseListAdapter<GetCashHistoryInfo> {
    public CashHistoryAdapter(Context context, List<GetCashHistoryInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GetCashHistoryInfo item = getItem(position);
        ViewHolder holder;
        // Only a fresh row is inflated and gets its three TextViews looked up; a recycled row
        // takes them from its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.viewholder_cash_history, null);
            holder = new ViewHolder();
            holder.tvCashBank = (TextView) convertView.findViewById(R.id.tvCashBank);
            holder.tvCashMoney = (TextView) convertView.findViewById(R.id.tvCashMoney);
            holder.tvCashTime = (TextView) convertView.findViewById(R.id.tvCashTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Bank and account are joined by two spaces; string concatenation turns a null field into
        // the text "null".
        holder.tvCashBank.setText(item.getBank() + "  " + item.getAccount());
        // The amount string is shown as received with 元 appended, for example "150.00" becomes
        // "150.00元".
        holder.tvCashMoney.setText(item.getCash() + "元");
        // Formatted by TimeUtils.getStrTime with the pattern yyyy-MM-dd HH:mm, which gives minute
        // precision.
        holder.tvCashTime.setText(TimeUtils.getStrTime(item.getCreate_time(), "yyyy-MM-dd HH:mm"));
        return convertView;
    }

    private class ViewHolder {
        TextView tvCashBank;
        TextView tvCashMoney;
        TextView tvCashTime;
    }
}
