/*
 * Shared constants: a date pattern, titles and asset URLs for the agreement and withdrawal-rule
 * pages, and integer codes for driver verification, driver-info filling, order type, invoices and
 * message read state.
 */
package com.quarelio.yitubus.core;

public class BusiConstance {
	/**
	 * Month, day and 24-hour time without the year, in SimpleDateFormat pattern syntax.
	 */
	public final static String TIME_FORMAT_TYPE_ONE = "MM月dd日 HH:mm";
	public final static String LAW_AND_USER_PROTOCOL_TITLE = "易途大巴法律申明及用户协议";
	public final static String LAW_AND_USER_PROTOCOL_ULR = "file:///android_asset/agreement_yh.html";
	public final static String Platforms_PROTOCOL_TITLE = "平台协议";
	public final static String Platforms_PROTOCOL_ULR = "file:///android_asset/ytdb_agreement.html";

	public final static String GET_CASH_PROTOCOL_TITLE = "提现规则";
	public final static String GET_CASH_PROTOCOL_ULR = "file:///android_asset/explain_gz.html";
	
	//司机信息是否正在审核
    public static final int BUS_VERIFY_PASS = 1;
    public static final int BUS_VERIFY_NOT_PASS = 0;
    public static final int BUS_VERIFY_WATTING = 2;

	public static final int DRIVERINFO_FILLED = 1;
	public static final int DRIVERINFO_NOT_FILLED = 0;
	
	//是否是联程单
	public final static int ROUND_ORDER = 2;
	/**
	 * The order and invoice codes use 1 and 2, not 0 and 1, so a value of 0 matches neither.
	 */
	public final static int NOT_ROUND_ORDER = 1;
	
	//是否发票
	public final static int NEED_BILL = 1;
	public final static int NOT_NEED_BILL = 2;
	
	public static final int MESSAGE_NOT_READ = 0;
	public static final int MESSAGE_RAED = 1;
}
