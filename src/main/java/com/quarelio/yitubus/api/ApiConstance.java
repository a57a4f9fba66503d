/*
 * Collects server addresses, user-facing error texts and relative endpoint paths for the driver
 * app. Paths holding %s are templates for String.format, filled in the order the placeholders
 * appear. For example, kApiGetOrder with page 1 and pagesize 20 becomes
 * driver/show_order?page=1&pagesize=20. Paths without placeholders take their data some other way,
 * several noted as POST.
 */
package com.quarelio.yitubus.api;

public class ApiConstance {
	public static final String kApiBaseUrl = "http://api-test.example/api/driver";
	public static final String kApiBaseAvatarUrl = "http://api-test.example/api/driverstatic/user/avatar/";
	/**
	 * Shown to users in Chinese; asks them to check their network connection.
	 */
	public static final String kApiNetwordError="网络连接错误,请检查您的网络!";
	/**
	 * Chinese text telling users the server connection failed and to reopen the screen.
	 */
	public static final String kApiServerError="服务器连接错误,请重新进入本界面!";
	// path
	public static final String kApiDomain="api-test.example/api/";
	public static final String kApiGetCaptchaCode = "driver/get_captcha_code?phone=%s";
	public static final String kApiGetOrder = "driver/show_order?page=%s&pagesize=%s";
	public static final String kApiGetTeamInfo = "driver/get_profile";// 取得车队联系人信息
	/**
	 * The offer_id parameter matches the offer_id field of OrderInfoExt.
	 */
	public static final String kApiCancelOrder= "driver/cancel_offer?offer_id=%s";
	public static final String kApiGetOrderDone= "driver/over?offer_id=%s";
	public static final String kApiGetCashHistory= "driver/cashlog?page=%s&pagesize=%s";
	public static final String kApiSetTeamInfo = "driver/set_profile";// 修改车队联系人信息
	public static final String kApiSetOrderTakeCity="driver/set_driver_citys";//设置可接单城市
	public static final String kApiGetSelectedOrderTakeCity="driver/get_driver_city";// 取得可接单城市
	public static final String kApiGetOrderTakeCity="driver/get_city";// 取得可接单城市
	public static final String kApiGetBusList="driver/buses";//取得车辆list
	public static final String kApiGetBusDriverList="driver/enginers";//取得司机list
	public static final String kApiAddBusInfo="driver/bus";//加车
    public static final String kApiGetBusInfo="driver/bus_info?bus_id=%s";//获取车辆详情
	public static final String kApiAddOrEditBusDriver="driver/enginer";//加或者修改司机
	public static final String kApiSetDoEnginer="driver/set_do_enginer";//指定服务车辆和司机
    public static final String kApiUploadPrice="driver/offer";//报价
    /**
     * e_id matches the field of that name in FillBusDriverSubmitInfo.
     */
    public static final String kApiDeleteEnginer="driver/delete_enginer?e_id=%s";//删除司机
	public static final String kApiDeleteReadMessage= "driver/delete_message";
    public static final String kApiSetMessageRead="driver/deal_message?message_id=%s";// 阅读消息
    public static final String kApiGetServiceCarByOrderId= "driver/get_do_bus?offer_id=%s";// 根据订单ID取得服务车辆
    public static final String kApiUpLoadPushToken= "driver/upload_push_token?push_token=%s";// 上传push token
	public static final String kApiGetMessageList="driver/get_all_message?page=%s&pagesize=%s";
	public static final String kApiCashApply="driver/cash";//申请提现
	/**
	 * Sits under appraise rather than driver; o_id matches the field of that name in OrderInfoDO.
	 */
	public static final String kApiGetAppraiseByOrder= "appraise/get_appraise_by_order?o_id=%s";

	//账号登录版块
	public static final String kApiShowFinishOrder="driver/show_finish_order?page=%s&pagesize=%s";
	public static final String kApiLogin= "driver/login";// POST phone, password
	public static final String kApiExit= "/driver/logout";
    public static final String kApiGetRegisterCode="driver/get_code?phone=%s";
    public static final String kApiRegister= "driver/register";// POST phone, code, password
    public static final String kApiFindPassword= "driver/find_password";// POST phone, code, password
		
}
