// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.PushMessageReceiver: a BroadcastReceiver whose
// onReceive hands the message or command result carried by the intent to the overridable callbacks.
// Intents: ACTION_RECEIVE_MESSAGE with EXTRA_MESSAGE (a pass-through message, or a tapped notification)
// or EXTRA_COMMAND (a command result; "register" results also reach onReceiveRegisterResult);
// ACTION_MESSAGE_ARRIVED with EXTRA_MESSAGE; ACTION_ERROR with EXTRA_COMMAND.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";
    public static final String EXTRA_MESSAGE = "key_message";
    public static final String EXTRA_COMMAND = "key_command";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        Object command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (ACTION_MESSAGE_ARRIVED.equals(action) && message instanceof MiPushMessage) {
            onNotificationMessageArrived(context, (MiPushMessage) message);
        } else if (ACTION_RECEIVE_MESSAGE.equals(action) && message instanceof MiPushMessage) {
            MiPushMessage pushMessage = (MiPushMessage) message;
            if (pushMessage.getPassThrough() == 1) {
                onReceivePassThroughMessage(context, pushMessage);
            } else {
                onNotificationMessageClicked(context, pushMessage);
            }
        } else if ((ACTION_RECEIVE_MESSAGE.equals(action) || ACTION_ERROR.equals(action))
                && command instanceof MiPushCommandMessage) {
            MiPushCommandMessage commandMessage = (MiPushCommandMessage) command;
            if (MiPushClient.COMMAND_REGISTER.equals(commandMessage.getCommand())) {
                onReceiveRegisterResult(context, commandMessage);
            }
            onCommandResult(context, commandMessage);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
