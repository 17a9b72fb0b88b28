package com.zenrodor.formhabit.pojo;

import java.io.Serializable;

/**
 * A picture of the old API (an avatar, a group icon, a feed picture), by its address; the
 * server sends relative addresses ("/images/...").
 */
public class Image implements Serializable {
    /**
     * Relative, such as "/images/...", so the server's address must go in front before it can be
     * loaded.
     */
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
