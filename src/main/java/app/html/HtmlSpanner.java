/*
 * Converts an HTML fragment into styled Android text by acting as the SAX content handler for a
 * supplied XMLReader. parse() feeds the stored HTML to the reader. Each start tag drops a
 * zero-width marker object at the end of the SpanBuilder, and the matching end tag looks that
 * marker up by class, removes it and lays real spans over the text collected since. Links may also
 * add numbered superscript references, whose entries are kept in a NumberedList and appended after
 * the body once parsing ends. List, quote, table and spoiler state lives in instance fields for
 * the length of one parse.
 */
package app.html;

import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.webkit.URLUtil;

import app.util.DensityUtils;
import app.util.TypefaceCache;
import app.util.NightModeHelper;
import app.db.entity.Thing;
import app.links.LinkClassifier;
import app.links.LinkHandler;
import app.links2.LinkParser;
import app.linkfilter.PreviewFilter;
import app.ui.common.MonetColors;
import app.media.ImageUrls;
import app.image.ResourceIds;
import app.util2.LogUtils;
import app.spans.QuoteBackgroundSpan;
import app.spans.QuoteLevelSpan;
import app.spans.LinkSpan;
import app.spans.HorizontalRuleSpan;
import app.spans.CustomTypefaceSpan2;
import app.spans.SlightScaleSpan;
import app.spans.SpoilerRevealSpan;
import app.spans.ClickSpan;
import app.spans2.InlineImageSpan;
import app.spans2.LabelImageSpan;
import app.spans2.ShortcutSpan;
import app.spans2.LinkPreviewSpan;
import app.span.ImagePlaceholderSpan;
import text.spans.SpanBuilder;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.io.IOException;
import java.io.StringReader;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Only the element and character callbacks do work; the other ContentHandler methods are empty, so
 * document, prefix and processing-instruction events leave the output unchanged.
 */
public class HtmlSpanner implements ContentHandler {
    /**
     * Indexed by 0-based heading level, so h1 gets 1.5 times the base size and h6 stays at 1.0.
     */
    private static final float[] HEADING_SCALES = {1.5F, 1.4F, 1.3F, 1.2F, 1.1F, 1.0F};
    /**
     * Left margin given to each list item, converted from 8 dp to pixels once, when the class
     * loads.
     */
    private static final int LIST_INDENT = DensityUtils.dpToPx(8);
    // Object replacement character that carries image and icon spans
    private static final String ORC = "\ufffc";
    /**
     * Set by ol and cleared by its end tag; while either list flag is set, p tags add no paragraph
     * spacing, so list items stay compact.
     */
    boolean orderedList = false;
    boolean inUnorderedList = false;
    /**
     * Raised on each blockquote start and lowered after its end, so an outer quote is styled with
     * level 1 and a quote nested in it with level 2.
     */
    int quoteDepth = 0;
    /**
     * Counts handled table end tags and picks which table in the raw HTML the next "View table"
     * link points to.
     */
    private int tableIndex;
    private SpanBuilder builder;
    /**
     * Private and set to 0 only in the constructor, so resolveLevel returns 2 for every block
     * kind.
     */
    private int flags;
    /**
     * Reference entries created by links; each is numbered when added and appended as its own line
     * after the body in parse().
     */
    private NumberedList deferredSpans;
    private XMLReader reader;
    private ParseOptions options;
    /**
     * Raw source, parsed by parse() and scanned again by the table end tag to copy out one table's
     * HTML.
     */
    private String html;
    /**
     * Running count of closed spoilers, passed to each SpoilerRevealSpan so spoilers in the same
     * text are told apart by position.
     */
    private int spoilerIndex;

    /**
     * A null options argument is replaced by defaults, so every later read of this.options can
     * dereference it directly.
     */
    public HtmlSpanner(SpanBuilder builder, ParseOptions options, String html, XMLReader reader) {
        this.builder = builder;
        if (options != null) {
            this.options = options;
        } else {
            this.options = new ParseOptions();
        }

        this.html = html;
        this.deferredSpans = new NumberedList();
        this.reader = reader;
        this.flags = 0;
    }

    /**
     * Builds a fixed-size rendition URL from the id and appends it as a labeled image that also
     * opens the same URL, then ends the line.
     */
    private static void appendGiphy(SpanBuilder builder, String id) {
        String url = "https://media.giphy.com/media/" + id + "/100.gif";
        builder.appendWithSpans(ORC, new LabelImageSpan(url), new LinkSpan(url));
        builder.append("\n");
    }

    /**
     * Counts the newlines already at the end and appends only the shortfall, so back-to-back block
     * starts do not pile up blank lines. For "abc\n" with atLeast 2 one newline is added; for
     * "abc\n\n" none. An empty builder is left alone, so the text never starts with blank lines.
     */
    private static void ensureBlankLines(SpanBuilder builder, int atLeast) {
        int length = builder.length();
        if (length == 0) {
            return;
        }

        int newlines = 0;
        for (int i = length - 1; i >= 0 && builder.charAt(i) == '\n'; i--) {
            newlines++;
        }

        while (newlines < atLeast) {
            builder.append("\n");
            newlines++;
        }
    }

    /**
     * Closes the open marker of the given class by covering its range with the spans; when no such
     * marker is open the end tag adds nothing.
     */
    private static void applySpans(SpanBuilder builder, Class marker, Object... spans) {
        SpanBuilder.Span span = findSpanMarker(builder, marker);
        if (span == null) {
            return;
        }

        applySpansToRange(builder, span, spans);
    }

