// Stand-in for Rong IM's io.rong.imlib.model.Conversation: the kinds of conversation a message
// belongs to, and one conversation (its type, target id, title and latest message) as the chat
// kit's conversation list shows it.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final String conversationTitle;
    private MessageContent latestMessage;

    private Conversation(ConversationType type, String targetId, String title) {
        this.conversationType = type;
        this.targetId = targetId;
        this.conversationTitle = title;
    }

    public static Conversation obtain(ConversationType type, String targetId, String title) {
        return new Conversation(type, targetId, title);
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(MessageContent latestMessage) {
        this.latestMessage = latestMessage;
    }
}
