// Stand-in for Rong IM's io.rong.message.ContactNotificationMessage: a contact notice between two
// users, e.g. a friend request, with its operation name and text.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ContactNotificationMessage extends MessageContent {

    private final String operation;
    private final String sourceUserId;
    private final String targetUserId;
    private final String message;

    private ContactNotificationMessage(String operation, String sourceUserId, String targetUserId,
            String message) {
        this.operation = operation;
        this.sourceUserId = sourceUserId;
        this.targetUserId = targetUserId;
        this.message = message;
    }

    public static ContactNotificationMessage obtain(String operation, String sourceUserId,
            String targetUserId, String message) {
        return new ContactNotificationMessage(operation, sourceUserId, targetUserId, message);
    }

    public String getOperation() {
        return operation;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ContactNotificationMessage{operation=" + operation + ", sourceUserId=" + sourceUserId
                + ", targetUserId=" + targetUserId + ", message=" + message + "}";
    }
}
