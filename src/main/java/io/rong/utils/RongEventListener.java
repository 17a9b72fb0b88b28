/*
 * Serves as the single Rong IM kit listener for received and sent messages, connection status,
 * conversation and portrait clicks, and user and group info lookups. init builds it once and
 * registers the user provider, group provider and conversation-behavior hooks at once.
 * setOtherListener, called after a successful connect, adds the send, receive and
 * connection-status hooks. Most callbacks only log and return false or the input. onReceived also
 * rebroadcasts contact notifications inside the app, onChanged stores the connection status on the
 * application, and getUserInfo answers from RongDataProvider.
 */
package io.rong.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.bean.ContactNtfMessage;
import com.zenrodor.formhabit.common.RenrenApplication;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationMessage;

public class RongEventListener implements RongIMClient.OnReceiveMessageListener, RongIM.OnSendMessageListener, RongIM.UserInfoProvider,
        RongIM.GroupInfoProvider, RongIM.ConversationBehaviorListener, RongIMClient.ConnectionStatusListener,
        RongIMClient.OnReceivePushMessageListener, RongIM.ConversationListBehaviorListener {

    /**
     * Set only by init; stays null until init has run.
     */
    private static RongEventListener mRongEventListener;
    /**
     * Application object used to send broadcasts and to hold the current connection status.
     */
    private RenrenApplication mContext;

    // 外部获取单例的方法
    public static RongEventListener getInstance() {
        // Returns null before init; RongIMUtils.connect only calls this after rongIMInit has run
        // init.
        return mRongEventListener;
    }


    // 双重检查创建单例
    public static void init(RenrenApplication context) {
        // Later calls with another application are ignored, so the first application passed stays
        // in use.
        if (mRongEventListener == null) {
            synchronized (RongEventListener.class) {
                if (mRongEventListener == null) {
                    mRongEventListener = new RongEventListener(context);
                }
            }
        }
    }

    // 私有构造方法，以单例的状态避免外部实例化对象
    private RongEventListener(RenrenApplication context) {
        this.mContext = context;
        // Registering in the constructor means user and group lookups reach this object as soon as
        // init returns.
        initDefaultListener();
    }

    private void initDefaultListener() {
        LogUtils.i("initDefaultListener");
        RongIM.setUserInfoProvider(this, true);
        RongIM.setGroupInfoProvider(this, true);
        RongIM.setConversationBehaviorListener(this);
    }

    /**
     * Called from connect's onSuccess, so send, receive and status listeners attach only once a
     * connection exists; calling it again registers the same object again.
     */
    public void setOtherListener() {
        LogUtils.i("setOtherListener");
        RongIM.getInstance().setSendMessageListener(this);// 设置消息发送监听器.
        RongIM.getInstance().getRongIMClient();
        RongIMClientWrapper.setOnReceiveMessageListener(this);

        RongIM.getInstance().getRongIMClient();
        RongIMClientWrapper.setConnectionStatusListener(this);// 设置连接状态变化的监听器.
    }

    @Override
    public boolean onReceivePushMessage(PushNotificationMessage msg) {
        LogUtils.i("onReceivePushMessage-:" + msg.getContent());

        return false;
    }

    @Override
    public boolean onReceived(Message message, int left) {
        // The instanceof chain is checked in order and only the first matching branch runs.
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) messageContent;
            LogUtils.i("onReceived-TextMessage:" + textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) {//图片消息
            ImageMessage imageMessage = (ImageMessage) messageContent;
            LogUtils.i("onReceived-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {//语音消息
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            LogUtils.i("onReceived-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (messageContent instanceof RichContentMessage) {//图文消息
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            LogUtils.i("onReceived-RichContentMessage:" + richContentMessage.getContent());
        } else if (messageContent instanceof InformationNotificationMessage) {//小灰条消息
            InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) messageContent;
            LogUtils.i("onReceived-informationNotificationMessage:" + informationNotificationMessage.getMessage());
        } else if (messageContent instanceof DeAgreedFriendRequestMessage) {
            DeAgreedFriendRequestMessage deAgreedFriendRequestMessage = (DeAgreedFriendRequestMessage) messageContent;
            LogUtils.i("onReceived-deAgreedFriendRequestMessage:" + deAgreedFriendRequestMessage.getMessage());
        } else if (messageContent instanceof ContactNotificationMessage) {
            // 联系人通知转发为应用内广播
            ContactNotificationMessage _ContactMsg = (ContactNotificationMessage) messageContent;
            // Operation, source user, target user and text are copied into the app's own bean so
            // they can travel as an Intent extra.
            ContactNtfMessage _NtfMessage = new ContactNtfMessage();
            _NtfMessage.setOperation(_ContactMsg.getOperation());
            _NtfMessage.setSourceUserId(_ContactMsg.getSourceUserId());
            _NtfMessage.setTargetUserId(_ContactMsg.getTargetUserId());
            _NtfMessage.setMessage(_ContactMsg.getMessage());

            Intent _Ntf = new Intent();
            _Ntf.setAction("ACTION_ADD_NOTIFICATION");
            // Setting the package limits delivery to receivers inside this app.
            _Ntf.setPackage(mContext.getPackageName());
            _Ntf.putExtra("message", _NtfMessage);
            mContext.sendBroadcast(_Ntf);
            LogUtils.i("onReceived-ContactNotificationMessage:" + _ContactMsg.toString());
        } else {
            LogUtils.i("onReceived-其他消息，自己来判断处理");
        }

        // Every message type, including contact notifications, ends with false.
        return false;
    }

    @Override
    public void onChanged(ConnectionStatus pRongStatus) {
        LogUtils.i("onChanged-:" + pRongStatus.getMessage());
        // RongIMUtils.connect compares this stored status with CONNECTED to decide whether to set
        // up and connect again.
        mContext.setRongConnectState(pRongStatus);
    }

    @Override
    public Group getGroupInfo(String groupId) {
        LogUtils.i("getGroupInfo");
        // No group data is supplied; every group lookup gets null.
        return null;
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        LogUtils.i("getUserInfo");
        // Answers from the list filled by setConversationUsers, so an id that was never loaded
        // gets null.
        return RongDataProvider.getInstance().getConversationUserInfo(userId);
    }

    @Override
    public Message onSend(Message message) {
        LogUtils.i("onSend>>" + message.getContent());
        // The message goes back unchanged, so it is sent exactly as composed.
        return message;
    }


    @Override
    public void onSent(Message message) {
        // Handles the same four content types as onReceived, but only logs them.
        MessageContent messageContent = message.getContent();
        LogUtils.i("onSent>>" + messageContent);
        if (messageContent instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) messageContent;
            LogUtils.i("onSent-TextMessage:" + textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) {//图片消息
            ImageMessage imageMessage = (ImageMessage) messageContent;
            LogUtils.i("onSent-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {//语音消息
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            LogUtils.i("onSent-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (messageContent instanceof RichContentMessage) {//图文消息
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            LogUtils.i("onSent-RichContentMessage:" + richContentMessage.getContent());
        } else {
            LogUtils.i("onSent-其他消息，自己来判断处理");
        }

    }

    @Override
    public boolean onConversationClick(Context pContext, View pView, UIConversation pUiConversation) {
        LogUtils.i("onConversationClick>>");
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context pContext, View pView, UIConversation pUiConversation) {
        LogUtils.i("onConversationLongClick>>");
        return false;
    }

    @Override
    public boolean onMessageClick(Context pContext, View pView, Message pMsg) {
        LogUtils.i("onMessageClick>>pMsg:" + pMsg);

        return false;
    }

    @Override
    public boolean onMessageLongClick(Context pContext, View pView, Message pMsg) {
        LogUtils.i("onMessageLongClick>>pMsg:" + pMsg);
        return false;
    }

    @Override
    public boolean onUserPortraitClick(Context pContext, Conversation.ConversationType pConversationType,
                                       UserInfo pUserInfo) {
        LogUtils.i("onUserPortraitClick>>pUserInfo:" + pUserInfo.getUserId());

        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context pContext, Conversation.ConversationType pConversationType,
                                           UserInfo pUserInfo) {
        LogUtils.i("onUserPortraitLongClick>>pUserInfo:" + pUserInfo.getUserId());

        return false;
    }


}
