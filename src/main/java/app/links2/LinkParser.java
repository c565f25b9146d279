package app.links2;

import app.links.LinkClassifier;
import app.util2.StringChecks2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public abstract class LinkParser {

    /**
     * Walks segments from last to first and returns the first real name, or "" if none, e.g.
     * "imgur.com/gallery/new" yields "gallery".
     */
    public static String extractName(String path) {
        String val;
        // Only the first line counts; later lines are dropped.
        if (path.contains("\n"))
            path = path.split("\n")[0];
        String[] split = path.split("/");
        for (int i = split.length - 1; i >= 0; i--) {
            val = split[i];
            if (StringChecks2.isEmpty(val))
                continue;
            // A segment starting with "#", e.g. "#abc", leaves an empty head and is skipped whole.
            if (val.contains("#") && val.length() > 1) {
                String[] parts = val.split("#");
                if (parts.length > 0) {
                    val = parts[0];
                    if (StringChecks2.isEmpty(val))
                        continue;
                }
            }
            // Skip segments that are not names
            if ("new".equalsIgnoreCase(val)
                    || "horizontal".equalsIgnoreCase(val)
                    || "layout".equalsIgnoreCase(val)
                    || "blog".equalsIgnoreCase(val)
                    || "noscript".equalsIgnoreCase(val)
                    || "embed".equalsIgnoreCase(val)
                    || "#".equalsIgnoreCase(val)
                    || "all".equalsIgnoreCase(val))
                continue;
            // Skip words are matched before cleaning, so "new.jpg" is not skipped.
            return cleanSegment(val);
        }
        return "";
    }

    // Some links have multiple names in them, separated with commas
    public static String[] extractNames(String path) {
        // Only the last segment is split, e.g. ".../abc,def.jpg" gives ["abc", "def"].
        String[] split = path.split("/");
        String[] names = split[split.length - 1].split(",");
        for (int i = 0; i < names.length; i++) {
            names[i] = cleanSegment(names[i]);
        }
        return names;
    }

    public static String getImgurSubdomain(String link) {
        if (StringChecks2.isEmpty(link))
            return null;
        // The bare i.imgur.com host returns "i"; otherwise the regex captures the middle label,
        // e.g. "i.stack.imgur.com" gives "stack".
        if (link.contains("i.imgur.com"))
            return "i";
        else {
            Pattern pattern = Pattern.compile("i\\.([a-zA-Z0-9]+)\\.imgur\\.com");
            Matcher matcher = pattern.matcher(link);
            if (matcher.find())
                return matcher.group(1);
            else
                return null;
        }
    }

    /**
     * Cuts at the first #, ?, &, . and - in that order: "abc-d.jpg?x=1" becomes "abc".
     */
    private static String cleanSegment(String val) {
        try {
            if (val.contains("#"))
                val = val.split("#")[0];
            if (val.contains("?"))
                val = val.split("\\?")[0];
            if (val.contains("&"))
                val = val.split("\\&")[0];
            if (val.contains("."))
                val = val.split("\\.")[0];
            if (val.contains("-"))
                val = val.split("\\-")[0];
            val = val.replace("`", ""); // strip backticks
            // stripEnd removes any trailing run of '_' and 'd' characters, so "badd_d" becomes
            // "ba".
            if (val.endsWith("_d"))
                val = StringUtils.stripEnd(val, "_d");
        } catch (Exception e) {
            System.out.println("Error: " + val);
            e.printStackTrace();
        }
        return val;
    }

    public static boolean isMultiLink(String url) {
        return isSupportedLink(url) && url.contains(",");
    }

    public static boolean isImgurAlbum(String url) {
        if (!isSupportedLink(url))
            return false;
        if (url.contains("iob.imgur.com"))
            return true;
        if (url.contains("iob.imgur.io"))
            return true;
        return url.contains("/a/") || url.contains("/gallery/") || url.contains("/comment/");
    }

    public static boolean isSupportedLink(String url) {
        if (StringChecks2.isEmpty(url))
            return false;
        if (!LinkClassifier.isImgur(url))
            return false;
        if (url.contains("/blog/"))
            return false;
        if (url.contains("/topic/"))
            return false;
        if (url.contains("/comment/"))
            return false;
        return true;
    }

    public static String normalizeUrl(String url) {
        url = url.replace(".mp4", ".gifv");
        url = url.replace(".webm", ".gifv");
        url = url.replace("Imgur.com", "imgur.com");
        url = url.replace("Imgur.io", "imgur.io");
        // Replaces every "https" in the string, not only the scheme.
        url = url.startsWith("https") ? url.replace("https", "http") : url;
        return url;
    }

}
