/*
 * Serializable feed entry as received for display. It carries the habit and its check-in total,
 * the publisher as a UserInfo, the text, image id and FeedAddress, like and comment counts with
 * their lists, upload state, record time and creation time. compareTo orders entries newest-first
 * by createdAt, so sorting a list of these puts the largest createdAt string first.
 */
package com.zenrodor.formhabit.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedInfoRes implements Serializable, Comparable<FeedInfoRes> {
	//当前习惯被打卡总数
	private int habitTotalNum;
	//当前登录用户是否点赞
	private boolean thumbsUp;
	//点赞用户数量
	private int feedStarsNums;
	//评论数量
	private int feedCommentNums;
	//点赞用户信息
	private ArrayList<UserInfo> feedStarsList;
	//发布打卡时间流水id
	private String feedId;
	//打卡习惯编号
	private String habitId;
	//发布用户信息
	private UserInfo publisherBO;
	//打卡习惯名称
	private String habitName;
	//打卡内容
	private String feedContent;
	//打卡图片id
	private String feedImageId;
	//打卡地址信息
	private FeedAddress publishAddressInfo;
	//该时间流水产生的评论
	private ArrayList<FeedComment> feedCommentList;
	// 图片上传状态
	private int  uploadState;
	
	/**
	 * Stored separately from createdAt; compareTo never looks at this field.
	 */
	private String recordTime;
	//创建时间
	private String createdAt;
	
	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller also change this entry.
	 */
	public ArrayList<FeedComment> getFeedCommentList() {
		return feedCommentList;
	}

	public void setFeedCommentList(ArrayList<FeedComment> feedCommentList) {
		this.feedCommentList = feedCommentList;
	}

	public int getFeedCommentNums() {
		return feedCommentNums;
	}

	public void setFeedCommentNums(int feedCommentNums) {
		this.feedCommentNums = feedCommentNums;
	}

	public String getFeedContent() {
		return feedContent;
	}

	public void setFeedContent(String feedContent) {
		this.feedContent = feedContent;
	}

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public String getFeedImageId() {
		return feedImageId;
	}

	public void setFeedImageId(String feedImageId) {
		this.feedImageId = feedImageId;
	}

	public ArrayList<UserInfo> getFeedStarsList() {
		return feedStarsList;
	}

	public void setFeedStarsList(ArrayList<UserInfo> feedStarsList) {
		this.feedStarsList = feedStarsList;
	}

	public int getFeedStarsNums() {
		return feedStarsNums;
	}

	public void setFeedStarsNums(int feedStarsNums) {
		this.feedStarsNums = feedStarsNums;
	}

	public String getHabitId() {
		return habitId;
	}

	public void setHabitId(String habitId) {
		this.habitId = habitId;
	}

	public String getHabitName() {
		return habitName;
	}

	public void setHabitName(String habitName) {
		this.habitName = habitName;
	}

	public int getHabitTotalNum() {
		return habitTotalNum;
	}

	public void setHabitTotalNum(int habitTotalNum) {
		this.habitTotalNum = habitTotalNum;
	}

	public FeedAddress getPublishAddressInfo() {
		return publishAddressInfo;
	}

	public void setPublishAddressInfo(FeedAddress publishAddressInfo) {
		this.publishAddressInfo = publishAddressInfo;
	}

	public UserInfo getPublisherBO() {
		return publisherBO;
	}

	public void setPublisherBO(UserInfo publisherBO) {
		this.publisherBO = publisherBO;
	}

	/**
	 * Whether the current user has liked this entry; an unset flag reads as false.
	 */
	public boolean isThumbsUp() {
		return thumbsUp;
	}

	public void setThumbsUp(boolean thumbsUp) {
		this.thumbsUp = thumbsUp;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	/**
	 * An int, so it reads as 0 until set; this class gives no meaning to particular values.
	 */
	public int getUploadState() {
		return uploadState;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}

	@Override
	public int compareTo(FeedInfoRes res) {
		// If res is null, or either createdAt is null or empty, the result is 0, meaning the two
		// entries count as equal.
		if (res != null && !TextUtils.isEmpty(this.getCreatedAt()) && !TextUtils.isEmpty(res.getCreatedAt())) {
			// The operands are swapped to sort in descending order. With this.createdAt "2" and
			// res.createdAt "1", "1".compareTo("2") is negative, so this entry sorts first. The
			// order is plain string order, so it matches time order only when every timestamp uses
			// the same fixed-width format.
			return res.createdAt.compareTo(this.getCreatedAt());
		}
		return 0;
	}
}
