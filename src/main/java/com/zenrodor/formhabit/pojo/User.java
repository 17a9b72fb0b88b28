/*
 * A plain bean with one getter and setter per field and no checks. Every field is a boxed type or
 * an object, so any field the server leaves out stays null. Image and Date are both Serializable,
 * so a whole user can be written with Java serialization.
 */
package com.zenrodor.formhabit.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * A user of the old API (user/login, user/getMyFriends, ...). accountName is also the
 * user's chat (Rong IM) token.
 */
public class User implements Serializable {
    private Long accountId;

    private String accountName;

    private String nickName;

    private Image avatarImage;

    /**
     * Counts are Integer rather than int, so a missing count is null, not 0; callers that unbox it
     * must check for null first.
     */
    private Integer totalHabits;

    private Integer influenceLevel;

    private String userMotto;

    /**
     * Gender is held as the raw Byte from the server; its codes are not interpreted here.
     */
    private Byte userGender;

    /**
     * Date is mutable, and the getter and setter hand the same object through. Changing a returned
     * date therefore changes this user's birthday as well.
     */
    private Date userBirthday;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * The Image is shared by reference in the same way, so editing a returned Image edits this
     * user's avatar.
     */
    public Image getAvatarImage() {
        return avatarImage;
    }

    public void setAvatarImage(Image avatarImage) {
        this.avatarImage = avatarImage;
    }

    public Integer getTotalHabits() {
        return totalHabits;
    }

    public void setTotalHabits(Integer totalHabits) {
        this.totalHabits = totalHabits;
    }

    public Integer getInfluenceLevel() {
        return influenceLevel;
    }

    public void setInfluenceLevel(Integer influenceLevel) {
        this.influenceLevel = influenceLevel;
    }

    public String getUserMotto() {
        return userMotto;
    }

    public void setUserMotto(String userMotto) {
        this.userMotto = userMotto;
    }

    public Byte getUserGender() {
        return userGender;
    }

    public void setUserGender(Byte userGender) {
        this.userGender = userGender;
    }

    public Date getUserBirthday() {
        return userBirthday;
    }

    public void setUserBirthday(Date userBirthday) {
        this.userBirthday = userBirthday;
    }
}
