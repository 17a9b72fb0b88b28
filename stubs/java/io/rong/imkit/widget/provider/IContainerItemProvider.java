// Stand-in for Rong IM's io.rong.imkit.widget.provider.IContainerItemProvider: MessageProvider is
// the template that shows one kind of message in a conversation; RongIM.registerMessageTemplate
// takes it.
package io.rong.imkit.widget.provider;

import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {

    /**
     * This stub's MessageProvider declares no methods, unlike Rong IM's, which has abstract
     * view-binding and summary methods.
     */
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {
    }
}
