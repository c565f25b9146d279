/*
 * Accumulates plain text in a StringBuilder alongside a list of Span records, each pairing a style
 * object with a character range, then turns both into a CharSequence for display. Callers append
 * text first and add spans over ranges already written, because addSpan clamps each end to the
 * current length. build copies the records onto a SpannableString. loadImages binds every
 * image-bearing span to a view and starts a Glide request into it, and releaseSpans and clear
 * cancel those requests before the list is reused. cut and textFrom let a caller take back the
 * tail of the text from a recorded span's start.
 */
package text.spans;

import static com.bumptech.glide.Priority.LOW;
import static app.util.DensityUtils.dpToPx;

import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.image.ResourceIds;

import io.sellalio.lemmy_sync.LemmyApplication;

import java.util.ArrayList;

import app.util2.LogUtils;

import org.apache.commons.lang3.StringUtils;

import app.spans2.EfficientImageSpan;
import app.spans2.InlineImageSpan;
import app.spans2.LabelImageSpan;
import app.spans2.LinkPreviewSpan;
import app.spans2.ShortcutSpan;
import app.spans2.VectorImageSpan;
import app.span.ImagePlaceholderSpan;
import app.links.LinkClassifier;
import app.links.LinkHandler;
import app.links2.LinkParser;
import app.linkfilter.PreviewFilter;
import link.ImgurImage;

public class SpanBuilder {

    private StringBuilder text;
    /**
     * Holds Span records, not raw style objects; the list is raw-typed, so every reader casts each
     * element to Span.
     */
    private ArrayList spans;

    public SpanBuilder() {
        text = new StringBuilder();
        spans = new ArrayList<>();
    }

    public void appendChar(char toInsert) {
        text.append(toInsert);
    }

    public void append(CharSequence s) {
        text.append(s);
    }

