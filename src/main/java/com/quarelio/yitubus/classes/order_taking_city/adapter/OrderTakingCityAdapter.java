/*
 * Lists provinces, each row showing a province name above a non-scrolling grid of its cities.
 * Every bind builds a fresh OrderTakingGridAdapter for the row's cities and hands it the same
 * selectedCity list and the same listener. A tap in any province therefore changes one shared
 * selection, and a recycled row redraws from that list rather than from its previous grid.
 */
package com.quarelio.yitubus.classes.order_taking_city.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarelio.yitubus.R;
import com.quarelio.yitubus.bean.CityInfoDO;
import com.quarelio.yitubus.bean.CityInfoExt;
import com.quarelio.yitubus.classes.order_taking_city.Interface.OnCitySelectedListener;

import lanvozo.cn.library.views.BaseListAdapter;
import lanvozo.cn.library.views.NoScrollGridView;

import java.util.List;

public class OrderTakingCityAdapter extends BaseListAdapter<CityInfoExt> {

    private Context context;
    /**
     * Passed to every grid as is, not copied, so the grids' adds and removes land in this one
     * list; if it is null, each grid makes its own empty list and selections are lost when the row
     * is bound again.
     */
    private List<CityInfoDO> selectedCity;

    private OnCitySelectedListener onCitySelectedListener;

    /**
     * Only rows bound after this call get the listener, since getView copies the current value
     * into each new grid.
     */
    public void setOnCitySelectedListener(OnCitySelectedListener onCitySelectedListener) {
        this.onCitySelectedListener = onCitySelectedListener;
    }

    public OrderTakingCityAdapter(Context context, List<CityInfoExt> data, List<CityInfoDO> selectedCity) {
        super(context, data);
        this.context = context;
        this.selectedCity = selectedCity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final CityInfoExt item = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.viewholder_taking_order_city, null);
            holder.tvProvince = (TextView) convertView.findViewById(R.id.tvProvince);
            holder.gdCity = (NoScrollGridView) convertView.findViewById(R.id.gdCity);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.tvProvince.setText(item.getProvince());
        OrderTakingGridAdapter orderTakingGridAdapter = new OrderTakingGridAdapter(context, item.getCity(), selectedCity);
        holder.gdCity.setAdapter(orderTakingGridAdapter);

        orderTakingGridAdapter.setOnCitySelectedListener(onCitySelectedListener);

        return convertView;
    }

    class ViewHolder {
        TextView tvProvince;
        NoScrollGridView gdCity;
    }

}
