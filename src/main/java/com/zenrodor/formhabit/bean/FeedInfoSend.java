/*
 * Serializable payload for publishing a check-in. It holds the user and habit ids, the address
 * fields of FeedAddress flattened to top level, and an image id and text, all strings with plain
 * accessors.
 */
package com.zenrodor.formhabit.bean;

import java.io.Serializable;

public class FeedInfoSend implements Serializable {

	/**
	 * Only an id here; the matching FeedInfoRes instead carries the publisher as a full UserInfo
	 * in publisherBO.
	 */
	private String userId;

	private String habitId;

	/**
	 * Coordinates travel as strings, as in FeedAddress, and no numeric check is made here.
	 */
	private String feedLongitude;

	private String feedLatitude;

	private String feedCity;

	private String feedArea;

	private String feedStreet;

	private String feedBusinessCircle;

	/**
	 * Sits among the address fields that FeedAddress groups; any of them may stay null if never
	 * set.
	 */
	private String feedCityCode;

	/**
	 * Holds only the id of an image, not the image data.
	 */
	private String feedImageId;

	private String feedContent;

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

	public String getFeedLongitude() {
		return feedLongitude;
	}

	public void setFeedLongitude(String feedLongitude) {
		this.feedLongitude = feedLongitude;
	}

	public String getFeedLatitude() {
		return feedLatitude;
	}

	public void setFeedLatitude(String feedLatitude) {
		this.feedLatitude = feedLatitude;
	}

	public String getFeedCity() {
		return feedCity;
	}

	public void setFeedCity(String feedCity) {
		this.feedCity = feedCity;
	}

	public String getFeedArea() {
		return feedArea;
	}

	public void setFeedArea(String feedArea) {
		this.feedArea = feedArea;
	}

	public String getFeedStreet() {
		return feedStreet;
	}

	public void setFeedStreet(String feedStreet) {
		this.feedStreet = feedStreet;
	}

	public String getFeedBusinessCircle() {
		return feedBusinessCircle;
	}

	public void setFeedBusinessCircle(String feedBusinessCircle) {
		this.feedBusinessCircle = feedBusinessCircle;
	}

	public String getFeedCityCode() {
		return feedCityCode;
	}

	public void setFeedCityCode(String feedCityCode) {
		this.feedCityCode = feedCityCode;
	}

	public String getFeedImageId() {
		return feedImageId;
	}

	public void setFeedImageId(String feedImageId) {
		this.feedImageId = feedImageId;
	}

	public String getFeedContent() {
		return feedContent;
	}

	public void setFeedContent(String feedContent) {
		this.feedContent = feedContent;
	}
}
