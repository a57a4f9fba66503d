/*
 * Flat record for a driver account: numeric id and authorization value, name, city id, phone,
 * password, company name and address, a description and an amount, each behind a plain getter and
 * setter with no validation.
 */
package com.quarelio.yitubus.bean;

/**
 * Not a BaseDO subclass, so it does not inherit Serializable.
 */
public class DriverInfoDO {
    private Integer d_id;
    private Integer authorization;
    private String name;
    /**
     * A String here, while CityInfoDO keeps its id as an int, so matching the two needs a
     * conversion.
     */
    private String city_id;
    private String phone;
    private String password;
    private String com_name;
    private String com_addr;
    private String des;
    /**
     * Kept as a String, so any arithmetic must parse it first, and malformed text fails only at
     * that point.
     */
    private String money;

    public Integer getD_id() {
        return d_id;
    }

    public void setD_id(Integer d_id) {
        this.d_id = d_id;
    }

    public Integer getAuthorization() {
        return authorization;
    }

    public void setAuthorization(Integer authorization) {
        this.authorization = authorization;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCom_name() {
        return com_name;
    }

    public void setCom_name(String com_name) {
        this.com_name = com_name;
    }

    public String getCom_addr() {
        return com_addr;
    }

    public void setCom_addr(String com_addr) {
        this.com_addr = com_addr;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
