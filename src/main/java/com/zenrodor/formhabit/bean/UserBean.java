/*
 * Pairs a phone number with a password, both plain strings set and read through getters and
 * setters; nothing checks either value, so each may be null or empty.
 */
package com.zenrodor.formhabit.bean;

import java.io.Serializable;

/**
 * Credentials the old login and registration send.
 */
public class UserBean implements Serializable {
    private String phoneNum;
    private String accountPassword;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getAccountPassword() {
        return accountPassword;
    }

    public void setAccountPassword(String accountPassword) {
        this.accountPassword = accountPassword;
    }
}
