package com.zenrodor.formhabit.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.bean.ContactNtfMessage;
import com.zenrodor.formhabit.utils.SPUtils;

/**
 * Receives the add-friend notice ("message", a ContactNtfMessage) and keeps it as JSON, where the
 * main screen reads it back when it resumes.
 */
public class SendAddFriendsNtfReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives null. An extra of another Serializable type makes this cast throw
        // ClassCastException.
        ContactNtfMessage message = (ContactNtfMessage) intent.getSerializableExtra("message");
        // Without a notice, the stored one is left as it was.
        if (message != null) {
            SPUtils.setAddFriendMsg(context, JSON.toJSONString(message));
        }
    }
}
