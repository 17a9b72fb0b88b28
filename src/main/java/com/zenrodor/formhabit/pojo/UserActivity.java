/*
 * A plain bean that ties a feed's text and picture to a user and a habit by their ids. Unlike the
 * other old-API types here, it does not implement Serializable.
 */
package com.zenrodor.formhabit.pojo;

/**
 * A feed of the old API: a user's text and picture about a habit.
 */
public class UserActivity {
    private String contentTxt;

    /**
     * The picture is held by reference; the getter and setter share the same Image object.
     */
    private Image actImage;

    private Long userId;

    private Long habitId;

    public String getContentTxt() {
        return contentTxt;
    }

    public void setContentTxt(String contentTxt) {
        this.contentTxt = contentTxt;
    }

    public Image getActImage() {
        return actImage;
    }

    public void setActImage(Image actImage) {
        this.actImage = actImage;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getHabitId() {
        return habitId;
    }

    public void setHabitId(Long habitId) {
        this.habitId = habitId;
    }
}
