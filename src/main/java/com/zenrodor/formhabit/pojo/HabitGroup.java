/*
 * A mutable holder with one getter and setter per field and no logic. Every field is a boxed type
 * or an object, so each one stays null until it is set.
 */
package com.zenrodor.formhabit.pojo;

import java.io.Serializable;

/**
 * A habit group of the old API: the group chat of the users of one habit.
 */
public class HabitGroup implements Serializable {
    private Long groupId;

    private String groupName;

    /**
     * Image is Serializable too, so serializing a group carries its avatar along. The Image holds
     * the relative address the server sends.
     */
    private Image avatarImage;

    /**
     * Links the group to exactly one habit by that habit's id.
     */
    private Long habitId;

    private Long creatorId;

    /**
     * Kept as the raw Byte the server sends; no value is interpreted here.
     */
    private Byte groupType;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Image getAvatarImage() {
        return avatarImage;
    }

    public void setAvatarImage(Image avatarImage) {
        this.avatarImage = avatarImage;
    }

    public Long getHabitId() {
        return habitId;
    }

    public void setHabitId(Long habitId) {
        this.habitId = habitId;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    public Byte getGroupType() {
        return groupType;
    }

    public void setGroupType(Byte groupType) {
        this.groupType = groupType;
    }
}
