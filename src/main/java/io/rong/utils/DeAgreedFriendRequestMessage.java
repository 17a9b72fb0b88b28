package io.rong.utils;

import io.rong.imlib.model.MessageContent;

/**
 * The app's own chat message telling that a friend request was agreed to; registered with RongIM
 * as a custom message type.
 */
public class DeAgreedFriendRequestMessage extends MessageContent {

    private String message;

    /**
     * The text is kept exactly as given; a null is stored and returned as null.
     */
    public DeAgreedFriendRequestMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
