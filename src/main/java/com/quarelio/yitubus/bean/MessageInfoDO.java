/*
 * Holds one message: an id, an integer message type, text content, an integer handling type and a
 * creation time.
 */
package com.quarelio.yitubus.bean;

public class MessageInfoDO {
    /**
     * The id and both type codes are primitive ints and read 0 when unset; only create_time is
     * boxed and can be null.
     */
    private int id;
    private int message_type;
    private String message_content;
    /**
     * What each code value means is not defined in this class.
     */
    private int deal_type;
    private Integer create_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMessage_type() {
        return message_type;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    public String getMessage_content() {
        return message_content;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public int getDeal_type() {
        return deal_type;
    }

    public void setDeal_type(int deal_type) {
        this.deal_type = deal_type;
    }

    public Integer getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Integer create_time) {
        this.create_time = create_time;
    }
}
