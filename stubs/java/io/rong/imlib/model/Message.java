// Stand-in for Rong IM's io.rong.imlib.model.Message: one message of a conversation, its body and
// where it goes (the conversation type and target id) and who sent it.
package io.rong.imlib.model;

public class Message {

    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final MessageContent content;
    private String senderUserId;

    private Message(String targetId, Conversation.ConversationType type, MessageContent content) {
        this.targetId = targetId;
        this.conversationType = type;
        this.content = content;
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        return new Message(targetId, type, content);
    }

    public MessageContent getContent() {
        return content;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }
}
