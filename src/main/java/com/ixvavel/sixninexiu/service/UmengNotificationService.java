/*
 * Receives messages from the push SDK's service and forwards only the body extra, as a raw string,
 * to the shared PushMessageHandler singleton.
 */
package com.ixvavel.sixninexiu.service;

import android.content.Context;
import android.content.Intent;

import com.ixvavel.sixninexiu.push.PushMessageHandler;
import com.umeng.message.UmengMessageService;

/**
 * 
 * 友盟推送集成类
 */
public class UmengNotificationService extends UmengMessageService {
	/**
	 * The other three handler arguments are passed as null, so handling rests on the body alone; a
	 * missing body extra arrives as null.
	 */
	@Override
	public void onMessage(Context context, Intent intent) {
		String body = intent.getStringExtra("body");
		PushMessageHandler.getInstance().handleMessage(context, body, null, null, null);
	}

}
