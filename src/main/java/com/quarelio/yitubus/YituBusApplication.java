package com.quarelio.yitubus;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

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
		FAppHttpClient.setDOMAIN("api-test.example/api/");
		accuntEngine = AccuntEngine.getInstance(mApp);
		JPushInterface.setDebugMode(true); 	
		JPushInterface.init(this);  
	}
}
