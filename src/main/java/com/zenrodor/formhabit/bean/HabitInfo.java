/*
 * Serializable description of a habit together with one user's link to it. It covers ids, name and
 * image id, days kept, a join flag, a total count, the latest record time, a string check-in flag,
 * encouragement text and creation time. Apart from join having two getters, it is plain getters
 * and setters.
 */
package com.zenrodor.formhabit.bean;

import java.io.Serializable;

public class HabitInfo implements Serializable {
	//习惯id
	private String habitId;
	//习惯图片id
	private String habitImageId;
	//习惯名称
	private String habitName;
	//用户坚持习惯总天数
	private int uhTotaldays;
	//是否加入
	private boolean join;
	/**
	 * An int, so it reads as 0 until set.
	 */
	private int habitTotalNum;
	private String moreInfo;
	/**
	 * Kept as text and never parsed by this class.
	 */
	private String latestRecordTime;
	/**
	 * A String, not a boolean, so callers compare its text, and it can also be null.
	 */
	private String isSign; //是否已打卡

	/**
	 * Unlike the other ids it is an int, so an unset value reads as 0 rather than null.
	 */
	private int hcId;
	private String encourageTxt;
	
	private String createdAt;
	private String uhId;
	private String userId;

	public int getHcId() {
		return hcId;
	}

	public void setHcId(int hcId) {
		this.hcId = hcId;
	}

	public String getEncourageTxt() {
		return encourageTxt;
	}

	public void setEncourageTxt(String encourageTxt) {
		this.encourageTxt = encourageTxt;
	}


	public String getIsSign() {
		return isSign;
	}

	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}

	public void setLatestRecordTime(String latestRecordTime) {
		this.latestRecordTime = latestRecordTime;
	}

	public String getLatestRecordTime() {
		return latestRecordTime;
	}

	public String getHabitId() {
		return habitId;
	}

	public void setHabitId(String habitId) {
		this.habitId = habitId;
	}

	public String getHabitImageId() {
		return habitImageId;
	}

	public void setHabitImageId(String habitImageId) {
		this.habitImageId = habitImageId;
	}

	public String getHabitName() {
		return habitName;
	}

	public void setHabitName(String habitName) {
		this.habitName = habitName;
	}

	public int getUhTotaldays() {
		return uhTotaldays;
	}

	public void setUhTotaldays(int uhTotaldays) {
		this.uhTotaldays = uhTotaldays;
	}

	public int getHabitTotalNum() {
		return habitTotalNum;
	}

	public void setHabitTotalNum(int habitTotalNum) {
		this.habitTotalNum = habitTotalNum;
	}

	/**
	 * Same field as isJoin below; both names return identical values, and setJoin updates what
	 * either one reads.
	 */
	public boolean getJoin() {
		return join;
	}

	public void setJoin(boolean join) {
		this.join = join;
	}

	public String getMoreInfo() {
		return moreInfo;
	}

	public void setMoreInfo(String moreInfo) {
		this.moreInfo = moreInfo;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public boolean isJoin() {
		return join;
	}

	public String getUhId() {
		return uhId;
	}

	public void setUhId(String uhId) {
		this.uhId = uhId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	
	
}
