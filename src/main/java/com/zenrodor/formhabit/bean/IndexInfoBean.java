/*
 * Holds two unread counts, one for friends' bets and one for habit groups, as strings behind plain
 * getters and setters; being Serializable, it can ride in an Intent extra.
 */
package com.zenrodor.formhabit.bean;

import java.io.Serializable;

/**
 * Unread counts shown on the old home page.
 */
public class IndexInfoBean implements Serializable {
    private String friends_bet_unread;
    private String habit_group_unread;

    public String getFriends_bet_unread() {
        return friends_bet_unread;
    }

    public void setFriends_bet_unread(String friends_bet_unread) {
        this.friends_bet_unread = friends_bet_unread;
    }

    public String getHabit_group_unread() {
        return habit_group_unread;
    }

    public void setHabit_group_unread(String habit_group_unread) {
        this.habit_group_unread = habit_group_unread;
    }
}
