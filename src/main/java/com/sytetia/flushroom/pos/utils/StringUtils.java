package com.sytetia.flushroom.pos.utils;

public class StringUtils {

    /**
     * True for text that is neither null nor blank.
     */
    public static boolean isNotNull(String str) {
        return str != null && str.trim().length() > 0;
    }
}
