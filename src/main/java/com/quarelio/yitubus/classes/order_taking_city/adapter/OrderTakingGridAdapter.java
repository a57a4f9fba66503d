package com.quarelio.yitubus.classes.order_taking_city.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarelio.yitubus.R;
import com.quarelio.yitubus.bean.CityInfoDO;
import com.quarelio.yitubus.classes.order_taking_city.Interface.OnCitySelectedListener;

import lanvozo.cn.library.views.BaseListAdapter;

import java.util.List;

/**
 * Grid of one province's cities. Tapping a city toggles its selected state and reports the change
 * through the listener.
 */
public class OrderTakingGridAdapter  extends BaseListAdapter<CityInfoDO> {

    private List<CityInfoDO> selectedCity;
    private List<CityInfoDO> cityInfoDOs;
    private OnCitySelectedListener onCitySelectedListener;

    public OrderTakingGridAdapter(Context context, List<CityInfoDO> data, List<CityInfoDO> selectedCity){
        super(context, data);
        this.cityInfoDOs = data;
        this.selectedCity = selectedCity;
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
        final ViewHolder holder1 = holder;
        holder.tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The view's selected state is the only record of the toggle. Both callbacks pass
                // an empty code.
                if (holder1.tvCity.isSelected()) {
                    holder1.tvCity.setSelected(false);

                    if(onCitySelectedListener != null){
                        onCitySelectedListener.onCityUnSelected(holder1.tvCity.getText().toString(), "", position,item);
                    }

                }else{
                    holder1.tvCity.setSelected(true);

                    if(onCitySelectedListener != null){
                        onCitySelectedListener.onCitySelected(holder1.tvCity.getText().toString(), "", position,item);
                    }

                }

            }
        });
        // callOnClick runs the toggle listener above, so a city found in selectedCity that is not
        // selected yet is selected and its callback fires; binding the same cell again leaves it.
        if (selectedCity != null) {
            for (CityInfoDO temp : selectedCity) {
                if (temp.getCity_Id() == item.getCity_Id() && !holder.tvCity.isSelected()) {
                    holder.tvCity.callOnClick();
                }
            }
        }
        return convertView;
    }

    public void setSelectedCity(List<CityInfoDO> tempOrderList) {
    }

    public void setOnCitySelectedListener(OnCitySelectedListener onCitySelectedListener) {
        this.onCitySelectedListener = onCitySelectedListener;
    }

    private class ViewHolder {
        TextView tvCity;
    }

}
