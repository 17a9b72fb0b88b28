/*
 * Serializable holder for one app version record, with an int version code and an int force-update
 * flag next to string fields for the update address, timing, changelog text, app name, OS and
 * state. It has no logic beyond getters and setters.
 */
package com.zenrodor.formhabit.bean;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java serialization derives one from the class's fields and
 * methods.
 */
public class AppVersion implements Serializable {
	private String avName;

	//版本号
	private int avCode;

	//更新地址
	private String avUrl;
	//生效时间
	private String avOnlineTime;

	//是否强制更新
	private int avForceUpdate;

	//更新内容
	private String avUpdateContent;

	//app名称
	private String avAppName;

	//app所属系统
	private String avOs;

	//状态
	private String avState;
	
	
	/**
	 * The avOs accessors come first, out of field order. Like the rest, they pass values through
	 * unchecked, and unset strings read as null.
	 */
	public String getAvOs() {
		return avOs;
	}

	public void setAvOs(String avOs) {
		this.avOs = avOs;
	}

	public String getAvName() {
		return avName;
	}

	public void setAvName(String avName) {
		this.avName = avName;
	}

	/**
	 * An int, so an unset code reads as 0, not null.
	 */
	public int getAvCode() {
		return avCode;
	}

	public void setAvCode(int avCode) {
		this.avCode = avCode;
	}

	public String getAvUrl() {
		return avUrl;
	}

	public void setAvUrl(String avUrl) {
		this.avUrl = avUrl;
	}

	public String getAvOnlineTime() {
		return avOnlineTime;
	}

	public void setAvOnlineTime(String avOnlineTime) {
		this.avOnlineTime = avOnlineTime;
	}

	/**
	 * Also an int, so an unset flag reads as 0. The class itself gives no meaning to particular
	 * values.
	 */
	public int getAvForceUpdate() {
		return avForceUpdate;
	}

	public void setAvForceUpdate(int avForceUpdate) {
		this.avForceUpdate = avForceUpdate;
	}

	public String getAvUpdateContent() {
		return avUpdateContent;
	}

	public void setAvUpdateContent(String avUpdateContent) {
		this.avUpdateContent = avUpdateContent;
	}

	public String getAvAppName() {
		return avAppName;
	}

	public void setAvAppName(String avAppName) {
		this.avAppName = avAppName;
	}

	public String getAvState() {
		return avState;
	}

	public void setAvState(String avState) {
		this.avState = avState;
	}
}
