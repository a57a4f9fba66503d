/*
 * Binds each DriverInfoDO in the adapter's list to a row showing its name and phone, and hides the
 * divider under the last row. Rows are recycled, and their child views are looked up once and
 * cached in a ViewHolder kept as the view's tag.
 */
package com.quarelio.yitubus.classes.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarelio.yitubus.R;
import com.quarelio.yitubus.bean.DriverInfoDO;

import lanvozo.cn.library.views.BaseListAdapter;

import java.util.List;

public class WalletAdapter extends BaseListAdapter<DriverInfoDO> {
	public WalletAdapter(Context context, List<DriverInfoDO> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DriverInfoDO info = getItem(position);
		ViewHolder viewHolder;
		// With no recycled row, the layout is inflated and its children looked up once; otherwise
		// the cached holder comes back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.viewholder_bus_deiver_manage, null);
			viewHolder = new ViewHolder();
			viewHolder.tvDeiverName = (TextView) convertView.findViewById(R.id.tvDeiverName);
			viewHolder.tvDeiverPhone = (TextView) convertView.findViewById(R.id.tvDeiverPhone);
			viewHolder.ivEditDeiverInfo = (ImageView) convertView.findViewById(R.id.ivEditDeiverInfo);
			viewHolder.viewDivied = convertView.findViewById(R.id.view_1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvDeiverName.setText(info.getName());
		viewHolder.tvDeiverPhone.setText(info.getPhone());
		// 最后一项不显示分隔线
		if (position == getCount() - 1) {
			// With 5 items, only position 4 hides its divider; INVISIBLE still keeps the divider's
			// layout space.
			viewHolder.viewDivied.setVisibility(View.INVISIBLE);
		} else {
			// This must be set every time, because a recycled view may last have shown the final
			// row.
			viewHolder.viewDivied.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvDeiverName;// 姓名
		TextView tvDeiverPhone;// 电话
		ImageView ivEditDeiverInfo;// 编辑
		View viewDivied;// 下面虚线背景
	}
}
