// Stand-in for Rong IM's io.rong.imkit.RongIM (Rong IM is not served by Maven Central): the chat
// kit's entry point. It works on this machine only: connect accepts any non-empty token (the
// backend gives each user one; a connection's user id is its token) and answers on the main
// thread, moving the state to CONNECTED; a message sent through RongIMClientWrapper goes through
// the send listener and is delivered to the registered receive listener and to the unread-count
// listeners of its conversation type, on the main thread. Each conversation a message is sent or
// delivered in is kept in memory for the connection, newest first, for the conversation list
// (fragment.ConversationListFragment); its title is the user's name from the UserInfoProvider, or
// the target id.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationClick(Context context, View view, UIConversation conversation);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);
    }

    public interface OnSendMessageListener {
        /** May change the message; null cancels the sending. */
        Message onSend(Message message);

        void onSent(Message message);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    private static RongIM sInstance;

    // What the kit was given; kept across repeated init calls.
    static UserInfoProvider sUserInfoProvider;
    static GroupInfoProvider sGroupInfoProvider;
    static ConversationBehaviorListener sConversationBehaviorListener;
    static final Set<Class<? extends MessageContent>> sMessageTypes = new HashSet<Class<? extends MessageContent>>();
    static final List<IContainerItemProvider.MessageProvider> sMessageTemplates = new ArrayList<IContainerItemProvider.MessageProvider>();
    static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> sExtendProviders =
            new EnumMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>(Conversation.ConversationType.class);

    // The connection.
    static ConnectionStatus sStatus = ConnectionStatus.DISCONNECTED;
    static String sUserId;
    // The connection's conversations, newest first.
    static final List<Conversation> sConversations = new ArrayList<Conversation>();

    private OnSendMessageListener mSendMessageListener;
    private final Map<OnReceiveUnreadCountChangedListener, Set<Conversation.ConversationType>> mUnreadListeners =
            new LinkedHashMap<OnReceiveUnreadCountChangedListener, Set<Conversation.ConversationType>>();
    private final Map<OnReceiveUnreadCountChangedListener, Integer> mUnreadCounts =
            new LinkedHashMap<OnReceiveUnreadCountChangedListener, Integer>();
    private final RongIMClientWrapper mClient = new RongIMClientWrapper();

    private RongIM() {
    }

    /** Safe to call again; the first call makes the instance. */
    public static void init(Context context) {
        RongContext.init(context);
        if (sInstance == null) {
            sInstance = new RongIM();
        }
    }

    /** null before init. */
    public static RongIM getInstance() {
        return sInstance;
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            main().post(new Runnable() {
                @Override
                public void run() {
                    changeStatus(ConnectionStatus.TOKEN_INCORRECT);
                    callback.onTokenIncorrect();
                }
            });
            return;
        }
        sStatus = ConnectionStatus.CONNECTING;
        main().post(new Runnable() {
            @Override
            public void run() {
                sUserId = token;
                // Conversations are kept only in memory and emptied on each connect, where Rong IM
                // keeps a user's conversation list in its local store across connections.
                sConversations.clear();
                sStatus = ConnectionStatus.CONNECTED;
                callback.onSuccess(token);
                // The status listener is usually set in onSuccess, so it is told afterwards.
                main().post(new Runnable() {
                    @Override
                    public void run() {
                        changeStatus(ConnectionStatus.CONNECTED);
                    }
                });
            }
        });
    }

    public void disconnect() {
        sUserId = null;
        changeStatus(ConnectionStatus.DISCONNECTED);
    }

    /**
     * isCacheUserInfo is ignored in this stub, so the provider is asked each time a title is made,
     * whereas Rong IM with true caches the user info it gets and stops asking for it.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
    }

    /**
     * isCacheGroupInfo is ignored in this stub, unlike Rong IM, which caches group info when it is
     * true.
     */
    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        sGroupInfoProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        sConversationBehaviorListener = listener;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        sMessageTypes.add(type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider template) {
        if (!sMessageTemplates.contains(template)) {
            sMessageTemplates.add(template);
        }
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type,
            InputProvider.ExtendProvider[] providers) {
        sExtendProviders.put(type, providers);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        mSendMessageListener = listener;
    }

    public RongIMClientWrapper getRongIMClient() {
        return mClient;
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
            Conversation.ConversationType... types) {
        // Counts start at 0 at registration and only grow, by one per delivered message, including
        // the user's own sent ones, whereas Rong IM reports the real unread total for those types,
        // which the user's own messages do not raise.
        mUnreadListeners.put(listener, new HashSet<Conversation.ConversationType>(Arrays.asList(types)));
        mUnreadCounts.put(listener, 0);
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static void changeStatus(ConnectionStatus status) {
        sStatus = status;
        RongIMClient.ConnectionStatusListener listener = RongIMClientWrapper.sConnectionStatusListener;
        if (listener != null) {
            listener.onChanged(status);
        }
    }

    /** Sends through the send listener, then delivers on the main thread. */
    Message send(final Message message) {
        if (sStatus != ConnectionStatus.CONNECTED) {
            return null;
        }
        Message toSend = mSendMessageListener == null ? message : mSendMessageListener.onSend(message);
        if (toSend == null) {
            return null;
        }
        toSend.setSenderUserId(sUserId);
        keep(toSend);
        final Message sent = toSend;
        main().post(new Runnable() {
            @Override
            public void run() {
                deliver(sent);
                if (mSendMessageListener != null) {
                    mSendMessageListener.onSent(sent);
                }
            }
        });
        return sent;
    }

    private static void keep(Message message) {
        for (Iterator<Conversation> it = sConversations.iterator(); it.hasNext(); ) {
            Conversation kept = it.next();
            if (kept.getConversationType() == message.getConversationType()
                    && kept.getTargetId().equals(message.getTargetId())) {
                it.remove();
            }
        }
        String title = message.getTargetId();
        // Only private conversations ask a provider for their title, so a group conversation is
        // titled by its target id here, whereas the Rong IM conversation list takes group names
        // from the GroupInfoProvider.
        UserInfo user = message.getConversationType() == Conversation.ConversationType.PRIVATE
                && sUserInfoProvider != null ? sUserInfoProvider.getUserInfo(message.getTargetId()) : null;
        if (user != null && !TextUtils.isEmpty(user.getName())) {
            title = user.getName();
        }
        Conversation conversation = Conversation.obtain(message.getConversationType(), message.getTargetId(), title);
        conversation.setLatestMessage(message.getContent());
        sConversations.add(0, conversation);
    }

    private void deliver(Message message) {
        keep(message);
        RongIMClient.OnReceiveMessageListener receiver = RongIMClientWrapper.sReceiveMessageListener;
        if (receiver != null) {
            // The user's own sent message comes back through the receive listener as if received,
            // which Rong IM does not do for messages the user sends.
            receiver.onReceived(message, 0);
        }
        for (Map.Entry<OnReceiveUnreadCountChangedListener, Set<Conversation.ConversationType>> entry
                : new ArrayList<Map.Entry<OnReceiveUnreadCountChangedListener, Set<Conversation.ConversationType>>>(
                        mUnreadListeners.entrySet())) {
            if (entry.getValue().contains(message.getConversationType())) {
                int count = mUnreadCounts.get(entry.getKey()) + 1;
                mUnreadCounts.put(entry.getKey(), count);
                entry.getKey().onMessageIncreased(count);
            }
        }
    }
}
