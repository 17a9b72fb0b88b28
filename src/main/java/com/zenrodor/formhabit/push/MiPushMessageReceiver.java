/*
 * Receives Xiaomi push callbacks and keeps the latest values they carry in instance fields. The
 * three message callbacks (pass-through, clicked and arrived) each copy the message content, then
 * the topic or, if there is none, the alias. The two command callbacks take the first two command
 * arguments, using null where one is absent. On a result code of 0 they store the registration ID,
 * alias, account, topic or accept-time window that matches the command name. Fields are only
 * written here, so each holds whatever the most recent matching callback set on this receiver
 * instance.
 */
package com.zenrodor.formhabit.push;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {
    private String topic;
    private String alias;
    private String account;
    private long lastReceivedTime = -1L;

    private String content;
    private String regId;
    private String acceptStartTime;
    private String acceptEndTime;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        LogUtils.i(">>onReceivePassThroughMessage is called. " + miPushMessage.toString());
        // Content is always overwritten, even when empty. Topic takes priority, so the alias is
        // updated only when the message has no topic, and an empty value leaves the older field
        // unchanged.
        content = miPushMessage.getContent();
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            topic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            alias = miPushMessage.getAlias();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        LogUtils.i(">>onNotificationMessageClicked is called." + miPushMessage.toString());
        content = miPushMessage.getContent();
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            topic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            alias = miPushMessage.getAlias();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        LogUtils.i(">>onNotificationMessageArrived is called. " + miPushMessage.toString());
        content = miPushMessage.getContent();
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            topic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            alias = miPushMessage.getAlias();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage commandMessage) {
        LogUtils.i(">>onCommandResult is called. " + commandMessage.toString());
        String command = commandMessage.getCommand();
        List<String> arguments = commandMessage.getCommandArguments();
        // The argument list may be null or short, so each slot falls back to null; for example a
        // list of one element gives cmdArg1 that element and cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Commands are matched by string name against the MiPushClient constants; any other
        // command, or a nonzero result code, changes nothing.
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (commandMessage.getResultCode() == 0L) {
                regId = cmdArg1;
                LogUtils.i(">> mRegId=" + regId);
            }
        } else if (MiPushClient.COMMAND_SET_ALIAS.equals(command)) {
            if (commandMessage.getResultCode() == 0L) {
                alias = cmdArg1;
                LogUtils.i(">> mAlias=" + alias);
            }
        } else if (MiPushClient.COMMAND_UNSET_ALIAS.equals(command)) {
            // The unset command's argument is stored into the same field as the set command's.
            if (commandMessage.getResultCode() == 0L) {
                alias = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_SET_ACCOUNT.equals(command)) {
            if (commandMessage.getResultCode() == 0L) {
                account = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_UNSET_ACCOUNT.equals(command)) {
            if (commandMessage.getResultCode() == 0L) {
                account = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
            if (commandMessage.getResultCode() == 0L) {
                topic = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
            if (commandMessage.getResultCode() == 0L) {
            }
        } else if (MiPushClient.COMMAND_SET_ACCEPT_TIME.equals(command)) {
            // Accept-time results carry two arguments, stored unparsed as the start and end
            // strings.
            if (commandMessage.getResultCode() == 0L) {
                acceptStartTime = cmdArg1;
                acceptEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage commandMessage) {
        LogUtils.i(">>onReceiveRegisterResult is called. " + commandMessage.toString());
        String command = commandMessage.getCommand();
        List<String> arguments = commandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (commandMessage.getResultCode() == 0L) {
                regId = cmdArg1;
                LogUtils.i(">> mRegId" + regId);
            }
        } else if (MiPushClient.COMMAND_SET_ALIAS.equals(command)) {
            if (commandMessage.getResultCode() == 0L) {
                alias = cmdArg1;
                LogUtils.i(">> mAlias" + alias);
            }
        }
    }
}
