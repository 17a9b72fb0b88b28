/*
 * Links a user id to one contact phone number under its own contact id, as a plain bean whose
 * phone setter trims the number and keeps null as null.
 */
package com.zenrodor.formhabit.pojo;

public class UserContact {
    private Long userContatId;

    private Long userId;

    private String contatPhoneNum;

    public Long getUserContatId() {
        return userContatId;
    }

    public void setUserContatId(Long userContatId) {
        this.userContatId = userContatId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getContatPhoneNum() {
        return contatPhoneNum;
    }

    public void setContatPhoneNum(String contatPhoneNum) {
        this.contatPhoneNum = contatPhoneNum == null ? null : contatPhoneNum.trim();
    }
}