    /**
     * Each span covers exactly the newly appended text: appending "abc" to a 5-character buffer
     * records the range 5..8 for every span passed.
     */
    public void appendWithSpans(String s, Object... spans) {
        int prevLen = text.length();
        text.append(s);
        int newLen = text.length();

        for (Object span : spans) {
            addSpan(span, prevLen, newLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * With no spans the trimmed plain string is returned. With spans the text is left untrimmed so
     * recorded offsets still match. A record whose start exceeds its end or the text length is
     * logged and skipped, and an end past the text is cut to its length, so a 3..9 record on 6
     * characters becomes 3..6.
     */
    public CharSequence build() {
        if (spans.size() > 0) {
            SpannableString out = new SpannableString(text);

            for (Object _span : spans) {
                Span span = (Span) _span;

                if (span.start > span.end || span.start > out.length()) {
                    LogUtils.logDebugTagged("SPANS", "Span out of range: " + span);
                    continue;
                }

                LogUtils.logDebug("Setting span: " + span.span);

                out.setSpan(span.span, span.start, Math.min(span.end, out.length()), span.flags);
            }

            return out;
        }

        return text.toString().trim();
    }

    // Placeholder spans, and strikethrough spans from Android 10 on, need the synchronous setText path
    public boolean canLoadAsync() {
        for (Object _span : spans) {
            Span span = (Span) _span;
            if (span.span instanceof ImagePlaceholderSpan) {
                return false;
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        }

        // Reached only on Android 10 and later, so below that a strikethrough never forces the
        // synchronous path.
        for (Object _span : spans) {
            Span span = (Span) _span;
            if (span.span instanceof StrikethroughSpan) {
                return false;
            }
        }

        return true;
    }

    public char charAt(int position) {
        return text.charAt(position);
    }

    /**
     * Releases image loads before dropping the records, so no Glide request keeps writing into a
     * span that is no longer shown; then empties the text.
     */
    public void clear() {
        if (spans.size() > 0) {
            releaseSpans();
            spans.clear();
        }

        if (text.length() > 0) {
            text.setLength(0);
        }
    }
    /**
     * Each listed span type is a Glide target filled by loadImages, so clearing it through the
     * application-context RequestManager cancels its pending load and frees its resource. Other
     * span types are ignored, and the records themselves stay in the list.
     */
    public void releaseSpans() {
        if (spans.size() > 0) {
            LogUtils.logDebugTagged("SPANS", "Clearing spans: " + spans.size());

            for (Object _span : spans) {
                Span span = (Span) _span;

                if (span.span instanceof VectorImageSpan) {
                    VectorImageSpan vectorSpan = (VectorImageSpan) span.span;
                    Glide.with(LemmyApplication.getAppContext()).clear(vectorSpan);
                } else if (span.span instanceof EfficientImageSpan) {
                    EfficientImageSpan efficientImageSpan = (EfficientImageSpan) span.span;
                    Glide.with(LemmyApplication.getAppContext()).clear(efficientImageSpan);
                } else if (span.span instanceof LabelImageSpan) {
                    LabelImageSpan labelImageSpan = (LabelImageSpan) span.span;
                    Glide.with(LemmyApplication.getAppContext()).clear(labelImageSpan);
                } else if (span.span instanceof ShortcutSpan) {
                    ShortcutSpan shortcutSpan = (ShortcutSpan) span.span;
                    Glide.with(LemmyApplication.getAppContext()).clear(shortcutSpan);
                } else if (span.span instanceof InlineImageSpan) {
                    InlineImageSpan inlineImageSpan = (InlineImageSpan) span.span;
                    Glide.with(LemmyApplication.getAppContext()).clear(inlineImageSpan);
                } else if (span.span instanceof ImagePlaceholderSpan) {
                    ImagePlaceholderSpan inlineImageSpan = (ImagePlaceholderSpan) span.span;
                    Glide.with(LemmyApplication.getAppContext()).clear(inlineImageSpan);
                } else if (span.span instanceof LinkPreviewSpan) {
                    LinkPreviewSpan linkPreviewSpan = (LinkPreviewSpan) span.span;
                    Glide.with(LemmyApplication.getAppContext()).clear(linkPreviewSpan);
                }
            }
        }
    }

    public boolean endsWithNewline() {
        return StringUtils.endsWith(text, "\n");
    }

    /**
     * Removes only trailing line feeds, one at a time, and leaves span records untouched; build
     * later clamps any span end that now lies past the text.
     */
    public void trimTrailingNewlines() {
        while (text.length() >= 1 && text.charAt(text.length() - 1) == '\n') {
            text.deleteCharAt(text.length() - 1);
        }
    }

    /**
     * Searches from the newest record back and matches the exact runtime class, so a subclass of
     * clazz is not found; returns null when no record matches.
     */
    public Span findSpan(Class clazz) {
        ArrayList spans = getSpans();

        for (int i = spans.size() - 1; i >= 0; i--) {
            if (((Span) spans.get(i)).span.getClass() == clazz) {
                return (Span) spans.get(i);
            }
        }

        return null;
    }

    /**
     * Returns the live list, so any change the caller makes affects later build, load and release
     * calls.
     */
    public ArrayList getSpans() {
        return spans;
    }

    /**
     * Only EfficientImageSpan records are checked, and the result is true as soon as one has not
     * yet attempted its load.
     */
    public boolean hasUnloadedImages() {
        for (Object _span : spans) {
            Span span = (Span) _span;

            if (span.span instanceof EfficientImageSpan && !((EfficientImageSpan) span.span).isLoadAttempted()) {
                return true;
            }
        }

        return false;
    }

    public int length() {
        return text.length();
    }

    /**
     * Each image span is attached to the view before its request starts, and the span itself is
     * passed as the Glide target. Every request runs at low priority.
     */
    public void loadImages(SpannableTextView txt) {
        for (Object _span : spans) {
            Span span = (Span) _span;

            if (span.span instanceof VectorImageSpan) {
                VectorImageSpan vectorSpan = (VectorImageSpan) span.span;
                vectorSpan.attachView(txt);

                // Requests the image at 80% of the span's image size, so a span of size 50 asks
                // for a 40 by 40 image.
                int size = (int) (vectorSpan.getImageSize() * 0.8f);
                Glide.with(LemmyApplication.getAppContext()).load(vectorSpan.textColorMode).override(size, size).priority(LOW).into(vectorSpan);
            } else if (span.span instanceof EfficientImageSpan) {
                EfficientImageSpan efficientImageSpan = (EfficientImageSpan) span.span;
                LogUtils.logDebugTagged("EfficientImageSpan", "Starting loading of: " + efficientImageSpan);

                efficientImageSpan.attachView(txt);

                int size = (int) (efficientImageSpan.getImageSize() * 0.8f);
                Glide.with(LemmyApplication.getAppContext()).load(efficientImageSpan.getText()).override(size, size).priority(LOW).into(efficientImageSpan);
            } else if (span.span instanceof LabelImageSpan) {
                LabelImageSpan labelImageSpan = (LabelImageSpan) span.span;
                labelImageSpan.attachView(txt);

                String label = labelImageSpan.getLabel();
                // The thumbnail source defaults to the label itself. The checks below run in order
                // and each match replaces it, so when several match the last one wins, with the
                // settings-shortcut prefix checked last.
                Object thumb = label;

                if (LinkClassifier.isImgur(label)) {
                    thumb = new ImgurImage(label).getHugeThumbnailUrl();
                }

                if (LinkClassifier.isGfycat(label)) {
                    thumb = "https://images.proxy.example/image?url=" + Uri.encode(label);
                }

                if (LinkClassifier.isGiphy(label)) {
                    thumb = "https://media.giphy.com/media/" + LinkHandler.getGifId(label) + "/100.gif";
                }

                if (LinkClassifier.isYouTube(label)) {
                    thumb = "https://i.ytimg.com/vi/" + LinkHandler.getYouTubeId(label) + "/hqdefault.jpg";
                }

                if (label.contains("tenor.com")) {
                    thumb = PreviewFilter.toPreviewUrl(label);
                }

                if (LinkParser.isImgurAlbum(label)) {
                    // Album links also have the label rewritten to the album's extracted name, and
                    // the settings-shortcut test below then sees that rewritten label.
                    label = LinkParser.extractName(LinkParser.normalizeUrl(label));
                    thumb = "https://images.proxy.example/image?url=imgur-album-" + label;
                }

                if (StringUtils.startsWith(label, "Settings shortcut")) {
                    thumb = ResourceIds.settingsShortcutIcon;
                }

                // Center-cropped to a 56dp square, with 12dp rounding on the top-left and
                // bottom-left corners only, following the corner order of GranularRoundedCorners.
                Glide.with(LemmyApplication.getAppContext()).load(thumb).override(dpToPx(56), dpToPx(56)).priority(LOW)
                        .transform(new CenterCrop(), new GranularRoundedCorners(dpToPx(12), 0f, 0f, dpToPx(12))).into(labelImageSpan);
            } else if (span.span instanceof ShortcutSpan) {
                ShortcutSpan shortcutSpan = (ShortcutSpan) span.span;
                shortcutSpan.attachView(txt);

                Glide.with(LemmyApplication.getAppContext()).load(shortcutSpan.getIndex()).override(dpToPx(56), dpToPx(56)).priority(LOW)
                        .transform(new CenterCrop(), new GranularRoundedCorners(dpToPx(12), 0f, 0f, dpToPx(12))).into(shortcutSpan);
            } else if (span.span instanceof InlineImageSpan) {
                InlineImageSpan inlineImageSpan = (InlineImageSpan) span.span;
                inlineImageSpan.attachView(txt);

                // Uses the span's width for both sides, so the request is square, with 8dp rounded
                // corners.
                Glide.with(LemmyApplication.getAppContext()).load(inlineImageSpan.getText())
                        .override(inlineImageSpan.getWidth(), inlineImageSpan.getWidth())
                        .priority(LOW)
                        .transform(new RoundedCorners(dpToPx(8))).into(inlineImageSpan);

            } else if (span.span instanceof ImagePlaceholderSpan) {
                ImagePlaceholderSpan onScrollImageSpan = (ImagePlaceholderSpan) span.span;
                onScrollImageSpan.attachTo(txt);

                // Asks for a quarter of the span's maximum size on each side, so a maximum of 400
                // becomes 100.
                Glide.with(LemmyApplication.getAppContext()).load(onScrollImageSpan.getUrl())
                        .override(onScrollImageSpan.getMaxSize() / 4, onScrollImageSpan.getMaxSize() / 4)
                        .priority(LOW)
                        .into(onScrollImageSpan);
            } else if (span.span instanceof LinkPreviewSpan) {
                LinkPreviewSpan linkPreviewSpan = (LinkPreviewSpan) span.span;
                linkPreviewSpan.attachView(txt);

                // Loads from the span's host value and center-crops it to the width and height the
                // span computes for itself.
                Glide.with(LemmyApplication.getAppContext()).load(linkPreviewSpan.getHost())
                        .priority(LOW)
                        .override(linkPreviewSpan.computeWidth(), linkPreviewSpan.computeHeight())
                        .centerCrop()
                        .into(linkPreviewSpan);
            }
        }
    }

    /**
     * Like clear, but the text stays, so it can be restyled with new records.
     */
    public void clearSpans() {
        if (spans.size() > 0) {
            releaseSpans();
            spans.clear();
        }
    }

    /**
     * Drops the record without cancelling any image load already started for it.
     */
    public void removeSpan(Span span) {
        spans.remove(span);
    }

    // Removes the text from the span's start on, along with every span that began there or later
    public String cut(Span span) {
        String toClear = text.substring(span.start, text.length());
        text.delete(span.start, text.length());

        // Records that began before the cut are kept even if they reached into the removed text;
        // build later clamps their ends. Iterating backward keeps indexes valid while removing.
        for (int i = spans.size() - 1; i >= 0; i--) {
            if (((Span) spans.get(i)).start >= text.length()) {
                spans.remove(spans.get(i));
            }
        }
        return toClear;
    }

    /**
     * A record whose start is past its end is dropped silently. The end is clamped to the text
     * written so far, so a span added before its text is shortened: start 0, end 10 on 4
     * characters keeps 0..4.
     */
    public void addSpan(Object span, int start, int end, int flags) {
        LogUtils.logDebugTagged("SPANS", "Adding span: " + span.getClass() + " - " + end + " - " + text.length());
        if (!(start > end)) {
            spans.add(new Span(start, Math.min(end, text.length()), flags, span));
        }
    }

    /**
     * Returns the same substring that cut would return, without changing the buffer.
     */
    public String textFrom(Span span) {
        return text.substring(span.start, text.length());
    }

    @Override
    public String toString() {
        // Trims whitespace at both ends, unlike the span branch of build, so its length can differ
        // from length().
        return text.toString().trim();
    }

    /**
     * Strips trailing line feeds only when spans exist; without spans, build's trim already
     * removes them.
     */
    public void trimEndIfSpans() {
        if (spans.size() > 0) {
            while (text.length() >= 1 && text.charAt(text.length() - 1) == '\n') {
                text.deleteCharAt(text.length() - 1);
            }
        }
    }

    /**
     * Mutable record of one style object, its range in the builder's text, and the Spanned flags
     * passed to setSpan. As an inner class, each instance keeps a reference to its builder.
     */
    public class Span {
        public int end;
        public int flags;
        public Object span;
        public int start;

        public Span(int start, int end, int flags, Object span) {
            this.start = start;
            this.end = end;
            this.flags = flags;
            this.span = span;
        }
    }
}
