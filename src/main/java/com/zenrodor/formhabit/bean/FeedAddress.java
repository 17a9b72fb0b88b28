/*
 * Serializable location attached to a published feed. It holds a city code and place names from
 * city down to street and business circle, plus longitude and latitude, all as strings with plain
 * accessors.
 */
package com.zenrodor.formhabit.bean;

import java.io.Serializable;

/**
 * FeedInfoSend carries the same seven address fields flattened into its own top level, while
 * FeedInfoRes nests them in this object.
 */
public class FeedAddress implements Serializable {

	//城市编码
	private String feedCityCode;
	//城市
	private String feedCity;
	//区域
	private String feedArea;
	//街道
	private String feedStreet;
	//商圈
	private String feedBusinessCircle;
	//经度
	private String feedLongitude;
	//纬度
	private String feedLatitude;

	public String getFeedArea() {
		return feedArea;
	}

	public void setFeedArea(String feedArea) {
		this.feedArea = feedArea;
	}

	public String getFeedBusinessCircle() {
		return feedBusinessCircle;
	}

	public void setFeedBusinessCircle(String feedBusinessCircle) {
		this.feedBusinessCircle = feedBusinessCircle;
	}

	public String getFeedCity() {
		return feedCity;
	}

	public void setFeedCity(String feedCity) {
		this.feedCity = feedCity;
	}

	public String getFeedCityCode() {
		return feedCityCode;
	}

	public void setFeedCityCode(String feedCityCode) {
		this.feedCityCode = feedCityCode;
	}

	/**
	 * Coordinates are kept as text and never parsed here, so a non-numeric or null value passes
	 * through unchanged.
	 */
	public String getFeedLatitude() {
		return feedLatitude;
	}

	public void setFeedLatitude(String feedLatitude) {
		this.feedLatitude = feedLatitude;
	}

	public String getFeedLongitude() {
		return feedLongitude;
	}

	public void setFeedLongitude(String feedLongitude) {
		this.feedLongitude = feedLongitude;
	}

	public String getFeedStreet() {
		return feedStreet;
	}

	public void setFeedStreet(String feedStreet) {
		this.feedStreet = feedStreet;
	}

}
