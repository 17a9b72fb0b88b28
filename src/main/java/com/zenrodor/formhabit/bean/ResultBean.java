package com.zenrodor.formhabit.bean;

import java.io.Serializable;

/**
 * The envelope of every answer of the old API: resCode 1000 means success, resContent holds
 * the JSON text of the payload, resDes a message.
 */
public class ResultBean implements Serializable {
    /**
     * An int defaults to 0, so an answer without resCode reads as 0, which never equals the
     * success code 1000.
     */
    private int resCode;
    /**
     * Callers check that it starts with "[" before parsing it as a list.
     */
    private String resContent;
    private String resDes;

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public String getResContent() {
        return resContent;
    }

    public void setResContent(String resContent) {
        this.resContent = resContent;
    }

    public String getResDes() {
        return resDes;
    }

    public void setResDes(String resDes) {
        this.resDes = resDes;
    }
}
