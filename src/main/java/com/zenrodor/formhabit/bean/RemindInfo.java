/*
 * Serializable reminder settings for one user's habit. Rate, time, force flag and encouragement
 * text are stored as strings, and remindState is an int where 0 means remind and any other value
 * means not. The isRemind pair is a boolean view kept in step with remindState.
 */
package com.zenrodor.formhabit.bean;

import java.io.Serializable;

public class RemindInfo implements Serializable {
	//提醒用户
	private String userId;
	//提醒习惯Id
	private String habitId;
	//提醒频率
	private String uhRemindRate;
	//提醒时间
	private String uhRemindTime;
	//是否强制打卡
	private String uhForceRemind;
	//提醒内容
	private String uhEncourage;
	//习惯名称
	private String habitName;
	//提醒状态 0：提醒 1：不提醒
	private int    remindState;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHabitId() {
		return habitId;
	}

	public void setHabitId(String habitId) {
		this.habitId = habitId;
	}

	public String getUhRemindRate() {
		return uhRemindRate;
	}

	public void setUhRemindRate(String uhRemindRate) {
		this.uhRemindRate = uhRemindRate;
	}

	public String getUhRemindTime() {
		return uhRemindTime;
	}

	public void setUhRemindTime(String uhRemindTime) {
		this.uhRemindTime = uhRemindTime;
	}

	public String getUhForceRemind() {
		return uhForceRemind;
	}

	public void setUhForceRemind(String uhForceRemind) {
		this.uhForceRemind = uhForceRemind;
	}

	public String getHabitName() {
		return habitName;
	}

	public void setHabitName(String habitName) {
		this.habitName = habitName;
	}

	public String getUhEncourage() {
		return uhEncourage;
	}

	public void setUhEncourage(String uhEncourage) {
		this.uhEncourage = uhEncourage;
	}

	public int getRemindState() {
		return remindState;
	}

	public void setRemindState(int remindState) {
		this.remindState = remindState;
	}

	/**
	 * Cached copy only; getIsRemind rebuilds it from remindState on every call, so remindState is
	 * what counts.
	 */
	private boolean isRemind;

	public boolean getIsRemind() {
		// Only 0 counts as reminding. Here 1, or any other number such as 2, gives false.
		if (remindState == 0) {
			isRemind = true;
		} else {
			isRemind = false;
		}
		return isRemind;
	}

	public void setIsRemind(boolean isRemind) {
		// true stores 0 and false stores 1, so setIsRemind(false) followed by getRemindState()
		// returns 1.
		if (isRemind) {
			remindState = 0;
		} else {
			remindState = 1;
		}
		this.isRemind = isRemind;
	}
	
}
