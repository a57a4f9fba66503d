/*
 * Keeps one process-wide DriverInfoDO for the account. It is loaded lazily from the JSON string
 * stored in AppSetting under SETTING_ACCUNTINFO, and written back there on create or save. The
 * instance and its Context are fixed by the first getInstance call, and contexts passed later are
 * ignored.
 */
package com.quarelio.yitubus.core;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.quarelio.yitubus.bean.DriverInfoDO;

public class AccuntEngine {
	private static AccuntEngine accuntengine = null;
	private DriverInfoDO accountInfo = null;
	private Context mContext = null;

	private AccuntEngine(Context context) {
		mContext = context;
	}

	public static AccuntEngine getInstance(Context context) {
		if (accuntengine == null) {
			accuntengine = new AccuntEngine(context);
		}
		return accuntengine;
	}

	public DriverInfoDO getAccountInfo() {
		// Parsing happens only on first access; if it throws JSONException, the freshly created
		// empty object is kept.
		if (accountInfo == null) {
			accountInfo = new DriverInfoDO();
			try {
				accountInfo = JSON.parseObject(AppSetting.getStringValue(mContext, AppSetting.Field.SETTING_ACCUNTINFO, ""), DriverInfoDO.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return accountInfo;
	}

	public void createAccountInfo(DriverInfoDO accountInfo) {
		if (accountInfo != null) {
			this.accountInfo = accountInfo;
			try {
				AppSetting.addStringValue(mContext, AppSetting.Field.SETTING_ACCUNTINFO, JSON.toJSONString(accountInfo));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void saveAccountInfo() {
		if (accountInfo != null) {
			try {
				AppSetting.addStringValue(mContext, AppSetting.Field.SETTING_ACCUNTINFO, JSON.toJSONString(accountInfo));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears every AppSetting key, not only the account entry, while the in-memory accountInfo
	 * stays set.
	 */
	public void cleanCache() {
		AppSetting.deleteAll(mContext);
	}
}
