package com.zenrodor.formhabit.imageselector.bean;

import java.io.Serializable;

/** One image on the device: its file path, name and the time it was added. */
public class Image implements Serializable {
    /**
     * path is the absolute file path from MediaStore DATA; time is DATE_ADDED, in seconds.
     */
    public String path;
    public String name;
    public long time;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }
}
