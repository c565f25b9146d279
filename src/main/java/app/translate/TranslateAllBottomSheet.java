/*
 * Translates, one at a time, every item that a search loader returns for the sheet's post id into
 * English, then writes all results together. onViewReady reads the cursor into posts and sizes
 * contentValues to match. translateItem then flattens an item's text, identifies its language and
 * downloads a model; the Comment* listeners carry out the translation. Every outcome ends in
 * advance, which starts the next position, so items run strictly in sequence. Successful
 * translations fill contentValues at the item's index. Only after the last position does advance
 * bulk-insert the array, notify observers and dismiss the sheet.
 */
package app.translate;

import android.content.ContentValues;
import android.content.Loader;
import android.database.Cursor;

import app.util.QueryFactory;
import app.util.TranslationUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;

import app.html.HtmlLoader;
import app.html.ParseOptions;

import text.spans.SpanBuilder;

import app.image.MarkdownUtils;
import app.image.ResourceIdsOne;

import app.db.entity.Thing;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.provider.LemmyProvider;

import java.util.ArrayList;

import app.ui.common.ToastUtils;

import app.format.ListQueries;

import app.ui.sheet.ProgressSheetFragment;

import app.util2.LogUtils;

import org.apache.commons.lang3.StringUtils;

public class TranslateAllBottomSheet extends ProgressSheetFragment {

    /**
     * Things read from the cursor; their indexes are the positions passed through translateItem,
     * the listeners and contentValues.
     */
    ArrayList posts = new ArrayList();
    /**
     * One slot per item. Slots for skipped or failed items stay null, and the whole array is
     * passed to bulkInsert as it is.
     */
    ContentValues[] contentValues;

    @Override
    public boolean isIndeterminate() {
        return false;
    }

