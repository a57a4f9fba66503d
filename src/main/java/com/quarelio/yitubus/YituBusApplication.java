/*
 * Sets up process-wide state at app start. It exposes the Application and an account engine
 * through static fields, points the shared HTTP client at the API domain, then starts JPush with
 * debug logging on.
 */
package com.quarelio.yitubus;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.quarelio.yitubus.api.ApiConstance;
import com.quarelio.yitubus.core.AccuntEngine;

import lanvozo.cn.library.net.FAppHttpClient;

public class YituBusApplication extends Application {
    public static YituBusApplication mApp;
    public static AccuntEngine accuntEngine;
	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
		FAppHttpClient.mApplicationContext=mApp;
		FAppHttpClient.setDOMAIN(ApiConstance.kApiDomain);
		accuntEngine = AccuntEngine.getInstance(mApp);
		JPushInterface.setDebugMode(true); 	
		JPushInterface.init(this);  
	}
}
