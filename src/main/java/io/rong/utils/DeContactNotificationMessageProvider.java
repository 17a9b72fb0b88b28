package io.rong.utils;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.ContactNotificationMessage;

/**
 * The template that shows contact notices (friend requests) in a conversation; registered with
 * RongIM.
 */
public class DeContactNotificationMessageProvider
        extends IContainerItemProvider.MessageProvider<ContactNotificationMessage> {
}
