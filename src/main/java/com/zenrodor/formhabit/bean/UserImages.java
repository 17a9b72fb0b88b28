/*
 * Serializable entry for one image in a user's check-in list, shown by UserInfo's feedlist. It
 * holds an image id plus int state, total-days and flag fields, which read as 0 until set, each
 * with a plain getter and setter.
 */
package com.zenrodor.formhabit.bean;

import java.io.Serializable;

public class UserImages implements Serializable {
	// 自定义属性
	// 图片ID
	private String feedImageId;
	// 图片状态
	private int feedState;
	// 累计坚持天数
	private int uhTotaldays;

	// 表虚拟字段
	// feed标识
	private int feedFlag;

	public String getFeedImageId() {
		return feedImageId;
	}

	public void setFeedImageId(String feedImageId) {
		this.feedImageId = feedImageId;
	}

	public int getFeedState() {
		return feedState;
	}

	public void setFeedState(int feedState) {
		this.feedState = feedState;
	}

	public int getUhTotaldays() {
		return uhTotaldays;
	}

	public void setUhTotaldays(int uhTotaldays) {
		this.uhTotaldays = uhTotaldays;
	}

	public int getFeedFlag() {
		return feedFlag;
	}

	public void setFeedFlag(int feedFlag) {
		this.feedFlag = feedFlag;
	}

}
