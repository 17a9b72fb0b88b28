package com.zenrodor.formhabit.bean;

import java.io.Serializable;

/**
 * The splash information of the old API.
 */
public class SplashBean implements Serializable {
    /**
     * The accessor names give the JSON key center_txt; renaming them changes the key.
     */
    private String center_txt;

    public String getCenter_txt() {
        return center_txt;
    }

    public void setCenter_txt(String center_txt) {
        this.center_txt = center_txt;
    }
}
