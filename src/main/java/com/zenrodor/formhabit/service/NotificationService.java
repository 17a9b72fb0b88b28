/*
 * Runs as a started Android service whose only job is to keep a SendAddFriendsNtfReciver
 * registered for ACTION_ADD_NOTIFICATION broadcasts while the service lives. The receiver is
 * registered in onCreate and unregistered in onDestroy, so it listens only between those two
 * callbacks.
 */
package com.zenrodor.formhabit.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.broadcastreceiver.SendAddFriendsNtfReciver;

/**
 * 监听 添加好友 通知
 */
public class NotificationService extends Service {
	
	/*
	 * 	处理 添加好友申请 广播
	 */
	private SendAddFriendsNtfReciver mBroadcastReciver;
	public final static String ACTION_ADD_NOTIFICATION = "ACTION_ADD_NOTIFICATION"; // 添加好友广播

	/*
	 *  Service 被创建时
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.i(">>>>>>NtfService--Create");
		
		IntentFilter _IntentFilter = new IntentFilter();
		_IntentFilter.addAction(ACTION_ADD_NOTIFICATION);
		if(mBroadcastReciver == null) {
			mBroadcastReciver =new SendAddFriendsNtfReciver();
		}
		registerReceiver(mBroadcastReciver, _IntentFilter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		
		LogUtils.i(">>>>>>NtfService--onBind");
		// Returning null means clients cannot bind; the service can only be started.
		return null;
	}

	@Override
	public void onDestroy() {
		LogUtils.i(">>>>>>NtfService--onDestroy");
		if(mBroadcastReciver != null) {
			// Without this the registered receiver would outlive the service and be reported as
			// leaked.
			unregisterReceiver(mBroadcastReciver);
		}
		super.onDestroy();
	}

}
