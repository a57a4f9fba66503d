/*
 * Pairs a province name with the list of CityInfoDO entries under it; the list is stored and
 * returned without copying.
 */
package com.quarelio.yitubus.bean;

import java.util.List;

public class CityInfoExt {
    private String province;
    /**
     * Null until setCity is called, so callers that iterate it need a null check.
     */
    private List<CityInfoDO> city;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public List<CityInfoDO> getCity() {
        return city;
    }

    public void setCity(List<CityInfoDO> city) {
        this.city = city;
    }
}
