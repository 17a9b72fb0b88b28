/*
 * Serializable record of one comment on a feed. It holds the commenting user, the user whose feed
 * is commented on, an optional reply target with its own id and nickname, the text, and ids tying
 * it to its feed and to itself. Each field has a plain getter and setter.
 */
package com.zenrodor.formhabit.bean;

import java.io.Serializable;

public class FeedComment implements Serializable {
//	评论用户id
	private String userId;
//	评论用户头像图片
	private String userAvatarImageId;
//	被评论用户id
	private String publishUserId;
//	被评论用户昵称
	private String publishUserNickName;
//	被评论用户图片
	private String replyAvatarImageId;
//	评论内容
	private String fcContent;
//	时间流水id
	private String feedId;
//	评论用户昵称
	private String userNickName;
//	回复用户ID
	private String replyUserId;
//	回复用户昵称
	private String replyUserNickName;

	/**
	 * Kept apart from feedId: feedId links the comment to its feed, while fcId is read and written
	 * only through getFcId and setFcId.
	 */
	private String fcId;

	/**
	 * The reply fields are separate from the publishUser fields, so both sets can be filled at
	 * once. Any that are never set stay null.
	 */
	public String getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getReplyUserNickName() {
		return replyUserNickName;
	}

	public void setReplyUserNickName(String replyUserNickName) {
		this.replyUserNickName = replyUserNickName;
	}
	
	/**
	 * Like the other image fields, this stores only an image id string, not image data.
	 */
	public String getReplyAvatarImageId() {
		return replyAvatarImageId;
	}

	public void setReplyAvatarImageId(String replyAvatarImageId) {
		this.replyAvatarImageId = replyAvatarImageId;
	}

	public String getFcContent() {
		return fcContent;
	}

	public void setFcContent(String fcContent) {
		this.fcContent = fcContent;
	}

	public String getFcId() {
		return fcId;
	}

	public void setFcId(String fcId) {
		this.fcId = fcId;
	}

	public String getUserAvatarImageId() {
		return userAvatarImageId;
	}

	public void setUserAvatarImageId(String userAvatarImageId) {
		this.userAvatarImageId = userAvatarImageId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public String getPublishUserId() {
		return publishUserId;
	}

	public void setPublishUserId(String publishUserId) {
		this.publishUserId = publishUserId;
	}

	public String getPublishUserNickName() {
		return publishUserNickName;
	}

	public void setPublishUserNickName(String publishUserNickName) {
		this.publishUserNickName = publishUserNickName;
	}
}
