// Stand-in for Rong IM's io.rong.notification.PushNotificationMessage: a push notice's text.
package io.rong.notification;

public class PushNotificationMessage {

    private final String content;

    public PushNotificationMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
