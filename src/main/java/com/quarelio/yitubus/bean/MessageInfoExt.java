/*
 * Adds a free-text extra field and a driver-assignment status to a message.
 */
package com.quarelio.yitubus.bean;

public class MessageInfoExt extends MessageInfoDO {
    private String ext_info;
    /**
     * An int, so it reads 0 when never set, a value outside both listed codes.
     */
    private int do_enginer_status;// 1 已指定  2未指定

    public String getExt_info() {
        return ext_info;
    }

    public void setExt_info(String ext_info) {
        this.ext_info = ext_info;
    }

    public int getDo_enginer_status() {
        return do_enginer_status;
    }

    public void setDo_enginer_status(int do_enginer_status) {
        this.do_enginer_status = do_enginer_status;
    }
}
