/*
 * Holds one city's numeric id and name; it extends neither BaseDO nor Serializable.
 */
package com.quarelio.yitubus.bean;

public class CityInfoDO {
    /**
     * Primitive int, so an unset id reads 0, never null.
     */
    private int city_Id;
    private String city_name;

    public int getCity_Id() {
        return city_Id;
    }

    public void setCity_Id(int city_Id) {
        this.city_Id = city_Id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
