// Stand-in for Rong IM's io.rong.imkit.model.UIConversation: a row of the conversation list, as
// handed to a ConversationListBehaviorListener.
package io.rong.imkit.model;

/**
 * This stub's UIConversation has no members, unlike Rong IM's, which carries the row's
 * conversation type and target id.
 */
public class UIConversation {
}
