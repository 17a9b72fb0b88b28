/*
 * Holds one user asset log entry as a plain bean: ids for the entry and its user, creation and
 * finish times kept as strings, a Long optAccount and three Byte codes, all through getters and
 * setters. Only the two time setters change their input, trimming it and keeping null as null.
 */
package com.zenrodor.formhabit.pojo;

public class UserAssetLog {
    private Long userAssetLogId;

    private Long userId;

    /**
     * Times are plain strings, not dates, so their format is whatever the caller supplies; the
     * setter only trims surrounding whitespace.
     */
    private String crateTime;

    private String finishTime;

    private Long optAccount;

    /**
     * No Byte code is checked here; any value, including null, is accepted as given.
     */
    private Byte optType;

    private Byte opetChannel;

    private Byte opetState;

    public Long getUserAssetLogId() {
        return userAssetLogId;
    }

    public void setUserAssetLogId(Long userAssetLogId) {
        this.userAssetLogId = userAssetLogId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getCrateTime() {
        return crateTime;
    }

    public void setCrateTime(String crateTime) {
        this.crateTime = crateTime == null ? null : crateTime.trim();
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime == null ? null : finishTime.trim();
    }

    public Long getOptAccount() {
        return optAccount;
    }

    public void setOptAccount(Long optAccount) {
        this.optAccount = optAccount;
    }

    public Byte getOptType() {
        return optType;
    }

    public void setOptType(Byte optType) {
        this.optType = optType;
    }

    public Byte getOpetChannel() {
        return opetChannel;
    }

    public void setOpetChannel(Byte opetChannel) {
        this.opetChannel = opetChannel;
    }

    public Byte getOpetState() {
        return opetState;
    }

    public void setOpetState(Byte opetState) {
        this.opetState = opetState;
    }
}