    /**
     * Handles an a end tag. Inside an open spoiler the link marker is dropped and the text stays
     * plain. Otherwise the URL decides between replacing the link text with a shortcut or an
     * image, leaving relative links untouched, or styling the text as a clickable link and then
     * adding optional superscript references and a bracketed source hint.
     */
    private static void handleLinkEnd(SpanBuilder s, ParseOptions options, NumberedList deferredSpans) {
        SpanBuilder.Span l = findSpanMarker(s, LinkMarker.class);
        if (findSpanMarker(s, SpoilerMarker.class) != null) {
            s.removeSpan(l);
        } else if (l != null) {
            LinkMarker lm = (LinkMarker) l.span;
            String url = lm.url;
            if (url != null) {
                // Read before any cut, since the shortcut label and the source-hint checks below
                // both need the original link text.
                String spanName = s.textFrom(l);
                if (StringUtils.startsWith(url, "sync-settings")) {
                    // The link text is removed and redrawn on its own line as a settings shortcut
                    // whose label is that same text.
                    s.cut(l);
                    s.removeSpan(l);
                    s.trimTrailingNewlines();
                    if (s.length() > 0) {
                        s.append("\n");
                    }

                    s.appendWithSpans(ORC, new ShortcutSpan(ResourceIds.SETTINGS, spanName, (Integer) null), new LinkSpan(url));
                    s.append("\n\n");
                } else if (StringUtils.startsWith(url, "translate")) {
                    s.cut(l);
                    s.removeSpan(l);
                    s.trimTrailingNewlines();
                    s.append("\n\n");
                    float scale = 0.4F;
                    // The badge is 366 by 48 dp scaled by 0.4, about 146 by 19 dp, and sits in its
                    // own paragraph.
                    int w = (int) ((float) DensityUtils.dpToPx(366) * 0.4F);
                    int h = (int) ((float) DensityUtils.dpToPx(48) * scale);
                    // Night mode picks the light badge variant; tapping the badge opens Google
                    // Translate.
                    s.appendWithSpans(ORC, new InlineImageSpan(NightModeHelper.isNightModeOn() ? "https://static.example/translate_white.png" : "https://static.example/translate_grey.png", w, h), new LinkSpan("https://translate.google.com/"));
                } else if (StringUtils.startsWith(url, "/u/")) {
                    // Relative user links are left as they are
                } else if (StringUtils.startsWith(url, "/r/")) {
                    // Relative subreddit links are left as they are
                } else if (url.contains("preview.redd.it") && url.contains("width") && url.contains("height") && options.index > 0) {
                    // Only reached when the URL names both a width and a height and options.index
                    // holds a positive layout width; the link text is then replaced by an inline
                    // image or by the bare URL.
                    Uri uri = Uri.parse(url);
                    int width;
                    int height;
                    try {
                        // A missing parameter also lands in the catch below, since
                        // Integer.parseInt throws NumberFormatException on null.
                        width = Integer.parseInt(uri.getQueryParameter("width"));
                        height = Integer.parseInt(uri.getQueryParameter("height"));
                    } catch (NumberFormatException e) {
                        // Without a usable size the check below falls back to a plain text link
                        width = 0;
                        height = 0;
                    }
                    int heightIndex = url.indexOf("&height");
                    // The URL shown and loaded is cut just before "&height", so
                    // "x.png?width=1000&height=500" becomes "x.png?width=1000".
                    String urlParseLess = heightIndex >= 0 ? url.substring(0, heightIndex) : url;
                    s.cut(l);
                    s.removeSpan(l);
                    int w = options.index;
                    // The image fills options.index and keeps the aspect ratio: width 1000, height
                    // 500 and index 800 give 800 by 400.
                    int h = (int) ((float) options.index / (float) width * (float) height);
                    // Images flatter than 1:5, or 2000 pixels or more on a side, become a plain
                    // link; 1000 by 500 has a ratio of 0.5 and is drawn inline.
                    if (!((float) height / (float) width > 0.2F && width < 2000 && height < 2000)) {
                        if (SettingsSingleton.getSettings().largeLinkSources) {
                            s.appendWithSpans(urlParseLess, new LinkSpan(urlParseLess), new RelativeSizeSpan(1.25F));
                        } else {
                            s.appendWithSpans(urlParseLess, new LinkSpan(urlParseLess));
                        }
                    } else {
                        s.appendWithSpans(ORC, new InlineImageSpan(urlParseLess, w, h), new LinkSpan(urlParseLess));
                    }
                } else {
                    // The link text keeps its place and is styled as a link; each block below may
                    // append extra text right after it.
                    if (SettingsSingleton.getSettings().largeLinkSources) {
                        applySpansToRange(s, l, new LinkSpan(lm.url), new RelativeSizeSpan(1.25F), new ClickSpan());
                    } else {
                        applySpansToRange(s, l, new LinkSpan(lm.url), new ClickSpan());
                    }

                    // Set once a preview or inline-image reference is queued, which keeps the
                    // generic link shortcut below from doubling it.
                    boolean addedSource = false;
                    if (PreviewFilter.canShowPreview(url) && options.enabled && options.index > 0) {
                        int previews = 0;

                        // Counts previews queued by earlier links too, since deferredSpans is
                        // shared across the whole parse.
                        for (int i = 0; i < deferredSpans.size(); ++i) {
                            if (((NumberedList.Key) deferredSpans.get(i)).source instanceof LinkPreviewSpan) {
                                ++previews;
                            }
                        }

                        // At most five link previews per text
                        if (previews < 5) {
                            addedSource = true;
                            // size() + 1 is the number the new entry will take, so the span knows
                            // the label shown in the superscript.
                            s.appendWithSpans(deferredSpans.numberFor(new NumberedList.Key(new LinkPreviewSpan(url, options.index, deferredSpans.size() + 1), new LinkSpan(url))), new SuperscriptSpan(), new RelativeSizeSpan(0.75F));
                        }
                    }

                    if (options.visible && SettingsSingleton.getSettings().inlineImagePreviews && !addedSource) {
                        // Needs an image link or album plus a known media extension or host;
                        // YouTube and Tenor links qualify without these checks.
                        boolean isImageUrl = (LinkClassifier.isImageLink(url) || LinkParser.isImgurAlbum(url))
                                && (StringUtils.containsAny(url, ".jpg", ".jpeg", ".png", ".mp4", ".gif")
                                || LinkClassifier.isImgur(url)
                                || LinkClassifier.isGfycat(url));
                        boolean isUrl = LinkClassifier.isYouTube(url);
                        if (url.contains("tenor.com") || isUrl || isImageUrl) {
                            addedSource = true;
                            s.appendWithSpans(deferredSpans.numberFor(new NumberedList.Key(
                                    new LabelImageSpan(url, deferredSpans.size() + 1), new LinkSpan(url)
                            )), new SuperscriptSpan(), new RelativeSizeSpan(0.75F));
                        }
                    }

                    // User, community and post shortcuts are added even when a preview was queued;
                    // the generic link shortcut only when nothing was and the URL is not an image.
                    if (SettingsSingleton.getSettings().commentsLinksExpanded && options.visible) {
                        if (LinkClassifier.isRedditUser(url)) {
                            String text = "u/" + LinkHandler.getUsername(url);
                            s.appendWithSpans(deferredSpans.numberFor(new NumberedList.Key(new ShortcutSpan(ResourceIds.USER, text, deferredSpans.size() + 1), new LinkSpan(url))), new SuperscriptSpan(), new RelativeSizeSpan(0.75F));
                        } else if (LinkClassifier.isSubreddit(url)) {
                            String text = "c/" + LinkHandler.getSubredditName(url);
                            s.appendWithSpans(deferredSpans.numberFor(new NumberedList.Key(new ShortcutSpan(ResourceIds.COMMUNITY, text, deferredSpans.size() + 1), new LinkSpan(url))), new SuperscriptSpan(), new RelativeSizeSpan(0.75F));
                        } else if (LinkClassifier.isRedditLink(url)) {
                            s.appendWithSpans(deferredSpans.numberFor(new NumberedList.Key(new ShortcutSpan(ResourceIds.COMMENTS, url, deferredSpans.size() + 1), new LinkSpan(url))), new SuperscriptSpan(), new RelativeSizeSpan(0.75F));
                        } else if (!LinkClassifier.isImageLink(url) && !addedSource) {
                            s.appendWithSpans(deferredSpans.numberFor(new NumberedList.Key(new ShortcutSpan(ResourceIds.LINK, url, deferredSpans.size() + 1), new LinkSpan(url))), new SuperscriptSpan(), new RelativeSizeSpan(0.75F));
                        }
                    }

                    // Appends a hint such as " (u/name)" or " (example.org)" after the link unless
                    // the link text already contains it; image links get none.
                    if (SettingsSingleton.getSettings().inlineLinkSources) {
                        if (LinkClassifier.isRedditUser(url)) {
                            LogUtils.logDebug("Is user link: " + url);
                            String authorName = "u/" + LinkHandler.getUsername(url);
                            if (!spanName.contains(authorName)) {
                                s.append(" (" + authorName + ")");
                            }
                        } else if (LinkClassifier.isSubreddit(url)) {
                            LogUtils.logDebug("Is sub link: " + url);
                            String subName = "r/" + LinkHandler.getSubredditName(url);
                            if (!spanName.contains(subName)) {
                                s.append(" (" + subName + ")");
                            }
                        } else if (LinkClassifier.isRedditLink(url)) {
                            LogUtils.logDebug("Is comments link: " + url);
                            String postId = "/comments/";
                            if (!spanName.contains(postId)) {
                                s.append(" (" + postId + ")");
                            }
                        } else if (!LinkClassifier.isImageLink(url)) {
                            LogUtils.logDebug("Is other link: " + url);
                            String domain = LinkClassifier.getHost2(url);
                            // The domain hint needs a non-empty host and a URL that URLUtil
                            // accepts.
                            if (!TextUtils.isEmpty(domain) && URLUtil.isValidUrl(url) && StringUtils.isNotEmpty(domain) && !spanName.contains(domain)) {
                                s.append(" (" + domain + ")");
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Closes the block opened by startBlock: pads trailing newlines to the count its IndentMarker
     * recorded, then removes that marker. Without an open IndentMarker nothing is added.
     */
    private static void appendParagraphBreak(SpanBuilder s) {
        SpanBuilder.Span indent = findSpanMarker(s, IndentMarker.class);
        if (indent != null) {
            ensureBlankLines(s, IndentMarker.getLevel((IndentMarker) indent.span));
            s.removeSpan(indent);
        }

    }

    /**
     * Lookup is by marker class; which instance comes back when several of the same class are open
     * is decided by SpanBuilder.findSpan.
     */
    private static SpanBuilder.Span findSpanMarker(SpanBuilder s, Class marker) {
        return s.findSpan(marker);
    }

    /**
     * The paragraph break comes first so its newlines fall outside the quote range, and quoteDepth
     * is read before it is lowered. When quotes are not expanded the marker is just removed and
     * the text keeps no quote style.
     */
    private void endBlockquote(SpanBuilder s, ParseOptions options) {
        appendParagraphBreak(s);
        if (options.expanded) {
            applySpans(s, QuoteMarker.class, new QuoteLevelSpan(this.quoteDepth), new SlightScaleSpan());
        } else {
            SpanBuilder.Span q = findSpanMarker(s, QuoteMarker.class);
            if (q != null) {
                s.removeSpan(q);
            }
        }

        --this.quoteDepth;
    }

    /**
     * The heading style is laid before the closing newlines are added, so size and bold stop at
     * the heading's last character; an unmatched end tag still adds the break.
     */
    private static void endHeading(SpanBuilder s) {
        SpanBuilder.Span heading = findSpanMarker(s, HeadingMarker.class);
        if (heading != null) {
            applySpansToRange(s, heading, new RelativeSizeSpan(HEADING_SCALES[HeadingMarker.getLevel((HeadingMarker) heading.span)]), new StyleSpan(Typeface.BOLD));
        }

        appendParagraphBreak(s);
    }

    // One blank line when the flag is set, two otherwise
    private int resolveLevel(int flag) {
        return (flag & this.flags) != 0 ? 1 : 2;
    }

    /**
     * Each of these accessors tests one flag bit for one block kind: blockquote, div, heading and
     * paragraph.
     */
    private int getBlockLevel() {
        return this.resolveLevel(32);
    }

    private int getDivLevel() {
        return this.resolveLevel(16);
    }

    private int getHeadingLevel() {
        return this.resolveLevel(2);
    }

    private int getParagraphLevel() {
        return this.resolveLevel(1);
    }

    private static void appendNewline(SpanBuilder s) {
        s.appendChar('\n');
    }

    /**
     * Dispatches a closing tag by case-insensitive name; each branch closes the matching marker or
     * updates list, quote, table or spoiler state.
     */
    private void endTag(String name) {
        if (name.equalsIgnoreCase("br")) {
            appendNewline(this.builder);
        } else {
            if (name.equalsIgnoreCase("p")) {
                // Inside a list, p closes without a paragraph break, matching startTag, which
                // opened none there.
                if (!this.orderedList) {
                    SpanBuilder spans = this.builder;
                    if (!this.inUnorderedList) {
                        appendParagraphBreak(spans);
                    }
                }
            } else if (name.equalsIgnoreCase("ul")) {
                this.inUnorderedList = false;
                // Removing the ListState ends its numbering, so a later ordered list starts again
                // from 1.
                SpanBuilder.Span listState = this.builder.findSpan(HtmlSpanner.ListState.class);
                if (listState != null) {
                    this.builder.removeSpan(listState);
                }
            } else if (name.equalsIgnoreCase("ol")) {
                this.orderedList = false;
                SpanBuilder.Span listState = this.builder.findSpan(HtmlSpanner.ListState.class);
                if (listState != null) {
                    this.builder.removeSpan(listState);
                }
            } else {
                if (name.equalsIgnoreCase("li")) {
                    // Puts each item on its own line before the margin is laid; the builder is not
                    // empty here when the start tag ran, because it already wrote the item prefix.
                    if (this.builder.charAt(this.builder.length() - 1) != '\n') {
                        this.builder.append("\n");
                    }

                    if (this.builder.findSpan(HtmlSpanner.ListItemMarker.class) != null) {
                        // The margin covers from just after the item prefix to the item's last
                        // non-newline character.
                        applySpans(this.builder, HtmlSpanner.ListItemMarker.class, new LeadingMarginSpan.Standard(LIST_INDENT));
                    }
                } else {
                    if (name.equalsIgnoreCase("div")) {
                        appendParagraphBreak(this.builder);
                        return;
                    }

                    if (name.equalsIgnoreCase("b")) {
                        applySpans(this.builder, HtmlSpanner.BoldMarker.class, new StyleSpan(1));
                    } else if (name.equalsIgnoreCase("strong")) {
                        applySpans(this.builder, HtmlSpanner.BoldMarker.class, new StyleSpan(1));
                    } else {
                        if (name.equalsIgnoreCase("code")) {
                            // Code text gets the secondary text color at alpha 20 of 255 as
                            // background, a typeface from the cache and 90 percent size.
                            applySpans(this.builder, HtmlSpanner.CodeMarker.class, new BackgroundColorSpan(androidx.core.graphics.ColorUtils.setAlphaComponent(MonetColors.getSecondaryTextColor(), 20)), new CustomTypefaceSpan2(TypefaceCache.getTypeface(15)), new RelativeSizeSpan(0.9F));
                        } else if (name.equalsIgnoreCase(HtmlTags.tagSamp)) {
                            if (!this.builder.endsWithNewline()) {
                                this.builder.append("\n");
                            }

                            // The zero-width space sits after the last newline, so
                            // applySpansToRange, which backs off only over trailing '\n', keeps
                            // that newline inside the block background.
                            this.builder.append("\u200B");
                            SpanBuilder.Span samp = findSpanMarker(this.builder, HtmlSpanner.PreMarker.class);
                            // Read before applySpans removes the marker: the block text with each
                            // newline-plus-zero-width-space pair dropped, then trimmed.
                            String copyText = StringUtils.trim(this.builder.textFrom(samp).replace("\n\u200B", ""));
                            applySpans(this.builder, HtmlSpanner.PreMarker.class, new QuoteBackgroundSpan(), new CustomTypefaceSpan2(TypefaceCache.getTypeface(15)), new RelativeSizeSpan(0.9F));
                            // Blocks holding the version label get no copy button; others get a
                            // copy shortcut whose link carries the code text after the code-copy
                            // scheme prefix.
                            if (!StringUtils.containsIgnoreCase(copyText, "Sync\u00A0version:")) {
                                this.builder.append("\n");
                                this.builder.appendWithSpans(ORC, new ShortcutSpan(ResourceIds.COPY, "Copy code block", (Integer) null), new LinkSpan("sync-code://" + copyText));
                                this.builder.append("\n\n");
                            }
                        } else if (name.equalsIgnoreCase(HtmlTags.tagAbbr)) {
                            findSpanMarker(this.builder, HtmlSpanner.SpoilerMarker.class);
                            Thing item = this.options != null ? this.options.item : null;
                            applySpans(this.builder, HtmlSpanner.SpoilerMarker.class, new SpoilerRevealSpan(item, this.spoilerIndex));
                            ++this.spoilerIndex;
                        } else if (name.equalsIgnoreCase("table")) {
                            // An unmatched closing tag finds no marker, so nothing is cut and the
                            // counter stays.
                            SpanBuilder.Span table = findSpanMarker(this.builder, HtmlSpanner.TableMarker.class);
                            if (table != null) {
                                this.builder.cut(table);
                                this.builder.removeSpan(table);
                                // Splits the raw HTML around each literal "<table>" and
                                // "</table>": "a<table>x</table>b<table>y</table>" yields "a",
                                // "<table>x</table>", "b", "<table>y</table>". Only tags written
                                // exactly as "<table>" start a piece.
                                String[] tables = this.html.replaceAll("<table>", "###TABLE###<table>").replaceAll("</table>", "</table>###TABLE###").trim().split("###TABLE###");
                                int index = 0;

                                for (int i = 0; i < tables.length; ++i) {
                                    String oneTable = tables[i];
                                    if (!TextUtils.isEmpty(oneTable) && oneTable.startsWith("<table>")) {
                                        // With tableIndex 1 the loop skips the first table piece
                                        // and links the second, whose HTML becomes the link
                                        // target.
                                        if (index == this.tableIndex) {
                                            this.builder.appendWithSpans("View table", new LinkSpan(oneTable), new ClickSpan());
                                            break;
                                        }

                                        ++index;
                                    }
                                }

                                ++this.tableIndex;
                            }
                        } else {
                            if (name.equalsIgnoreCase("em")) {
                                // StyleSpan style 2 is Typeface.ITALIC; the bold branches above
                                // use 1, Typeface.BOLD.
                                applySpans(this.builder, HtmlSpanner.ItalicMarker.class, new StyleSpan(2));
                                return;
                            }

                            if (name.equalsIgnoreCase("cite")) {
                                applySpans(this.builder, HtmlSpanner.ItalicMarker.class, new StyleSpan(2));
                                return;
                            }

                            if (name.equalsIgnoreCase("dfn")) {
                                applySpans(this.builder, HtmlSpanner.ItalicMarker.class, new StyleSpan(2));
                                return;
                            }

                            if (name.equalsIgnoreCase("i")) {
                                applySpans(this.builder, HtmlSpanner.ItalicMarker.class, new StyleSpan(2));
                                return;
                            }

                            if (name.equalsIgnoreCase("big")) {
                                applySpans(this.builder, HtmlSpanner.BigTextMarker.class, new RelativeSizeSpan(1.25F));
                                return;
                            }

                            if (name.equalsIgnoreCase("small")) {
                                applySpans(this.builder, HtmlSpanner.SmallTextMarker.class, new RelativeSizeSpan(0.8F));
                                return;
                            }

                            if (name.equalsIgnoreCase("blockquote")) {
                                this.endBlockquote(this.builder, this.options);
                                return;
                            }

                            if (name.equalsIgnoreCase("tt")) {
                                applySpans(this.builder, HtmlSpanner.MonospaceMarker.class, new TypefaceSpan("monospace"));
                                return;
                            }

                            if (name.equalsIgnoreCase("a")) {
                                handleLinkEnd(this.builder, this.options, this.deferredSpans);
                                return;
                            }

                            if (name.equalsIgnoreCase("u")) {
                                applySpans(this.builder, HtmlSpanner.UnderlineMarker.class, new UnderlineSpan());
                                return;
                            }

                            if (name.equalsIgnoreCase("del")) {
                                applySpans(this.builder, HtmlSpanner.StrikeMarker.class, new StrikethroughSpan());
                                return;
                            }

                            if (name.equalsIgnoreCase("s")) {
                                applySpans(this.builder, HtmlSpanner.StrikeMarker.class, new StrikethroughSpan());
                                return;
                            }

                            if (name.equalsIgnoreCase("strike")) {
                                applySpans(this.builder, HtmlSpanner.StrikeMarker.class, new StrikethroughSpan());
                                return;
                            }

                            if (name.equalsIgnoreCase("sup")) {
                                applySpans(this.builder, HtmlSpanner.SuperscriptMarker.class, new SuperscriptSpan(), new RelativeSizeSpan(0.75F));
                                return;
                            }

                            if (name.equalsIgnoreCase("sub")) {
                                applySpans(this.builder, HtmlSpanner.SubscriptMarker.class, new SubscriptSpan());
                                return;
                            }

                            // Matches h1 to h6 with either case of h.
                            if (name.length() == 2 && Character.toLowerCase(name.charAt(0)) == 'h' && name.charAt(1) >= '1' && name.charAt(1) <= '6') {
                                endHeading(this.builder);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Mirrors endTag: most opening tags only record a marker at the cursor, while ul, ol, li, hr,
     * img and the block tags also write text or newlines at once.
     */
    private void startTag(String name, Attributes attributes) {
        // br writes nothing here; its newline comes from endTag.
        if (!name.equalsIgnoreCase("br")) {
            if (name.equalsIgnoreCase("p")) {
                if (!this.orderedList) {
                    if (!this.inUnorderedList) {
                        startBlock(this.builder, this.getParagraphLevel());
                    }
                }
            } else if (name.equalsIgnoreCase("ul")) {
                this.inUnorderedList = true;
                // The ListState stays open until the list's end tag, and each li reads its
                // counter.
                insertSpanAtCursor(this.builder, new ListState(false));
                ensureBlankLines(this.builder, 1);
            } else if (name.equalsIgnoreCase("ol")) {
                this.orderedList = true;
                insertSpanAtCursor(this.builder, new ListState(true));
                ensureBlankLines(this.builder, 1);
            } else {
                if (name.equalsIgnoreCase("li")) {
                    SpanBuilder.Span listState = this.builder.findSpan(HtmlSpanner.ListState.class);
                    // li expects an open ListState; items are prefixed "1. ", "2. " in ordered
                    // lists and with a bullet otherwise.
                    ListState list = (ListState) listState.span;
                    if (ListState.isOrdered(list)) {
                        this.builder.append(list.nextItemPrefix());
                    } else {
                        this.builder.append("\u2022 ");
                    }

                    // Placed after the prefix, so the item marker starts at the item's own text.
                    insertSpanAtCursor(this.builder, new ListItemMarker());
                } else if (name.equalsIgnoreCase("div")) {
                    startBlock(this.builder, this.getDivLevel());
                } else if (name.equalsIgnoreCase("b")) {
                    insertSpanAtCursor(this.builder, new BoldMarker());
                } else if (name.equalsIgnoreCase("strong")) {
                    insertSpanAtCursor(this.builder, new BoldMarker());
                } else {
                    if (name.equalsIgnoreCase("code")) {
                        insertSpanAtCursor(this.builder, new CodeMarker());
                        return;
                    }

                    if (name.equalsIgnoreCase(HtmlTags.tagSamp)) {
                        insertSpanAtCursor(this.builder, new PreMarker());
                        // The newline after the marker starts the block on its own line inside the
                        // styled range.
                        this.builder.append("\n");
                        return;
                    }

                    if (name.equalsIgnoreCase(HtmlTags.tagAbbr)) {
                        insertSpanAtCursor(this.builder, new SpoilerMarker());
                        return;
                    }

                    if (name.equalsIgnoreCase("table")) {
                        insertSpanAtCursor(this.builder, new TableMarker());
                        return;
                    }

                    if (name.equalsIgnoreCase("em")) {
                        insertSpanAtCursor(this.builder, new ItalicMarker());
                        return;
                    }

                    if (name.equalsIgnoreCase("cite")) {
                        insertSpanAtCursor(this.builder, new ItalicMarker());
                        return;
                    }

                    if (name.equalsIgnoreCase("dfn")) {
                        insertSpanAtCursor(this.builder, new ItalicMarker());
                        return;
                    }

                    if (name.equalsIgnoreCase("i")) {
                        insertSpanAtCursor(this.builder, new ItalicMarker());
                        return;
                    }

                    if (name.equalsIgnoreCase("big")) {
                        insertSpanAtCursor(this.builder, new BigTextMarker());
                        return;
                    }

                    if (name.equalsIgnoreCase("small")) {
                        insertSpanAtCursor(this.builder, new SmallTextMarker());
                        return;
                    }

                    if (name.equalsIgnoreCase("blockquote")) {
                        this.startBlockquote(this.builder);
                        return;
                    }

                    if (name.equalsIgnoreCase("tt")) {
                        insertSpanAtCursor(this.builder, new MonospaceMarker());
                        return;
                    }

                    if (name.equalsIgnoreCase("a")) {
                        startLink(this.builder, attributes);
                        return;
                    }

                    if (name.equalsIgnoreCase("hr")) {
                        appendRule(this.builder);
                        return;
                    }

                    if (name.equalsIgnoreCase("u")) {
                        insertSpanAtCursor(this.builder, new UnderlineMarker());
                        return;
                    }

                    if (name.equalsIgnoreCase("del")) {
                        insertSpanAtCursor(this.builder, new StrikeMarker());
                        return;
                    }

                    if (name.equalsIgnoreCase("s")) {
                        insertSpanAtCursor(this.builder, new StrikeMarker());
                        return;
                    }

                    if (name.equalsIgnoreCase("strike")) {
                        insertSpanAtCursor(this.builder, new StrikeMarker());
                        return;
                    }

                    if (name.equalsIgnoreCase("sup")) {
                        insertSpanAtCursor(this.builder, new SuperscriptMarker());
                        return;
                    }

                    if (name.equalsIgnoreCase("sub")) {
                        insertSpanAtCursor(this.builder, new SubscriptMarker());
                        return;
                    }

                    if (name.length() == 2 && Character.toLowerCase(name.charAt(0)) == 'h' && name.charAt(1) >= '1' && name.charAt(1) <= '6') {
                        // Subtracting 49, the code of '1', maps h1 to level 0, so h3 gives level 2
                        // and a 1.3 scale.
                        this.startHeading(this.builder, name.charAt(1) - 49);
                        return;
                    }

                    if (name.equalsIgnoreCase("img")) {
                        appendImage(this.builder, attributes, this.options);
                    }
                }
            }
        }
    }

    /**
     * Example: a marker at 4 over "abcdbold\n\n" (length 10) gives spans from 4 to 8. When only
     * newlines follow the marker, no span is added.
     */
    private static void applySpansToRange(SpanBuilder s, SpanBuilder.Span marker, Object... spans) {
        int start = marker.start;
        s.removeSpan(marker);

        // Trailing newlines stay outside the styled range
        int len;
        for (len = s.length(); s.length() > 0 && len > start && s.charAt(len - 1) == '\n'; --len) {
        }

        if (len > 0 && start < len) {
            for (Object span : spans) {
                s.addSpan(span, start, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
    }

    /**
     * The zero-width SPAN_MARK_MARK span records the current end offset, which the end tag reads
     * back as marker.start.
     */
    private static void insertSpanAtCursor(SpanBuilder s, Object span) {
        int start = s.length();
        s.addSpan(span, start, start, Spanned.SPAN_MARK_MARK);
    }

    /**
     * Without an href the LinkMarker holds null, and handleLinkEnd then styles nothing.
     */
    private static void startLink(SpanBuilder spans, Attributes attributes) {
        String url = attributes.getValue("", "href");
        insertSpanAtCursor(spans, new LinkMarker(url));
    }

    /**
     * Pads newlines first, then records the count so the closing tag pads to the same number; a
     * margin of 0 or less opens no block.
     */
    private static void startBlock(SpanBuilder s, int margin) {
        if (margin > 0) {
            ensureBlankLines(s, margin);
            insertSpanAtCursor(s, new IndentMarker(margin));

        }
    }

    /**
     * The QuoteMarker goes after the padding newlines, so quote styling starts at the quote's
     * first character.
     */
    private void startBlockquote(SpanBuilder s) {
        ++this.quoteDepth;
        startBlock(s, this.getBlockLevel());
        insertSpanAtCursor(s, new QuoteMarker());
    }

    private void startHeading(SpanBuilder s, int level) {
        startBlock(s, this.getHeadingLevel());
        insertSpanAtCursor(s, new HeadingMarker(level));
    }

    /**
     * The rule is drawn by HorizontalRuleSpan over a single dash, followed by a line break.
     */
    private static void appendRule(SpanBuilder s) {
        s.appendWithSpans("-", new HorizontalRuleSpan());
        s.append("\n");
    }

    /**
     * Three paths: Giphy-coded sources, inline images when commentsEmotes is on, and otherwise a
     * text link reading "Image".
     */
    private static void appendImage(SpanBuilder s, Attributes attributes, ParseOptions options) {
        String src = attributes.getValue("", "src");
        // Getting giphy
        if (StringUtils.isNotEmpty(src) && src.contains("giphy%7C")) {
            // %7C is the URL encoding of '|'; this strips the encoded prefix and the "|downsized"
            // suffix, leaving the id and any size fields.
            String giphyId = src.replaceAll("giphy%7C", "").replace("%7Cdownsized", "");
            if (SettingsSingleton.getSettings().commentsAnimatedImages) {
                if (giphyId.contains("%7C")) {
                    // Three parts are id, width and height; split drops trailing empty parts, so
                    // "abc%7C" gives one part. Other part counts append nothing.
                    String[] array = giphyId.split("%7C");
                    if (array.length == 1) {
                        appendGiphy(s, giphyId);
                    } else if (array.length == 3) {
                        String giphyLink = "https://media1.giphy.com/media/" + array[0] + "/200.gif";
                        int width = Integer.parseInt(array[1]);
                        int height = Integer.parseInt(array[2]);
                        int targetHeight = DensityUtils.dpToPx(120);
                        float smallest;
                        float largest;
                        // Both branches leave smallest / largest equal to targetHeight / height,
                        // so the width scales by the same factor: targetHeight 300 px for a 400 by
                        // 600 GIF gives width 200.
                        if (targetHeight < height) {
                            smallest = (float) Math.min(targetHeight, height);
                            largest = (float) Math.max(targetHeight, height);
                        } else {
                            smallest = (float) Math.max(targetHeight, height);
                            largest = (float) Math.min(targetHeight, height);
                        }

                        int targetWidth = (int) (smallest / largest * (float) width);
                        s.appendWithSpans(ORC, new InlineImageSpan(giphyLink, targetWidth, targetHeight), new LinkSpan(giphyLink));
                    }
                } else {
                    appendGiphy(s, giphyId);
                }
            } else {
                // With animated images off the GIF becomes a text link to its page, cut at the
                // first remaining separator.
                giphyId = "https://giphy.com/gifs/" + giphyId;
                giphyId = giphyId.split("%7C")[0];
                if (SettingsSingleton.getSettings().largeLinkSources) {
                    s.appendWithSpans(giphyId, new LinkSpan(giphyId), new RelativeSizeSpan(1.25F));
                } else {
                    s.appendWithSpans(giphyId, new LinkSpan(giphyId));
                }
            }
        } else if (SettingsSingleton.getSettings().commentsEmotes) {
            String url = ImageUrls.resolve(src);
            // Imgur MP4 URLs are swapped for the GIF rendition.
            if (StringUtils.endsWith(url, ".mp4") && StringUtils.contains(url, "i.imgur.com")) {
                url = url.replace(".mp4", ".gif");
            }

            // The check reads src, not the resolved url, so an Imgur MP4 still takes the
            // labeled-image path after the swap to .gif.
            if (StringUtils.containsIgnoreCase(src, ".mp4")) {
                s.appendWithSpans(ORC, new LabelImageSpan(url), new LinkSpan(url));
            } else {
                // Other images get a placeholder sized from options.index.
                s.appendWithSpans(ORC, new ImagePlaceholderSpan(url, options.index), new LinkSpan(url));
            }
        } else {
            String url = ImageUrls.resolve(src);
            if (SettingsSingleton.getSettings().largeLinkSources) {
                s.appendWithSpans("Image", new LinkSpan(url), new RelativeSizeSpan(1.25F));
            } else {
                s.appendWithSpans("Image", new LinkSpan(url));
            }

            // The space keeps the "Image" link apart from the text that follows.
            s.append(" ");
        }

    }

    /**
     * Runs the whole conversion on the calling thread; I/O and SAX errors are rethrown unchecked.
     * deferredSpans, tableIndex, spoilerIndex and quoteDepth are not reset here, so state from one
     * call carries into the next.
     */
    public SpanBuilder parse() {
        this.reader.setContentHandler(this);

        try {
            this.reader.parse(new InputSource(new StringReader(this.html)));
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } catch (SAXException ex) {
            throw new RuntimeException(ex);
        }

        // The end is trimmed before the deferred lines are appended.
        this.builder.trimEndIfSpans();
        // Each deferred entry goes on its own line as one object replacement character carrying
        // its span, plus its LinkSpan when present.
        for (NumberedList.Key key : (Iterable<NumberedList.Key>) this.deferredSpans) {
            this.builder.append("\n");
            LinkSpan style = key.style;
            if (style != null) {
                this.builder.appendWithSpans(ORC, key.source, style);
                continue;
            }
            this.builder.appendWithSpans(ORC, key.source);
        }

        // Pinned text loses every span while keeping its characters, including the reference lines
        // just appended.
        if (this.options.pinned) {
            this.builder.clearSpans();
        }

        return this.builder;
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
    }

    @Override
    public void endPrefixMapping(String prefix) {
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        StringBuilder sb = new StringBuilder();

        // Collapse runs of spaces and newlines into a single space
        for (int i = 0; i < length; ++i) {
            char c = chars[i + start];
            if (c != ' ' && c != '\n') {
                sb.append(c);
            } else {
                char prev;
                // At the very start of the output prev counts as '\n', so leading whitespace is
                // dropped; later, the builder's last character decides across callbacks. With the
                // builder ending in "x", "  a \n b" appends " a b". Tabs and other whitespace pass
                // through unchanged.
                if (sb.length() == 0) {
                    if (this.builder.length() == 0) {
                        prev = '\n';
                    } else {
                        prev = this.builder.charAt(this.builder.length() - 1);
                    }
                } else {
                    prev = sb.charAt(sb.length() - 1);
                }

                if (prev != ' ' && prev != '\n') {
                    sb.append(' ');
                }
            }
        }

        this.builder.append(sb);
    }

    @Override
    public void ignorableWhitespace(char[] chars, int start, int length) {
    }

    @Override
    public void processingInstruction(String target, String data) {
    }

    @Override
    public void skippedEntity(String name) {
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Dispatch uses localName; uri and qName are ignored.
        this.endTag(localName);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        this.startTag(localName, attributes);
    }

    /**
     * While one is open, a link end tag drops its link styling.
     */
    private static class SpoilerMarker {
    }

    /**
     * Marks where a table's text begins so its end tag can cut that text and put a link in its
     * place.
     */
    private static class TableMarker {
    }

    private static class PreMarker {
    }

    private static class CodeMarker {
    }

    private static class BoldMarker {
    }

    private static class ListItemMarker {
    }

    /**
     * One per open list; counter starts at 0 and is pre-incremented, so the first prefix is "1. ".
     */
    private static class ListState {
        private boolean ordered;
        private int counter = 0;

        public ListState(boolean ordered) {
            this.ordered = ordered;
        }

        static boolean isOrdered(ListState state) {
            return state.ordered;
        }

        public String nextItemPrefix() {
            return ++this.counter + ". ";
        }
    }

    private static class SubscriptMarker {
    }

    private static class SuperscriptMarker {
    }

    private static class StrikeMarker {
    }

    private static class MonospaceMarker {
    }

    private static class SmallTextMarker {
    }

    private static class BigTextMarker {
    }

    private static class ItalicMarker {
    }

    private static class QuoteMarker {
    }

    /**
     * Holds the 0-based level that indexes HEADING_SCALES.
     */
    private static class HeadingMarker {
        private int level;

        public HeadingMarker(int level) {
            this.level = level;
        }

        static int getLevel(HeadingMarker marker) {
            return marker.level;
        }
    }

    private static class UnderlineMarker {

    }

    /**
     * Holds the href read at the start tag; it may be null.
     */
    private static class LinkMarker {
        public String url;

        public LinkMarker(String url) {
            this.url = url;
        }
    }

    /**
     * Holds the trailing-newline count that the closing tag pads to.
     */
    private static class IndentMarker {
        private int level;

        public IndentMarker(int level) {
            this.level = level;
        }

        static int getLevel(IndentMarker marker) {
            return marker.level;
        }
    }
}
