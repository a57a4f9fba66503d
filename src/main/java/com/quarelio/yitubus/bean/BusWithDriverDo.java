/*
 * Carries a list of buses alongside a list of drivers; both lists are null until set, and the
 * getters hand out the stored lists themselves, not copies.
 */
package com.quarelio.yitubus.bean;

import java.util.List;

public class BusWithDriverDo {
    List<BusInfoExt> bus_info;
    List<EnginerInfoDO> enginer_info;

    public List<BusInfoExt> getBus_info() {
        return bus_info;
    }

    public void setBus_info(List<BusInfoExt> bus_info) {
        this.bus_info = bus_info;
    }

    public List<EnginerInfoDO> getEnginer_info() {
        return enginer_info;
    }

    public void setEnginer_info(List<EnginerInfoDO> enginer_info) {
        this.enginer_info = enginer_info;
    }
}
