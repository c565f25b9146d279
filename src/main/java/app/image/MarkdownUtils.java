/*
 * Turns post and comment markdown into display HTML and provides clipboard, sharing, trimming and
 * indent helpers. renderMarkdownBody drives the rendering. It hides escaped and special markers
 * behind placeholder words, escapes angle brackets and links user and community mentions. It then
 * indents fenced code, renders through AndDown, rewrites code, spoiler and space markup, and
 * finally restores the placeholders. The find/appendReplacement/appendTail helpers catch
 * IndexOutOfBoundsException for each match, so a match that fails stays in the output as it was.
 */
package app.image;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;

import app.html.HtmlTags;
import app.links.LinkHandler;
import app.support.AndDownSingleton;
import app.support.LinkPatterns;
import app.ui.common.ToastUtils;
import app.util.AppLog;
import app.util2.BuildChecks;
import app.util2.HtmlDecoder;
import app.util2.LogUtils;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public abstract class MarkdownUtils {

    /**
     * Any failure, including a missing clipboard service, is logged and swallowed; the toast shows
     * ResourceIdsOne.copiedMessage only when shouldToast is set.
     */
    public static void copyToClipboard(Context context, CharSequence textToCopy, boolean shouldToast) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("reddit sync link", textToCopy);
            clipboard.setPrimaryClip(clip);
            if (shouldToast) {
                ToastUtils.showToast(ResourceIdsOne.copiedMessage);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Same steps as copyToClipboard, with the arguments in reverse order, the toast always shown
     * and a different message.
     */
    public static void copyToClipboardAndNotify(CharSequence textToCopy, Context context) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("reddit sync link", textToCopy);
            clipboard.setPrimaryClip(clip);
            ToastUtils.showToast(ResourceIdsOne.copiedToClipboard);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Unlike the two methods above, nothing is caught here, so a clipboard failure reaches the
     * caller and no toast appears.
     */
    public static void copyStringToClipboard(Context context, String textToCopy) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("reddit sync link", textToCopy);
        clipboard.setPrimaryClip(clip);
        ToastUtils.showToast(ResourceIdsOne.copiedToClipboard);
    }

    /**
     * Reworks each <code> span of rendered HTML so its content shows verbatim. Non-greedy matching
     * with DOTALL pairs each opening tag with the nearest closing tag, even across lines. For
     * example, "<code>a b</code>" becomes "<code>a&nbsp;b</code>", while "<code>x\ny</code>"
     * becomes "x<br/>y" wrapped in the HtmlTags.tagSamp tag.
     */
    public static String convertCodeTagsToHtml(String renderedHtml) {

        StringBuffer sb = new StringBuffer();
        Matcher matcher = Pattern.compile("<code>(.*?)</code>", Pattern.DOTALL).matcher(renderedHtml);

        while (matcher.find()) {
            try {
                String group = matcher.group(0);
                if (!TextUtils.isEmpty(group)) {
                    // This is decided before the newlines are replaced, because afterwards the
                    // group has none; a newline marks a block rather than inline code.
                    boolean isCodeBlock = group.contains("\n");
                    // Backslash and dollar are turned into entities here because appendReplacement
                    // would otherwise read them as escape and group-reference characters.
                    group = group.replaceAll("\n", "<br/>").replaceAll("\\\\", "&#92;").replaceAll("\\$", "&#36;");
                    // renderMarkdownBody already turned angle brackets into &lt; and &gt;, and the
                    // renderer escapes the ampersand again inside code. This undoes that second
                    // escape.
                    group = group.replaceAll("&amp;lt;", "&lt;");
                    group = group.replaceAll("&amp;gt;", "&gt;");
                    // Keeps runs of spaces and indentation inside code from collapsing when
                    // displayed.
                    group = group.replaceAll(" ", "&nbsp;");

                    if (isCodeBlock) {
                        group = group.replace("<code>", "<" + HtmlTags.tagSamp + ">").replace("</code>", "</" + HtmlTags.tagSamp + ">");
                    }

                    matcher.appendReplacement(sb, group);
                }
            } catch (IndexOutOfBoundsException ix) {
                LogUtils.logException(ix);
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public static String linkifySubreddits(String body) {
        StringBuffer sb = new StringBuffer();
        Matcher matcher = LinkPatterns.getCommunityMentionPattern().matcher(body);
        while (matcher.find()) {
            try {
                String linkText = matcher.group(0);

                String newLinkText;

                String temp = StringUtils.substring(linkText, 1);
                String communityName = StringUtils.substring(temp, 0, StringUtils.indexOf(temp, "@"));

                newLinkText = "[" + linkText + "](" + "https://" + StringUtils.substring(linkText, StringUtils.indexOf(linkText, "@") + 1) + "/c/" + communityName + ")";

                matcher.appendReplacement(sb, newLinkText);
            } catch (IndexOutOfBoundsException ix) {
                LogUtils.logException(ix);
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public static String linkifyUsers(String body) {
        StringBuffer sb = new StringBuffer();
        Matcher matcher = LinkPatterns.getMentionPattern().matcher(body);
        while (matcher.find()) {
            try {
                String linkText = matcher.group(0);
                String newLinkText;

                String[] parts = linkText.split("@");
                String userName = parts[1];
                newLinkText = "[" + linkText + "](" + "https://" + parts[2] + "/u/" + userName + ")";

                matcher.appendReplacement(sb, newLinkText);
            } catch (IndexOutOfBoundsException ix) {
                LogUtils.logException(ix);
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Turns each fenced ``` block into indented text. Every newline gains four spaces, the first
     * fence becomes four spaces, and the second becomes four spaces, a newline and '-'. Tracing
     * "```\ncode\n```" gives "```\n    code\n    ```", then "    \n    code\n    ```", then "
     * \n    code\n        \n-".
     */
    public static String indentCodeBlocks(String body) {
        StringBuffer sb = new StringBuffer();

        Matcher matcher = Pattern.compile("```(.*?)```", Pattern.DOTALL).matcher(body);

        while (matcher.find()) {
            try {
                String group = matcher.group(0);
                group = group.replaceAll("\n", "\n    ");
                group = StringUtils.replaceFirst(group, "```", "    ");
                group = StringUtils.replaceFirst(group, "```", "    \n-");
                // quoteReplacement stops '$' and '\' inside the code from being read as group
                // references.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(group));
            } catch (IndexOutOfBoundsException ix) {
                LogUtils.logException(ix);
            }

        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    // Links pointing to a short relative path, an anchor or /wiki/ are rewritten so that
    // their visible text is masked with block characters and the encoded text becomes the target.
    public static String escapeMarkdownLinks(String body) {
        StringBuffer sb = new StringBuffer();
        Matcher matcher = Pattern.compile("\\[([áàäêçüïñ a-zA-Z0-9 \\$\\-\"`'/&,!£<>#~@;:_\\}\\{\\*\\^\\+\\(\\)\\.\\?\\\\]*)\\]( )*\\(( )*(/[a-z\\.]{1,10}|#[a-z\\.]{1,10}|/wiki/)( )*(\"(.*?)\")*\\)", Pattern.MULTILINE).matcher(body);
        while (matcher.find()) {
            try {
                // Group 6 is the quoted title including its quote marks, which is why the quotes
                // are stripped below; group 4 is the target, which the pattern never lets be
                // empty.
                String title = matcher.group(6);
                String text = matcher.group(1);
                String processedLink = matcher.group(4);
                // Because group 4 is never empty on a match, this skips only links that have
                // neither text nor title, and those stay unchanged.
                if (!(TextUtils.isEmpty(title) && TextUtils.isEmpty(text) && !TextUtils.isEmpty(processedLink))) {
                    if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(title)) {
                        title = title.replaceAll("\"", "");
                        if (!TextUtils.isEmpty(title))
                            title = title.trim();
                        // Every character of the title becomes a full-block character, and the
                        // encoded title becomes the target: [](/s "abc") gives "[███](abc)".
                        matcher.appendReplacement(sb, "[" + title.replaceAll(".", "\u2588") + "](" + URLEncoder.encode(title) + ")");
                    } else if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(title)) {
                        title = title.replaceAll("\"", "");
                        text = text.replaceAll("\"", "");
                        if (!TextUtils.isEmpty(text))
                            text = text.trim() + ": ";
                        // For example, [hint](/s "abc") gives "[hint: ███](abc)".
                        matcher.appendReplacement(sb, Matcher.quoteReplacement("[" + text + title.replaceAll(".", "\u2588") + "](" + URLEncoder.encode(title) + ")"));
                    } else {
                        // Reached when there is text but no title; the text itself is masked and
                        // encoded as the target.
                        matcher.appendReplacement(sb, "[" + text.replaceAll(".", "\u2588") + "](" + URLEncoder.encode(text) + ")");
                    }

                }
            } catch (IndexOutOfBoundsException ix) {
                ix.printStackTrace();
            }


        }
        matcher.appendTail(sb);
        return sb.toString();

    }

    public static String replaceSpacesWithNbsp(String renderedHtml) {
        StringBuffer sb = new StringBuffer();
        // Only runs of three or more spaces are replaced, one &nbsp; per space. Single and double
        // spaces still allow line breaks.
        Matcher matcher = Pattern.compile("( ){3,}+", Pattern.DOTALL).matcher(renderedHtml);
        while (matcher.find()) {
            try {
                String group = matcher.group(0);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < group.length(); i++) {
                    stringBuilder.append("&nbsp;");
                }
                matcher.appendReplacement(sb, stringBuilder.toString());
            } catch (IndexOutOfBoundsException ix) {
                LogUtils.logException(ix);
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Replaces each '>' at the start of a line with QUOTE_ESCAPE, one for each character, so the
     * blanket '>' escape in renderMarkdownBody spares blockquote markers. For example, ">> hi"
     * becomes "QUOTE_ESCAPEQUOTE_ESCAPE hi", and the markers are restored afterwards.
     */
    public static String escapeQuoteMarkers(String text) {
        StringBuffer sb = new StringBuffer();
        Matcher matcher = Pattern.compile("^(>){1,}+", Pattern.MULTILINE).matcher(text);
        while (matcher.find()) {
            try {
                String group = matcher.group(0);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < group.length(); i++) {
                    stringBuilder.append("QUOTE_ESCAPE");
                }
                matcher.appendReplacement(sb, stringBuilder.toString());
            } catch (IndexOutOfBoundsException ix) {
                LogUtils.logException(ix);
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Returns null for null input. If conversion throws, the error is logged and the same
     * conversion is tried once more, and a second failure goes to the caller.
     */
    public static CharSequence htmlToTrimmedText(String renderedHtml) {
        if (renderedHtml == null)
            return null;
        try {
            CharSequence htmlText = Html.fromHtml(renderedHtml);
            return trimWhitespace(htmlText, 0, htmlText.length());
        } catch (Exception e) {
            AppLog.logException(e);
            CharSequence htmlText = Html.fromHtml(renderedHtml);
            return trimWhitespace(htmlText, 0, htmlText.length());
        }
    }

    /**
     * Each margin helper adds its fixed offset to getIndentForLevel, so getIndentMargin6(3) is 14
     * + 6 = 20.
     */
    public static int getIndentMargin6(int depth) {
        return getIndentForLevel(depth) + 6;
    }

    public static int getIndentMargin5(int depth) {
        return getIndentForLevel(depth) + 5;
    }

    /**
     * A constant that does not depend on depth.
     */
    public static int getIndentBase() {
        return 36;
    }

    public static int getIndentMargin8(int depth) {
        return getIndentForLevel(depth) + 8;
    }

    public static int getIndentMargin4(int depth) {
        return getIndentForLevel(depth) + 4;
    }

    public static int getIndentMargin2(int depth) {
        return getIndentForLevel(depth) + 2;
    }

    /**
     * Depths 0 to 6 give 8 plus twice the depth, depth 7 jumps to 24, and any other depth, whether
     * negative or above 7, falls back to 10.
     */
    public static int getIndentForLevel(int depth) {
        switch (depth) {
            case 0:
                return 8;
            case 1:
                return 10;
            case 2:
                return 12;
            case 3:
                return 14;
            case 4:
                return 16;
            case 5:
                return 18;
            case 6:
                return 20;
            case 7:
                return 24;
            default:
                return 10;
        }
    }

    public static String renderMarkdownBody(String fullName, String markdown) {
        // Null, empty or a lone "#" all give an empty string.
        if (TextUtils.isEmpty(markdown))
            return "";
        if (markdown.equalsIgnoreCase("#"))
            return "";
        markdown = markdown.replaceAll("\uFFFC", "");
        // Each CRLF becomes a blank line, so every source line break starts a new paragraph.
        markdown = markdown.replaceAll("\r\n", "\n\n");
        // An escaped "\>!" is held as a placeholder so it isn't read as a spoiler opener; after
        // rendering it comes back as a literal ">!".
        markdown = markdown.replaceAll("\\\\>!", "ESCAPED_SPOILER");
        markdown = StringUtils.stripEnd(markdown, " ");
        // Drops the literal zero-width-space entity.
        markdown = markdown.replaceAll("\\&#x200B\\;", "");

        // Runs before HtmlDecoder.decode, so links are matched on the text as received, with
        // entities still encoded.
        markdown = escapeMarkdownLinks(markdown);
        markdown = HtmlDecoder.decode(markdown);

        LogUtils.logDebug("BODY: " + markdown);

        // Escaped angle brackets are held as placeholders that pass through escaping and
        // rendering, then come back as &lt; and &gt; at the end.
        markdown = markdown.replaceAll("\\\\<", "ESCAPED_OPEN");
        markdown = markdown.replaceAll("\\\\>", "ESCAPED_CLOSE");

        // Order matters here. Quote and spoiler markers are shielded first, all remaining angle
        // brackets become entities, and then the shielded markers are restored. The renderer
        // therefore sees blockquotes and spoilers but no raw HTML.
        markdown = escapeQuoteMarkers(markdown);
        markdown = markdown.replaceAll(">!", "SPOILER_OPEN").replaceAll("!<", "SPOILER_CLOSE");
        markdown = markdown.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
        markdown = markdown.replaceAll("SPOILER_OPEN", ">!").replaceAll("SPOILER_CLOSE", "!<");
        markdown = markdown.replaceAll("QUOTE_ESCAPE", ">");
        // Mentions are linked after escaping, so the brackets and parentheses they add are
        // untouched by it.
        markdown = linkifyUsers(markdown);
        markdown = linkifySubreddits(markdown);

        // When this build check is on, the caller gets the preprocessed markdown rather than HTML.
        if (BuildChecks.skipHtmlRendering())
            return markdown;

        try {
            markdown = indentCodeBlocks(markdown);
        } catch (Exception x) {
            LogUtils.logException(x);
        }

        String renderedHtml = AndDownSingleton.getAndDown().markdownToHtml(markdown);

        // convertCodeTagsToHtml has to run on rendered HTML, where the renderer's <code> tags
        // exist.
        renderedHtml = StringUtils.trim(convertCodeTagsToHtml(renderedHtml));
        renderedHtml = renderedHtml.replaceAll("<spoiler>", "<" + HtmlTags.tagAbbr + ">").replaceAll("</spoiler>", "</" + HtmlTags.tagAbbr + ">");
        renderedHtml = replaceSpacesWithNbsp(renderedHtml);
        // Placeholders are restored last so that no earlier replacement touches the characters
        // they stand for.
        renderedHtml = renderedHtml.replaceAll("ESCAPED_SPOILER", ">!");
        renderedHtml = renderedHtml.replaceAll("ESCAPED_OPEN", "&lt;");
        renderedHtml = renderedHtml.replaceAll("ESCAPED_CLOSE", "&gt;");
        return renderedHtml;
    }

    /**
     * Opens the system chooser for a plain-text ACTION_SEND; unlike shareLink, the subject is set
     * even when it is empty or null.
     */
    public static void shareText(Context context, String subject, String text) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        sharingIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sharingIntent, "Share"));
    }

    public static void shareLink(Context context, String subject, String text) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(subject))
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Text containing the video host domain is replaced by a link built from that host and the
        // ID that LinkHandler.getRedditVideoId extracts; null text throws here.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text.contains("v.redd.it") ? "https://v.redd.it/"+ LinkHandler.getRedditVideoId(text) : text);
        sharingIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sharingIntent, "Share"));
    }

    /**
     * Moves start past leading whitespace, then moves end back past trailing whitespace, stopping
     * where they meet. For example, "  ab \n" gives "ab", and all-whitespace input gives an empty
     * sequence.
     */
    public static CharSequence trimWhitespace(CharSequence source, int start, int end) {
        while (start < end && Character.isWhitespace(source.charAt(start))) {
            start++;
        }

        while (end > start && Character.isWhitespace(source.charAt(end - 1))) {
            end--;
        }
        return source.subSequence(start, end);
    }


}
