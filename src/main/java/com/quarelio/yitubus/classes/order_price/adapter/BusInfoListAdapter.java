/*
 * Shows buses as rows that the user ticks by tapping each row's background image. Each tap flips
 * that image's selected state and keeps a running seat total and a map of chosen bus ids in step.
 * Callers read the two results through getCurrentSelectedCarSeat and getCurrentSelectedCarIds, and
 * both cover only taps made since this adapter was built.
 */
package com.quarelio.yitubus.classes.order_price.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarelio.yitubus.R;
import com.quarelio.yitubus.bean.BusInfoDO;

import lanvozo.cn.library.views.BaseListAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BusInfoListAdapter extends BaseListAdapter<BusInfoDO> {
	/**
	 * Sum of head_count over the selected buses; e.g. selecting buses of 45 and 33 seats gives 78,
	 * and deselecting the 45-seat one leaves 33.
	 */
	private int currentBusSelectSeat=0;
	/**
	 * Keyed by bus_id with the same id as value. A key's presence is what marks a bus as selected,
	 * and getView reads it to restore the flag on reused rows.
	 */
	private Map<Integer, Integer> selectBusIds = new HashMap<>();
	
	public BusInfoListAdapter(Context context,
			List<BusInfoDO> dataSource) {
		super(context, dataSource);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BusInfoDO item = getItem(position);
		
		ViewHolder holder;
		if(convertView == null){
			// A row view is inflated only when no recycled one is offered; its child views are
			// looked up once and cached in a ViewHolder kept as the view's tag.
			convertView = mInflater.inflate(R.layout.viewholder_order_price_businfo, null);
			holder = new ViewHolder();
			holder.tvBusName = (TextView) convertView.findViewById(R.id.tvBusName);
			holder.tvBusNumber = (TextView) convertView.findViewById(R.id.tvBusNumber);
			holder.tvBusSeatName = (TextView) convertView.findViewById(R.id.tvBusSeatName);
			holder.ivBusLogo = (ImageView) convertView.findViewById(R.id.ivBusLogo);
			holder.ivBg = (ImageView) convertView.findViewById(R.id.ivBg);
			convertView.setTag(holder);
		}else
			holder = (ViewHolder) convertView.getTag();
		
		holder.tvBusName.setText(item.getBrand());
		holder.tvBusSeatName.setText(item.getHead_count()+"座");
		holder.tvBusNumber.setText(item.getProvince()+item.getNumber());
		
		// The flag is set from the selected ids, so a recycled view shows this bus's own state.
		holder.ivBg.setSelected(selectBusIds.containsKey(item.getBus_id()));
		final ViewHolder finalHolder=holder;
		// A new listener is set on every bind, so a reused view always toggles the bus it
		// currently shows rather than the one it was first built for.
		holder.ivBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(finalHolder.ivBg.isSelected()){
					finalHolder.ivBg.setSelected(false);
					currentBusSelectSeat=currentBusSelectSeat-item.getHead_count();
					selectBusIds.remove(item.getBus_id());
				}else{
					finalHolder.ivBg.setSelected(true);
					currentBusSelectSeat=currentBusSelectSeat+item.getHead_count();
					selectBusIds.put(item.getBus_id(), item.getBus_id());
				}
			}
		});
		return convertView;
	}
	
	public int getCurrentSelectedCarSeat(){return currentBusSelectSeat;}
	
	/**
	 * Joins the ids with commas: index counts down from the map size and a comma follows every id
	 * but the last, so three ids give "a,b,c" and an empty map gives an empty string. The order is
	 * HashMap iteration order, not tap order.
	 */
	public String getCurrentSelectedCarIds(){
		String ids="";
		int index=selectBusIds.size();
		Iterator<Map.Entry<Integer, Integer>> it=selectBusIds.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<Integer, Integer> entry=it.next();
			ids+=String.valueOf(entry.getValue());
			if(index>1)
				ids+=",";
			index--;
		}
		return ids;
	}
	
	private class ViewHolder{
		TextView tvBusName, tvBusNumber, tvBusSeatName;
		ImageView ivBusLogo, ivBg;
	}
}