    @Override
    public void onViewReady() {
        // Stays indeterminate while loading and while the first item runs; translateItem switches
        // to determinate progress once pos is above 0.
        getProgressIndicator().setIndeterminate(true);
        Loader loader = ListQueries.buildSearchLoader(getContext(), QueryFactory.joinWithUnderscore(getPostId(), null), false, null);
        loader.registerListener(0, new Loader.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(Loader loader, Object data) {
                loadPosts((Cursor) data);
            }

            private void loadPosts(Cursor data) {
                // A null or empty cursor ends the sheet with nothing_to_translate after a short
                // delay, and no translation starts.
                if (data == null || data.getCount() == 0) {
                    scheduleDismiss(ResourceIdsOne.nothing_to_translate);
                    return;
                }

                // All rows are read into memory before any translation, so positions stay fixed
                // for the asynchronous callbacks.
                for (int i = 0; i < data.getCount(); i++) {
                    posts.add(Thing.readAt(data, i));
                }

                contentValues = new ContentValues[posts.size()];

                // The maximum is the item count, so progress reaches it only as the last item is
                // handled.
                getProgressIndicator().setMax(posts.size());
                // Starts the chain at position 0; every later position is started only from
                // advance.
                translateItem(0);
            }
        });
        loader.startLoading();
    }

    private void translateItem(int pos) {
        // Once the sheet is no longer showing, the chain stops here, so no further items are
        // processed and nothing is inserted.
        if (!isShowingDialog()) {
            return;
        }
        if (pos > 0) {
            getProgressIndicator().setIndeterminate(false);
            // Progress counts the items already handled, e.g. pos 3 of 10 shows 3.
            getProgressIndicator().setProgress(pos);
        }

        LogUtils.logDebugTagged("TranslateAllAsyncAlertDialogBottomSheet", "Translating pos: " + pos);
        Thing thing = (Thing) posts.get(pos);

        SpanBuilder builder = new SpanBuilder();
        String postText;
        // type 11 keeps its text in the body fields
        if (thing.getSyncType() == 11) {
            postText = thing.getBodyProcessed();
        } else {
            postText = thing.getSelftextProcessed();
        }
        // Flattens the stored HTML to plain text, so language identification and translation see
        // no markup.
        HtmlLoader.parse(builder, ParseOptions.empty(), postText);
        String resultText = builder.toString();

        // Skips empty text, the literal "null" and items whose source already contains the
        // translated-by marker, so an earlier translation is not translated again.
        if (!StringUtils.isNotEmpty(resultText) || StringUtils.equalsIgnoreCase("null", resultText) || StringUtils.contains(postText, "Translated by Google")) {
            advance(pos, "No string");
            return;
        }

        LanguageIdentification.getClient().identifyLanguage(resultText)
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String languageCode) {
                        // "und" is the undetermined result of language identification.
                        // Undetermined items and items already in English are skipped without
                        // translating.
                        if (languageCode.equals("und")) {
                            advance(pos, "Can't detect language: " + resultText);
                        } else if (languageCode.equals("en")) {
                            advance(pos, "Was already English");
                        } else {
                            downloadModelAndTranslate(pos, resultText, languageCode);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        advance(pos, "Error detecting language");
                    }
                });
    }

    /**
     * Builds a translator from the detected language to English. The model download is allowed
     * only on Wi-Fi, and a failed download skips this item.
     */
    private void downloadModelAndTranslate(int pos, String resultText, String languageCode) {
        final Translator englishTranslator =
                Translation.getClient(new TranslatorOptions.Builder()
                        .setSourceLanguage(languageCode)
                        .setTargetLanguage(TranslateLanguage.ENGLISH)
                        .build());
        DownloadConditions conditions = new DownloadConditions.Builder()
                .requireWifi()
                .build();
        englishTranslator.downloadModelIfNeeded(conditions)
                .addOnSuccessListener(new CommentTranslateModelListener(this, englishTranslator, resultText, pos, languageCode))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        advance(pos, "Error downloading translation model");
                    }
                });
    }

    /**
     * Called by CommentTranslateResultListener. The sync type chooses the comment or post columns,
     * and the unconditional advance afterwards keeps the chain moving.
     */
    void onTranslationComplete(int pos, String languageCode, String translatedText) {
        Thing thing = (Thing) posts.get(pos);
        LogUtils.logDebugTagged("TranslateAllAsyncAlertDialogBottomSheet", "Translation complete: " + pos + " - " + languageCode + " - " + translatedText);
        if (thing.getSyncType() == 11) {
            saveCommentTranslation(pos, languageCode, translatedText);
        } else {
            savePostTranslation(pos, languageCode, translatedText);

        }

        advance(pos, null);
    }

    /**
     * Combines the original and the translation through buildQuoteText, renders the result to HTML
     * for the processed column, and keys the row by _id for the provider.
     */
    private void savePostTranslation(int pos, String languageCode, String translatedText) {
        Thing thing = (Thing) posts.get(pos);
        String fullReplacedText = TranslationUtils.buildQuoteText(thing, languageCode, translatedText);

        String fullProcessedText = MarkdownUtils.renderMarkdownBody(null, fullReplacedText);
        contentValues[pos] = new ContentValues();
        contentValues[pos].put("_id", thing.get_id());
        contentValues[pos].put("selftext_raw", fullReplacedText);
        contentValues[pos].put("selftext_processed", fullProcessedText);
    }

    /**
     * Comment variant: uses buildShareText and writes the body columns instead of the selftext
     * columns.
     */
    private void saveCommentTranslation(int pos, String languageCode, String translatedText) {
        Thing thing = (Thing) posts.get(pos);
        String fullReplacedText = TranslationUtils.buildShareText(thing, languageCode, translatedText);

        String fullProcessedText = MarkdownUtils.renderMarkdownBody(null, fullReplacedText);
        contentValues[pos] = new ContentValues();
        contentValues[pos].put("_id", thing.get_id());
        contentValues[pos].put("body_raw", fullReplacedText);
        contentValues[pos].put("body_processed", fullProcessedText);
    }

    /**
     * Common exit for every item, whether it succeeded or not; a non-empty message is only logged.
     * With 5 items, advance(4, …) reaches the final branch, which shows translation_complete,
     * bulk-inserts the collected values and notifies MULTIPLE_POSTS_URI so lists reload.
     */
    void advance(int pos, String message) {
        if (StringUtils.isNotEmpty(message)) {
            LogUtils.logDebug("ERROR: (" + pos + ") " + message);
        }
        int newPos = pos + 1;
        if (newPos < posts.size()) {
            translateItem(newPos);
        } else {
            if (!isShowingDialog()) {
                return;
            }
            ToastUtils.showToast(ResourceIdsOne.translation_complete);

            LemmyApplication.getAppContext().getContentResolver().bulkInsert(LemmyProvider.RESTORE_REMOVED_URI, contentValues);
            LemmyApplication.getAppContext().getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
            dismiss();
        }
    }

    /**
     * Shows the message and dismisses after 200 ms through the view. If that throws, for instance
     * because there is no view, it dismisses at once and only logs a second failure.
     */
    private void scheduleDismiss(int message) {
        try {
            getView().postDelayed(() -> TranslateAllBottomSheet.this.showMessageAndDismiss(message), 200);
        } catch (Exception e) {
            try {
                dismiss();
            } catch (Exception ex) {
                LogUtils.logException(ex);
            }
        }
    }

    private void showMessageAndDismiss(int message) {
        ToastUtils.showToast(message);
        dismiss();
    }
}
