package com.quarelio.yitubus.classes.order_taking_city.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarelio.yitubus.R;
import com.quarelio.yitubus.bean.CityInfoDO;
import com.quarelio.yitubus.classes.order_taking_city.Interface.OnCitySelectedListener;

import lanvozo.cn.library.views.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of one province's cities. Tapping a city toggles it in selectedCity, which every province's
 * grid shares, and reports the change through the listener; binding only shows that state.
 */
public class OrderTakingGridAdapter  extends BaseListAdapter<CityInfoDO> {

    private List<CityInfoDO> selectedCity;
    private List<CityInfoDO> cityInfoDOs;
    private OnCitySelectedListener onCitySelectedListener;

    public OrderTakingGridAdapter(Context context, List<CityInfoDO> data, List<CityInfoDO> selectedCity){
        super(context, data);
        this.cityInfoDOs = data;
        this.selectedCity = selectedCity != null ? selectedCity : new ArrayList<CityInfoDO>();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final CityInfoDO item = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_taking_order_city, null);
            holder = new ViewHolder();
            holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvCity.setText(item.getCity_name());
        // Shown from selectedCity, so a recycled cell takes its own city's state.
        holder.tvCity.setSelected(indexOf(item) >= 0);
        final ViewHolder holder1 = holder;
        holder.tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // selectedCity records the toggle and the view shows it. Both callbacks pass an
                // empty code.
                int index = indexOf(item);
                if (index >= 0) {
                    holder1.tvCity.setSelected(false);
                    selectedCity.remove(index);

                    if(onCitySelectedListener != null){
                        onCitySelectedListener.onCityUnSelected(holder1.tvCity.getText().toString(), "", position,item);
                    }

                }else{
                    holder1.tvCity.setSelected(true);
                    selectedCity.add(item);

                    if(onCitySelectedListener != null){
                        onCitySelectedListener.onCitySelected(holder1.tvCity.getText().toString(), "", position,item);
                    }

                }

            }
        });
        return convertView;
    }

    /** Where the city stands in selectedCity, matched by id, or -1. */
    private int indexOf(CityInfoDO item) {
        for (int i = 0; i < selectedCity.size(); i++) {
            if (selectedCity.get(i).getCity_Id() == item.getCity_Id()) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectedCity(List<CityInfoDO> selectedCity) {
    }

    public void setOnCitySelectedListener(OnCitySelectedListener onCitySelectedListener) {
        this.onCitySelectedListener = onCitySelectedListener;
    }

    private class ViewHolder {
        TextView tvCity;
    }

}
