// Stand-in for Rong IM's io.rong.imlib.model.Conversation: only its ConversationType, the kinds of
// conversation a message belongs to.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE
    }
}
