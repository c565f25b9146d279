package app.util;

import io.sellalio.lemmy_sync.LemmyApplication;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Stateless helpers that turn epoch times and ISO-8601 strings into display text.
 */
public abstract class TimeUtils {

    /**
     * Format a timestamp
     *
     * @param timestamp timestamp (milliseconds)
     * @return formatted
     */
    public static String formatDateTime(long timestamp) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. It uses the
        // default locale and time zone: weekday name, two-digit day, short month, four-digit year,
        // a bullet, then 24-hour time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE dd MMM yyyy \u2022 HH:mm");
        Date date = new Date(timestamp);
        return simpleDateFormat.format(date);
    }

    /**
     * Format a timestamp
     *
     * @param json timestamp
     * @return formatted
     */
    public static String formatRelativeTime(String json) {
        // Any failure, including null input (which becomes "nullZ"), returns error text instead of
        // throwing.
        try {
            String ts = json;
            // Instant.parse needs a zone, so strings without a trailing Z are read as UTC.
            if (!StringUtils.endsWith(json, "Z")) {
                ts = json + "Z";
            }
            Instant instant = Instant.parse(ts);
            Date time = Date.from(instant);
            String relativeTime = LemmyApplication.prettyTime.formatDuration(time);
            // Unit words become short suffixes and spaces are removed later, e.g. "3 hours"
            // becomes "3h".
            relativeTime = relativeTime.replaceAll("minute(s)*", "m");
            relativeTime = relativeTime.replaceAll("hour(s)*", "h");
            relativeTime = relativeTime.replaceAll("day(s)*", "d");
            relativeTime = relativeTime.replaceAll("week(s)*", "w");
            relativeTime = relativeTime.replaceAll("month(s)*", "mo");
            relativeTime = relativeTime.replaceAll("year(s)*", "yr");
            relativeTime = relativeTime.replaceAll(" ", "");
            relativeTime = relativeTime.trim();
            // Nothing left after stripping shows as "just now".
            if (StringUtils.isEmpty(relativeTime)) {
                relativeTime = "just now";
            }
            return relativeTime;
        } catch (Exception ex) {
            // parsing error
            return "Error parsing timestamp: " + ex.toString();
        }
    }

    /**
     * Format a timestamp
     *
     * @param json timestamp
     * @return formatted
     */
    public static String formatTimestamp(String json) {
        // Null or empty input returns null, not the error text.
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            String ts = json;
            if (!StringUtils.endsWith(json, "Z")) {
                ts = json + "Z";
            }
            Instant instant = Instant.parse(ts);
            Date time = Date.from(instant);
            return LemmyApplication.prettyTime.formatDuration(time);
        } catch (Exception ex) {
            // parsing error
            return "Error parsing timestamp: " + ex.toString();
        }
    }

    /**
     * Gives a human readable approximation of how long ago a time was.
     *
     * @param timestamp UTC timestamp (seconds)
     * @return short time ago string
     * @see #formatTimestamp
     */
    public static String timeAgo(long timestamp) {
        // Zero means no timestamp and returns null.
        if (timestamp == 0) return null;

        // The timestamp is in seconds, so milliseconds are divided by 1000. A future timestamp
        // gives a negative diff and shows "just now".
        long epoch = System.currentTimeMillis() / 1000;
        long diff = epoch - timestamp;

        String text;

        // 31536000 seconds is 365 days; leap days are ignored, e.g. 90000 seconds gives "1d".
        if (diff >= 31536000) {
            // year
            long years = (diff / 60 / 60 / 24) / 365;
            text = years + "y";
        } else if (diff >= 86400) {
            // day
            long days = (diff / 60 / 60 / 24);
            text = (diff / 86400) + "d";
        } else if (diff >= 3600) {
            // hour
            long hours = (diff / 60 / 60);
            text = hours + "h";
        } else if (diff >= 60) {
            // minutes
            long minutes = (diff / 60);
            text = minutes + "m";
        } else {
            text = "just now";
        }

        return text;
    }

    /**
     * Parse an ISO string timestamp
     *
     * @param json timestamp string
     * @return datetime in milliseconds, the same as {@link System#currentTimeMillis()}
     */
    public static long parseTimestampMillis(String json) {
        // Unlike the format methods, this throws on unparsable input; null becomes "nullZ" and
        // throws too.
        String ts = json;
        if (!StringUtils.endsWith(json, "Z")) {
            ts = json + "Z";
        }
        Instant instant = Instant.parse(ts);
        Date date = Date.from(instant);
        return date.getTime();
    }
}
