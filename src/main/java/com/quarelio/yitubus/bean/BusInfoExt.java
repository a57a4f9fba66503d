/*
 * Extends the bus record with a list of photo strings and an attached EnginerInfoDO; both setters
 * keep the object they receive rather than a copy.
 */
package com.quarelio.yitubus.bean;

import java.util.List;

public class BusInfoExt extends BusInfoDO {
    private List<String> photo;
    /**
     * Typed as EnginerInfoDO, not DriverInfoDO.
     */
    private EnginerInfoDO driverInfoDO;

    public List<String> getPhoto() {
        return photo;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public EnginerInfoDO getDriverInfoDO() {
        return driverInfoDO;
    }

    public void setDriverInfoDO(EnginerInfoDO driverInfoDO) {
        this.driverInfoDO = driverInfoDO;
    }
}
