/*
 * Serializable user profile and session record. It holds ids, phone, password and third-party
 * openids, profile text and image ids, counts and follow state, the latest joined habit name, a
 * token and a list of check-in images. Total habits and total days are strings, while fan, follow
 * and message counts are ints. Most members pass values straight through, except that
 * getUhTotaldays supplies "0" and two fields have duplicate accessors.
 */
package com.zenrodor.formhabit.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Also used as the publisher object inside FeedInfoRes and in its list of users who liked it.
 */
public class UserInfo implements Serializable {
	// 自定义属性
	private String sessionId;
	// 用户简介
	private String userMotto;
	// 用户背景
	private String userBackgroundImageId;

	// 打卡图片列表
	private ArrayList<UserImages> feedlist;
	// 用户昵称
	private String userNickName;
	// 关注记录id
	private String fsId;
	// 是否关注了
	private boolean isFollow;
	/**
	 * A free-form string that no method here reads or checks.
	 */
	private String imgType;

	// 表字段
	// 用户id
	private String userId;
	// 用户习惯总数
	private String udTotalHabits;
	// 手机号
	private String userPhoneNum;
	// 微信openId
	private String userOpenidWx;
	// 微博openId
	private String userOpenidWb;
	// 密码
	private String userPwd;
	// 用户qqopenid
	private String userOpenidQq;
	// 用户生日
	private String userBirthday;
	// 用户头像图片编号
	private String userAvatarImageId;
	// 用户性别
	private String userGender;
	// 最近加入
	private String habitName;
	// 累计坚持天数
	private String uhTotaldays;
	// 访问凭证
	private String qnToken;

	// 表虚拟字段
	// 粉丝数量
	private int fansNumber;
	// 关注数量
	private int followsNumber;
	// 新消息数量
	private int newMsgNum;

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

	/**
	 * Returns "0" when the field is null or empty, so callers always get a number-like string. The
	 * field itself stays unchanged, so setUhTotaldays("") and then getUhTotaldays() gives "0".
	 */
	public String getUhTotaldays() {
		return TextUtils.isEmpty(uhTotaldays) ? "0" : uhTotaldays;
	}

	public void setUhTotaldays(String uhTotaldays) {
		this.uhTotaldays = uhTotaldays;
	}

	public String getUserOpenidQq() {
		return userOpenidQq;
	}

	public void setUserOpenidQq(String userOpenidQq) {
		this.userOpenidQq = userOpenidQq;
	}

	public String getUserOpenidWb() {
		return userOpenidWb;
	}

	public void setUserOpenidWb(String userOpenidWb) {
		this.userOpenidWb = userOpenidWb;
	}

	public String getUserOpenidWx() {
		return userOpenidWx;
	}

	public void setUserOpenidWx(String userOpenidWx) {
		this.userOpenidWx = userOpenidWx;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getUserGender() {
		return userGender;
	}

	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}

	public String getUserPhoneNum() {
		return userPhoneNum;
	}

	public void setUserPhoneNum(String userPhoneNum) {
		this.userPhoneNum = userPhoneNum;
	}

	public String getUserBirthday() {
		return userBirthday;
	}

	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
	}

	public String getUserMotto() {
		return userMotto;
	}

	public void setUserMotto(String userMotto) {
		this.userMotto = userMotto;
	}

	public String getUserBackgroundImageId() {
		return userBackgroundImageId;
	}

	public void setUserBackgroundImageId(String userBackgroundImageId) {
		this.userBackgroundImageId = userBackgroundImageId;
	}

	/**
	 * The three count fields are ints and read as 0 until set, unlike the string totals.
	 */
	public int getFansNumber() {
		return fansNumber;
	}

	public void setFansNumber(int fansNumber) {
		this.fansNumber = fansNumber;
	}

	public int getFollowsNumber() {
		return followsNumber;
	}

	public void setFollowsNumber(int followsNumber) {
		this.followsNumber = followsNumber;
	}

	public int getNewMsgNum() {
		return newMsgNum;
	}

	public void setNewMsgNum(int newMsgNum) {
		this.newMsgNum = newMsgNum;
	}

	public String getUdTotalHabits() {
		return udTotalHabits;
	}

	/**
	 * Writes the same field as setUdTotalHabits further down, so either setter can be used.
	 */
	public void setTotalHabits(String udTotalHabits) {
		this.udTotalHabits = udTotalHabits;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Reads the same field as isFollowed. setIsFollow and setFollowed both write it, so all four
	 * accessors share one value.
	 */
	public boolean isFollow() {
		return isFollow;
	}

	public void setIsFollow(boolean isFollow) {
		this.isFollow = isFollow;
	}

	public boolean isFollowed() {
		return isFollow;
	}

	public void setFollowed(boolean isFollow) {
		this.isFollow = isFollow;
	}

	public void setUdTotalHabits(String udTotalHabits) {
		this.udTotalHabits = udTotalHabits;
	}

	public String getFsId() {
		return fsId;
	}

	public void setFsId(String fsId) {
		this.fsId = fsId;
	}

	public String getQnToken() {
		return qnToken;
	}

	public void setQnToken(String qnToken) {
		this.qnToken = qnToken;
	}

	public String getHabitName() {
		return habitName;
	}

	public void setHabitName(String habitName) {
		this.habitName = habitName;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller also change this user.
	 */
	public ArrayList<UserImages> getFeedlist() {
		return feedlist;
	}

	public void setFeedlist(ArrayList<UserImages> feedlist) {
		this.feedlist = feedlist;
	}

	public String getImgType() {
		return imgType;
	}

	public void setImgType(String imgType) {
		this.imgType = imgType;
	}
}
