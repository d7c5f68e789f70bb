package com.app.wifi.speed.utils;

import java.util.Locale;

public class ConverUtil {
    /**
     * {number, unit} of a speed in bytes per second, in B/s, KB/s or MB/s.
     */
    public static String[] fomartSpeed(long bytesPerSecond) {
        if (bytesPerSecond < 1024) {
            return new String[]{String.valueOf(bytesPerSecond), "B/s"};
        } else if (bytesPerSecond < 1024 * 1024) {
            return new String[]{String.format(Locale.US, "%.1f", bytesPerSecond / 1024.0), "KB/s"};
        }
        return new String[]{String.format(Locale.US, "%.2f", bytesPerSecond / 1024.0 / 1024.0), "MB/s"};
    }
}
