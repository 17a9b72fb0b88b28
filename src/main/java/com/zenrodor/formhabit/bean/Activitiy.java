package com.zenrodor.formhabit.bean;

import java.io.Serializable;

/**
 * One slide of the world page's slide show (answer of getActivities).
 */
public class Activitiy implements Serializable {
    private String activityImageId;

    public String getActivityImageId() {
        return activityImageId;
    }

    public void setActivityImageId(String activityImageId) {
        this.activityImageId = activityImageId;
    }
}
