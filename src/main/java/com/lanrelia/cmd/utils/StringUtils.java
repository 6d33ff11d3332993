package com.lanrelia.cmd.utils;

public class StringUtils {

    /**
     * True for null, an empty string, or only white space.
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }
}
