/*
 * Formats millisecond durations and epoch timestamps as text, with fixed strings for zero or
 * negative input.
 */
package com.example.playerdetails.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeUtil {

    private TimeUtil() {}

    /**
     * Formats milliseconds into a human-readable playtime string like "3d 12h 45m".
     */
    public static String formatPlaytime(long millis) {
        // Zero or negative input gives 0 minutes, while a positive amount under a minute gives <
        // 1m.
        if (millis <= 0) return "0 minutes";

        // Seconds are dropped by integer division. For example, 90,061,000 ms is 1501 minutes and
        // 25 hours, giving 1d 1h 1m.
        long totalMinutes = millis / 1000 / 60;
        long totalHours   = totalMinutes / 60;

        long days    = totalHours / 24;
        long hours   = totalHours % 24;
        long minutes = totalMinutes % 60;

        StringBuilder sb = new StringBuilder();
        if (days > 0)    sb.append(days).append("d ");
        if (hours > 0)   sb.append(hours).append("h ");
        if (minutes > 0) sb.append(minutes).append("m");

        // trim removes the trailing space when minutes are 0, giving 2h rather than "2h ".
        String result = sb.toString().trim();
        return result.isEmpty() ? "< 1m" : result;
    }

    /**
     * Formats a Unix-ms timestamp as a human-readable date+time string.
     */
    public static String formatTimestamp(long epochMillis, String pattern) {
        // A new SimpleDateFormat is built per call with the given pattern and the default time
        // zone; a timestamp of 0 or less prints Never.
        if (epochMillis <= 0) return "Never";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(epochMillis));
    }
}
