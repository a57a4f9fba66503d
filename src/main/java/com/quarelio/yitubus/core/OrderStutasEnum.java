/*
 * Three offer states, each pairing an integer code from 0 to 2 with display text.
 */
package com.quarelio.yitubus.core;

/**
 * 报价状态枚举
 */
public enum OrderStutasEnum {

    WAITTING(0, "待报价"),
    TAKE_ORDER_WAITTING(1, "接单中"),
    TAKE_ORDER_SUCCESS(2, "接单成功");

    /**
     * Set explicitly in the constructor; it matches ordinal() today, but only getCode gives the
     * stated value.
     */
    private int code;

    private String desc;

    OrderStutasEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
