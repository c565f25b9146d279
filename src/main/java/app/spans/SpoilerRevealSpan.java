/*
 * Hides spoiler text by painting its background and glyphs in the same link color. A tap reveals
 * it by deleting that spoiler's ">!" and "!<" markers from the stored raw markdown. The edited
 * text is re-rendered and written through the ContentResolver for the row given by
 * content.get_id(), and post-list observers are notified. Sync type 11 edits the body fields and
 * type 2 the selftext fields; null content or any other type shows an error toast.
 */
package app.spans;

import android.content.ContentValues;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.View;

import app.db.entity.Thing;
import app.image.MarkdownUtils;
import app.image.ResourceIdsOne;
import app.spans2.ViewClickListener;
import app.ui.common.MonetColors;
import app.ui.common.ToastUtils;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.provider.LemmyProvider;

import org.apache.commons.lang3.StringUtils;

public class SpoilerRevealSpan extends CharacterStyle implements UpdateAppearance, ViewClickListener {

    private final Thing content;
    private final int occurrence;
    private final int linkColor;

    public SpoilerRevealSpan(Thing content, int spoilerIndex) {
        this.content = content;
        // ordinalIndexOf counts from 1, so spoiler index 0 means the first marker pair.
        this.occurrence = spoilerIndex + 1;
        linkColor = MonetColors.getLinkColor();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Using the same color for background and text makes the spoiler unreadable.
        ds.bgColor = linkColor;
        ds.setColor(getLinkColor());
    }

    public int getLinkColor() {
        return linkColor;
    }

    @Override
    public void onClick(View v) {
        if (this.content != null) {
            if (content.getSyncType() == 11) {
                try {
                    LogUtils.logInfo("LOOKING FOR: " + occurrence);
                    // Opening and closing markers are counted separately. For "a >!x!< b >!y!<"
                    // with occurrence 2, start is 10 and end is 13, which gives "a >!x!< b y".
                    int startIndex = StringUtils.ordinalIndexOf(content.getBodyRaw(), ">!", occurrence);
                    int endIndex = StringUtils.ordinalIndexOf(content.getBodyRaw(), "!<", occurrence);
                    LogUtils.logInfo("START INDEX: " + startIndex);
                    LogUtils.logInfo("END INDEX: " + endIndex);
                    // remove the spoiler markers around this occurrence
                    StringBuilder builder = new StringBuilder();
                    // A missing marker yields -1, so substring throws, and the catch turns that
                    // into a toast.
                    builder.append(content.getBodyRaw().substring(0, startIndex));
                    builder.append(content.getBodyRaw().substring(startIndex + 2, endIndex));
                    builder.append(content.getBodyRaw().substring(endIndex + 2));

                    LogUtils.logInfo("BEFORE: " + content.getBodyRaw());
                    LogUtils.logInfo("AFTER: " + builder);

                    ContentValues values = new ContentValues();
                    // The raw and rendered fields are written together so the shown body matches
                    // the edited markdown.
                    values.put("body_raw", builder.toString());
                    values.put("body_processed", MarkdownUtils.renderMarkdownBody(null, builder.toString()));
                    LemmyApplication.getAppContext().getContentResolver().update(LemmyProvider.RESTORE_REMOVED_URI, values, content.get_id(), null);
                    // Notifies observers of MULTIPLE_POSTS_URI so post lists pick up the change.
                    LemmyApplication.getAppContext().getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
                    return;
                } catch (Exception e) {
                    ToastUtils.showToast(ResourceIdsOne.errorGeneric);
                    return;
                }
            } else if (content.getSyncType() == 2) {
                // Applies the same marker removal as above to selftext_raw and selftext_processed.
                try {
                    LogUtils.logInfo("LOOKING FOR: " + occurrence);
                    int startIndex = StringUtils.ordinalIndexOf(content.getSelftextRaw(), ">!", occurrence);
                    int endIndex = StringUtils.ordinalIndexOf(content.getSelftextRaw(), "!<", occurrence);
                    LogUtils.logInfo("START INDEX: " + startIndex);
                    LogUtils.logInfo("END INDEX: " + endIndex);
                    StringBuilder builder = new StringBuilder();
                    builder.append(content.getSelftextRaw().substring(0, startIndex));
                    builder.append(content.getSelftextRaw().substring(startIndex + 2, endIndex));
                    builder.append(content.getSelftextRaw().substring(endIndex + 2));

                    LogUtils.logInfo("BEFORE: " + content.getBodyRaw());
                    LogUtils.logInfo("AFTER: " + builder);

                    ContentValues values = new ContentValues();
                    values.put("selftext_raw", builder.toString());
                    values.put("selftext_processed", MarkdownUtils.renderMarkdownBody(null, builder.toString()));
                    LemmyApplication.getAppContext().getContentResolver().update(LemmyProvider.RESTORE_REMOVED_URI, values, content.get_id(), null);
                    LemmyApplication.getAppContext().getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
                    return;
                } catch (Exception e) {
                    ToastUtils.showToast(ResourceIdsOne.errorGeneric);
                    return;
                }
            }

        }
        // Reached when content is null or its sync type is neither 11 nor 2.
        ToastUtils.showToast(ResourceIdsOne.errorGeneric);
    }

    @Override
    public void onLongClick(View v) {

    }
}
