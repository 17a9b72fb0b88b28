// Stand-in for Rong IM's io.rong.imlib.model.Group: the group a GroupInfoProvider describes.
package io.rong.imlib.model;

/**
 * This stub's Group is empty, unlike Rong IM's, which holds an id, name and portrait.
 */
public class Group {
}
