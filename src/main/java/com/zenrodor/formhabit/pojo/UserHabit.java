/*
 * Ties a user to a habit with per-user values: permission and state bytes, four Integer settings,
 * a day count and an optional embedded Habit. Values pass through getters and setters unchanged;
 * only getHabit alters what it returns, and it never hands back null.
 */
package com.zenrodor.formhabit.pojo;

import java.io.Serializable;

public class UserHabit implements Serializable{
	private Long userHabitId;

	private Long userId;

	private Long habitId;

	private Byte permission;

	private Byte userHabitState;

	private Integer pinLv;

	private Integer zhouQi;

	private Integer jiHua;

	private Integer tiXing;

	/**
	 * A plain Integer; null is allowed and nothing here keeps it non-negative.
	 */
	private Integer lastDays;

	private Habit habit;

	public Long getUserHabitId() {
		return userHabitId;
	}

	public void setUserHabitId(Long userHabitId) {
		this.userHabitId = userHabitId;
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

	public Byte getPermission() {
		return permission;
	}

	public void setPermission(Byte permission) {
		this.permission = permission;
	}

	public Byte getUserHabitState() {
		return userHabitState;
	}

	public void setUserHabitState(Byte userHabitState) {
		this.userHabitState = userHabitState;
	}

    public Integer getPinLv() {
        return pinLv;
    }

    public void setPinLv(Integer pinLv) {
        this.pinLv = pinLv;
    }

    public Integer getZhouQi() {
        return zhouQi;
    }

    public void setZhouQi(Integer zhouQi) {
        this.zhouQi = zhouQi;
    }

    public Integer getJiHua() {
        return jiHua;
    }

    public void setJiHua(Integer jiHua) {
        this.jiHua = jiHua;
    }

    public Integer getTiXing() {
        return tiXing;
    }

    public void setTiXing(Integer tiXing) {
        this.tiXing = tiXing;
    }

    public Integer getLastDays() {
        return lastDays;
    }

    public void setLastDays(Integer lastDays) {
        this.lastDays = lastDays;
    }

    /**
     * A null habit yields a fresh empty Habit on every call without storing it, so edits to that
     * object are lost unless passed to setHabit; getter-based serializers therefore see an empty
     * Habit instead of null.
     */
    public Habit getHabit() {
        return habit==null?new Habit():habit;
    }

    public void setHabit(Habit habit) {
        this.habit = habit;
    }
}
