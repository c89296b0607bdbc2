package com.sytetia.flushroom.pos.utils;

import java.util.regex.Pattern;

public class GSTINValidator {

    /**
     * True when the whole GSTIN matches the given format pattern.
     */
    public static boolean checkPattern(String gstin, String pattern) {
        return Pattern.matches(pattern, gstin);
    }
}
