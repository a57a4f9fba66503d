/*
 * Renders one list row per bus record. getView inflates a new row or reuses a recycled one,
 * caching its views in a ViewHolder stored as the row's tag. It then writes the brand, a plate
 * string built from province plus number, and the head count with a seat suffix.
 */
package com.quarelio.yitubus.classes.bus_manage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarelio.yitubus.R;
import com.quarelio.yitubus.bean.BusInfoDO;

import lanvozo.cn.library.views.BaseListAdapter;

import java.util.List;

public class BusManageAdapter extends BaseListAdapter<BusInfoDO> {

    public BusManageAdapter(Context context, List<BusInfoDO> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BusInfoDO item = getItem(position);
        ViewHolder holder;
        // A new row is inflated only when convertView is null; otherwise the holder is recovered
        // from the tag and the views are simply rebound.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.viewholder_bus_manage, null);
            holder = new ViewHolder();
            holder.tvBusName = (TextView) convertView.findViewById(R.id.tvBusName);
            holder.tvBusNumber = (TextView) convertView.findViewById(R.id.tvBusNumber);
            holder.tvBusSeatName = (TextView) convertView.findViewById(R.id.tvBusSeatName);
            holder.ivBusLogo = (ImageView) convertView.findViewById(R.id.ivBusLogo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvBusName.setText(item.getBrand());
        // Province and number are joined with no separator, so a province prefix "A" and number
        // "12345" show as "A12345".
        holder.tvBusNumber.setText(item.getProvince() + item.getNumber());
        // The head count gets the "座" suffix, so a count of 45 shows as "45座".
        holder.tvBusSeatName.setText(item.getHead_count() + "座");

        return convertView;
    }

    private class ViewHolder {
        TextView tvBusName;
        TextView tvBusNumber;
        TextView tvBusSeatName;
        ImageView ivBusLogo;
    }
}
