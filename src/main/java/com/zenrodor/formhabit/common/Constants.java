package com.zenrodor.formhabit.common;

/**
 * Values the old screens share.
 */
public class Constants {

    /** The screen width in pixels, set by RenrenApplication at start. */
    public static int screenWidth;
}
