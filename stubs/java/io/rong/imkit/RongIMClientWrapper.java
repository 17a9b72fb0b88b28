// Stand-in for Rong IM's io.rong.imkit.RongIMClientWrapper: the chat client behind RongIM, holding
// the receive and connection listeners and sending messages (see RongIM for how they travel).
package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class RongIMClientWrapper {

    static RongIMClient.OnReceiveMessageListener sReceiveMessageListener;
    static RongIMClient.ConnectionStatusListener sConnectionStatusListener;

    RongIMClientWrapper() {
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        sConnectionStatusListener = listener;
    }

    /**
     * Sends content to the conversation (type, targetId) as the connected user; the sent message,
     * or null when not connected or when the send listener cancels it.
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        return RongIM.getInstance().send(Message.obtain(targetId, type, content));
    }

    /** The connection's conversations, newest first. */
    public List<Conversation> getConversationList() {
        return new ArrayList<Conversation>(RongIM.sConversations);
    }
}
