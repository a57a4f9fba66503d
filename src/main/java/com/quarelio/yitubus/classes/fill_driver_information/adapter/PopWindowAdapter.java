/*
 * List adapter that turns each EnginerInfoDO into a row showing name and phone, reusing row views
 * through a ViewHolder kept on the view tag.
 */
package com.quarelio.yitubus.classes.fill_driver_information.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarelio.yitubus.R;
import com.quarelio.yitubus.bean.EnginerInfoDO;

import lanvozo.cn.library.views.BaseListAdapter;

import java.util.List;

/**
 * 选择司机弹窗的列表：每行显示司机姓名和电话。
 */
public class PopWindowAdapter extends BaseListAdapter<EnginerInfoDO> {
    public PopWindowAdapter(Context context, List<EnginerInfoDO> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EnginerInfoDO item = getItem(position);
        ViewHolder holder;
        // A null convertView means no recycled row: inflate the layout and cache its two TextViews
        // in a holder on the tag; otherwise the cached holder is reused, so findViewById is not
        // repeated.
        if (convertView == null) {
            // Inflated with a null parent, so the root layout params from the XML are not applied.
            convertView = mInflater.inflate(R.layout.viewholder_pop_driver, null);
            holder = new ViewHolder();
            holder.tvDriverName = (TextView) convertView.findViewById(R.id.tvDriverName);
            holder.tvDriverPhone = (TextView) convertView.findViewById(R.id.tvDriverPhone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, for new and reused rows alike, so a recycled row never keeps the
        // previous item's text.
        holder.tvDriverName.setText(item.getName());
        holder.tvDriverPhone.setText(item.getPhone());
        return convertView;
    }

    private class ViewHolder {
        TextView tvDriverName;
        TextView tvDriverPhone;
    }
}
