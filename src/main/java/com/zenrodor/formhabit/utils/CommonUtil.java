package com.zenrodor.formhabit.utils;

import com.zenrodor.formhabit.util.SpanUtils;

/**
 * The old version's phone check and password coding; the same rules as the main version's, so an
 * account works in both.
 */
public class CommonUtil {

    /**
     * Must match the main version's coding, or a password set in one fails in the other.
     */
    public static boolean checkPhoneNumber(String pPhone) {
        return SpanUtils.isValidPhone(pPhone);
    }

    /** The password as the server stores it: the lower-case hex MD5. */
    public static String renrenMD5(String pText) {
        return SpanUtils.encrypt(pText);
    }
}
