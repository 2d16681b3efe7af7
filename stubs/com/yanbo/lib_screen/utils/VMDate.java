/*
 * Stand-in for the DLNA library's time helper (com.yanbo.lib_screen is not served): UPnP times
 * as "HH:MM:SS".
 */
package com.yanbo.lib_screen.utils;

public class VMDate {

    public static String toTimeString(long ms) {
        long seconds = ms / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** "H:MM:SS" with optional fractions of a second, back to milliseconds. */
    public static long fromTimeString(String time) {
        String[] parts = time.trim().split(":");
        double seconds = 0;
        for (String part : parts) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return Math.round(seconds * 1000);
    }
}
