/*
 * Holds one order's data as snake_case fields with plain getters and setters and no checks. Every
 * numeric field is a boxed Integer, so an absent value stays null. Assigning a null getter result
 * to an int throws NullPointerException.
 */
package com.quarelio.yitubus.bean;

public class OrderInfoDO extends BaseDO {
	/**
	 * The appraise lookup path in ApiConstance refers to this value as o_id.
	 */
	private Integer o_id;
	private String order_code;
	private Integer p_id;
	/**
	 * Each end of the trip is a city id plus a free-text address; OrderInfoExt adds the matching
	 * city names.
	 */
	private Integer from_city_id;
	private String from_address;
	private Integer to_city_id;
	private String to_address;
	/**
	 * Stored as an Integer code rather than a Boolean, so any number, or null, can arrive here.
	 */
	private Integer is_round;
	/**
	 * Like the other times here it is an Integer, so it cannot hold values above 2147483647.
	 */
	private Integer start_time;
	private Integer back_time;
	/**
	 * Nothing here stops a zero or negative count.
	 */
	private Integer head_count;
	private Integer is_bill;
	private String msg;
	private String tel;
	private String address;
	private String bill_title;
	private Integer exp_time;
	/**
	 * A raw Integer code; OrderInfoExt keeps a separate offer_status with its own message text.
	 */
	private Integer status;
	/**
	 * created_at and updated_at change only when whoever fills the object sets them; no setter
	 * touches them.
	 */
	private Integer created_at;
	private Integer updated_at;

	public Integer getO_id() {
		return o_id;
	}

	public void setO_id(Integer o_id) {
		this.o_id = o_id;
	}

	public String getOrder_code() {
		return order_code;
	}

	public void setOrder_code(String order_code) {
		this.order_code = order_code;
	}

	public Integer getP_id() {
		return p_id;
	}

	public void setP_id(Integer p_id) {
		this.p_id = p_id;
	}

	public Integer getFrom_city_id() {
		return from_city_id;
	}

	public void setFrom_city_id(Integer from_city_id) {
		this.from_city_id = from_city_id;
	}

	public String getFrom_address() {
		return from_address;
	}

	public void setFrom_address(String from_address) {
		this.from_address = from_address;
	}

	public Integer getTo_city_id() {
		return to_city_id;
	}

	public void setTo_city_id(Integer to_city_id) {
		this.to_city_id = to_city_id;
	}

	public String getTo_address() {
		return to_address;
	}

	public void setTo_address(String to_address) {
		this.to_address = to_address;
	}

	public Integer getIs_round() {
		return is_round;
	}

	public void setIs_round(Integer is_round) {
		this.is_round = is_round;
	}

	public Integer getStart_time() {
		return start_time;
	}

	public void setStart_time(Integer start_time) {
		this.start_time = start_time;
	}

	public Integer getBack_time() {
		return back_time;
	}

	public void setBack_time(Integer back_time) {
		this.back_time = back_time;
	}

	public Integer getHead_count() {
		return head_count;
	}

	public void setHead_count(Integer head_count) {
		this.head_count = head_count;
	}

	public Integer getIs_bill() {
		return is_bill;
	}

	public void setIs_bill(Integer is_bill) {
		this.is_bill = is_bill;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBill_title() {
		return bill_title;
	}

	public void setBill_title(String bill_title) {
		this.bill_title = bill_title;
	}

	public Integer getExp_time() {
		return exp_time;
	}

	public void setExp_time(Integer exp_time) {
		this.exp_time = exp_time;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getCreated_at() {
		return created_at;
	}

	public void setCreated_at(Integer created_at) {
		this.created_at = created_at;
	}

	public Integer getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(Integer updated_at) {
		this.updated_at = updated_at;
	}
}
