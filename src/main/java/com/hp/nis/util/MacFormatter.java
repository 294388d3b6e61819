package com.hp.nis.util;

/** Text forms of MAC addresses. */
public class MacFormatter {

    /** The MAC as 12 lower-case hex digits, zero-padded, with no separators. */
    public static String convert2hex(long mac) {
        return String.format("%012x", mac);
    }
}
