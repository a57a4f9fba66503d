/*
 * Serializable record of one bus: a numeric id, brand, province, number, registration date, head
 * count and two card fields, each held as given behind a getter and setter.
 */
package com.quarelio.yitubus.bean;

public class BusInfoDO extends BaseDO {
    /**
     * Boxed Integer, so an id that was never set reads null, where a primitive would default to 0.
     */
    private Integer bus_id;
    private String brand;
    private String province;
    private String number;
    /**
     * The registration date is kept as a String, and nothing here parses it or checks its format.
     */
    private String reg_date;
    private Integer head_count;
    /**
     * Both card fields are plain Strings; whatever value is set is stored without validation.
     */
    private String licensed_card;
    private String certificate_card;

    public Integer getBus_id() {
        return bus_id;
    }

    public void setBus_id(Integer bus_id) {
        this.bus_id = bus_id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public Integer getHead_count() {
        return head_count;
    }

    /**
     * No range check, so zero or negative counts are stored as given.
     */
    public void setHead_count(Integer head_count) {
        this.head_count = head_count;
    }

    public String getLicensed_card() {
        return licensed_card;
    }

    public void setLicensed_card(String licensed_card) {
        this.licensed_card = licensed_card;
    }

    public String getCertificate_card() {
        return certificate_card;
    }

    public void setCertificate_card(String certificate_card) {
        this.certificate_card = certificate_card;
    }
}
