// Stand-in for Rong IM's io.rong.imlib.model.MessageContent (Rong IM is not served by Maven Central):
// the base of every message body the chat stand-in carries.
package io.rong.imlib.model;

/**
 * This stub's MessageContent declares nothing, unlike Rong IM's, which requires an encode method.
 */
public abstract class MessageContent {
}
