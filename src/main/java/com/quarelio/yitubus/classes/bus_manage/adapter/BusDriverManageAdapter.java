/*
 * Builds one list row per driver record. getView reuses a recycled row through a ViewHolder kept
 * in the row's tag, then fills in the driver's name and phone. It also wires an edit icon that
 * opens the edit screen, passing the row's record as a serializable extra under "driverInfo". Only
 * the row at position 0 shows the divider view.
 */
package com.quarelio.yitubus.classes.bus_manage.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarelio.yitubus.R;
import com.quarelio.yitubus.bean.EnginerInfoDO;
import com.quarelio.yitubus.classes.bus_manage.EditBusDriverInformationActivity_;

import lanvozo.cn.library.views.BaseListAdapter;

import java.util.List;

public class BusDriverManageAdapter extends BaseListAdapter<EnginerInfoDO> {

    /**
     * Kept for the click handler, which builds the edit Intent from this context and starts the
     * activity with it.
     */
    Context context;

    public BusDriverManageAdapter(Context context, List<EnginerInfoDO> list) {
        super(context, list);
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the anonymous click listener can capture the record for this position.
        // Every bind attaches a new listener, so a recycled row always opens the record of its
        // latest position.
        final EnginerInfoDO item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            // Inflated only when no recycled row is offered. The holder caches the four looked-up
            // views so that later binds skip findViewById.
            convertView = mInflater.inflate(R.layout.viewholder_bus_deiver_manage, null);
            holder = new ViewHolder();
            holder.tvDeiverName = (TextView) convertView.findViewById(R.id.tvDeiverName);
            holder.tvDeiverPhone = (TextView) convertView.findViewById(R.id.tvDeiverPhone);
            holder.ivEditDeiverInfo = (ImageView) convertView.findViewById(R.id.ivEditDeiverInfo);
            holder.viewDivied=convertView.findViewById(R.id.view_1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvDeiverName.setText(item.getName());
        // Concatenating with an empty string turns the phone value into a String before setText.
        holder.tvDeiverPhone.setText(item.getPhone() + "");

        holder.ivEditDeiverInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, EditBusDriverInformationActivity_.class);
                Bundle b=new Bundle();
                b.putSerializable("driverInfo", item);
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });

        // Both branches set visibility because rows are recycled. A view first bound at position 0
        // would otherwise keep its divider at a later position. INVISIBLE hides the divider but
        // keeps its space in the layout.
        if(position==0){
            holder.viewDivied.setVisibility(View.VISIBLE);
        }else{
            holder.viewDivied.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvDeiverName;
        TextView tvDeiverPhone;
        ImageView ivEditDeiverInfo;
        View viewDivied;
    }
}
