/*
 * Holds one habit record as a plain bean: id, name, icon id, join count, description, creator,
 * creation time and a state byte, each read and written through a getter and setter. Both string
 * setters trim their input and keep null as null, so stored names and descriptions carry no
 * surrounding whitespace.
 */
package com.zenrodor.formhabit.pojo;

import java.io.Serializable;
import java.util.Date;

public class Habit implements Serializable {
    private Long habitId;

    private String habitName;

    private Integer habitIconId;

    private Long totalJoinInNum;

    /**
     * The accessors name this property habitDesc, so getter- and setter-based mapping sees
     * habitDesc rather than the field name habitDes.
     */
    private String habitDes;

    private Long creatorId;

    private Date crateTime;

    private Byte habitState;

    public Long getHabitId() {
        return habitId;
    }

    public void setHabitId(Long habitId) {
        this.habitId = habitId;
    }

    public String getHabitName() {
        return habitName;
    }

    public void setHabitName(String habitName) {
        this.habitName = habitName == null ? null : habitName.trim();
    }

    public Integer getHabitIconId() {
        return habitIconId;
    }

    public void setHabitIconId(Integer habitIconId) {
        this.habitIconId = habitIconId;
    }

    public Long getTotalJoinInNum() {
        return totalJoinInNum;
    }

    public void setTotalJoinInNum(Long totalJoinInNum) {
        this.totalJoinInNum = totalJoinInNum;
    }

    public String getHabitDesc() {
        return habitDes;
    }

    public void setHabitDesc(String habitDesc) {
        // Same null-keeping trim as the name, e.g. "  run daily " is stored as "run daily".
        this.habitDes = habitDesc == null ? null : habitDesc.trim();
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    public Date getCrateTime() {
        return crateTime;
    }

    public void setCrateTime(Date crateTime) {
        this.crateTime = crateTime;
    }

    public Byte getHabitState() {
        return habitState;
    }

    public void setHabitState(Byte habitState) {
        this.habitState = habitState;
    }
}
