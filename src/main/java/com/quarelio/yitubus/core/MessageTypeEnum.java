/*
 * Message types, each pairing a numeric code with a description; the codes are sparse, and -1
 * marks broadcast messages.
 */
package com.quarelio.yitubus.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息类型枚举
 */
public enum MessageTypeEnum {

    FOR_ALL_USER(-1, "后台群发"),
    ORDER_TAKE_SUCCESS(2, "接单成功"),
    ORDER_TAKE_FAILED(3, "接单失败"),
    ORDER_CLOSE(5, "客户订单取消"),
    ORDER_EXPIRE(8, "订单过期失效");

    private int code;

    private String desc;

    MessageTypeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Builds a new HashMap from code to description on each call; looking up a code not in the
     * enum gives null.
     */
    public static Map<Integer, String> getMessageTypeEnumMap() {
        Map<Integer, String> map = new HashMap<>();
        for (MessageTypeEnum messageTypeEnum : MessageTypeEnum.values()) {
            map.put(messageTypeEnum.getCode(), messageTypeEnum.getDesc());
        }

        return map;
    }
}
