/*
 * Callbacks the city grid adapter fires when a tapped city joins the shared selection or leaves
 * it.
 */
package com.quarelio.yitubus.classes.order_taking_city.Interface;

import com.quarelio.yitubus.bean.CityInfoDO;

public interface OnCitySelectedListener {
    /**
     * 选中城市的回调
     */
    void onCitySelected(String cityName, String code, int position, CityInfoDO cityInfoDO);

    /**
     * 取消选中城市的回调
     */
    void onCityUnSelected(String cityName, String code,int position, CityInfoDO cityInfoDO);
}
