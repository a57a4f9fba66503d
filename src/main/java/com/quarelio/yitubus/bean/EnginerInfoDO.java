/*
 * Serializable record of one person's id, name and phone; PopWindowAdapter shows the name and
 * phone in each row, and BusInfoExt attaches one to a bus.
 */
package com.quarelio.yitubus.bean;

public class EnginerInfoDO extends BaseDO {
    private Integer e_id;
    private String name;
    private String phone;

    public Integer getE_id() {
        return e_id;
    }

    public void setE_id(Integer e_id) {
        this.e_id = e_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
