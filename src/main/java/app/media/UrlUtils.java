/*
 * Small static helpers that turn post fields into display values: int forms of flags, a short
 * domain label for a link, and normalising of raw strings. getDomain and stripSelfPrefix first
 * pass their input through cleanString, so a literal "null" or an empty input comes back as an
 * empty string.
 */
package app.media;

import android.text.TextUtils;

import java.net.URL;

import app.util2.LogUtils;

import app.links.LinkClassifier;

import org.apache.commons.lang3.StringUtils;

public abstract class UrlUtils {

    public static int boolToInt(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * Zero and negative values give 0; any positive value gives 1.
     */
    public static int positiveToInt(int i) {
        return i > 0 ? 1 : 0;
    }

    /**
     * Returns an empty string for empty input, and null for links the classifiers identify as
     * image, post, comment, user, community or instance links. Any other link is reduced to a
     * short host label.
     */
    public static String getDomain(String url) {
        url = cleanString(url);

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (url.startsWith("self.")) {
            // String.replace removes every occurrence of the text, not only the leading one.
            url = url.replace("self.", "");
        }

        if (PictrsUrls.isPictrsImage(url)) {
            return null;

        } else if (LinkClassifier.isPostLink(url)) {
            return null;
        } else if (LinkClassifier.isCommentLink(url)) {
            return null;
        } else if (LinkClassifier.isUserLink(url)) {
            return null;
        } else if (LinkClassifier.isCommunityLink(url)) {
            return null;
        } else if (LinkClassifier.isInstanceLink(url)) {
            return null;
        }

        try {
            URL uri = new URL(url.replace("www.", ""));
            url = uri.getHost();
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        // The removeEnd calls run in order, and each strips its suffix only from the end, so a
        // host ending in .co.uk loses just that part.
        url = url.replace("i.imgur", "imgur");
        url = StringUtils.removeEnd(url, ".com");
        url = StringUtils.removeEnd(url, ".co.uk");
        url = StringUtils.removeEnd(url, ".net");
        url = StringUtils.removeEnd(url, ".me");

        return url;
    }

    public static String stripSelfPrefix(String url) {
        url = cleanString(url);

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (url.startsWith("self.")) {
            return url.replace("self.", "");
        }

        return url;
    }

    /**
     * The literal text "null" and empty input both become null; anything else is trimmed, so a
     * blank string becomes an empty string rather than null.
     */
    public static String cleanString(String s) {
        if ("null".equals(s)) {
            return null;
        } else if (TextUtils.isEmpty(s)) {
            return null;
        } else {
            return s.trim();
        }
    }

    /**
     * Matching ignores case: "TRUE" gives 1, "False" gives -1, and null or any other text gives 0.
     */
    public static int parseTriState(String s) {
        if ("true".equalsIgnoreCase(s)) {
            return 1;
        } else if ("false".equalsIgnoreCase(s)) {
            return -1;
        } else {
            return 0;
        }
    }
}
