/*
 * Whatever broadcast arrives, one fixed action is rebroadcast with no extras, so the incoming
 * intent's content is dropped.
 */
package com.quarelio.yitubus.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到极光自定义消息后转发为应用内的新消息广播。
 */
public class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent("android.intent.action.YTBUS_Meeage"));
    }
}
