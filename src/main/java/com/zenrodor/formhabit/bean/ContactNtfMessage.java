/*
 * A Serializable holder of four strings for a contact notification: an operation, the source and
 * target user ids, and a message text. Being Serializable lets it be passed as an extra. Each
 * field is set and read only through its plain accessor, and any of them may be null.
 */
package com.zenrodor.formhabit.bean;

import java.io.Serializable;

/**
 * A friend request or answer, forwarded from the IM notification to the old home screen.
 */
public class ContactNtfMessage implements Serializable {
    private String operation;
    private String sourceUserId;
    private String targetUserId;
    private String message;

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(String sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
