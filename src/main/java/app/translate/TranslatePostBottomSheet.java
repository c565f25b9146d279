/*
 * Translates one post or comment, passed in the arguments, into English and writes the result back
 * through the content provider. validateArguments reads the Thing and an optional override
 * language. onViewReady flattens the text, then either uses the override or detects the language;
 * it then downloads a model and hands off to PostTranslateModelListener. Success returns through
 * saveTranslation, which updates the post or comment columns and dismisses. The failure paths go
 * through postErrorDelayed; the exception is undetermined language, which opens
 * LanguageListFragment instead.
 */
package app.translate;

import android.content.ContentValues;
import android.os.Bundle;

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

import app.ui.common.ToastUtils;

import app.summary.SheetLauncher;

import org.apache.commons.lang3.StringUtils;

import app.ui.sheet.ProgressSheetFragment;

import app.util2.LogUtils;

public class TranslatePostBottomSheet extends ProgressSheetFragment {

    /**
     * When non-empty, language identification is skipped and this code is used as the source
     * language.
     */
    private String overrideLanguage;

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void validateArguments() {
        // Reads the keys that createArgs writes; getArguments must be non-null, which
        // requiresArguments returning true asks the base sheet to ensure.
        setPost((Thing) getArguments().getSerializable("translate_post"));
        overrideLanguage = getArguments().getString("override_language");
    }

    @Override
    public void onViewReady() {
        SpanBuilder builder = new SpanBuilder();
        String postText;
        // type 11 keeps its text in the body fields
        if (getPost().getSyncType() == 11) {
            postText = getPost().getBodyProcessed();
        } else {
            postText = getPost().getSelftextProcessed();
        }
        HtmlLoader.parse(builder, ParseOptions.empty(), postText);
        String resultText = builder.toString();

        // Applies the same skip rules as the batch sheet. Text carrying the translated-by marker
        // reports already_translated; empty text or the literal "null" reports
        // nothing_to_translate.
        if (!(StringUtils.isNotEmpty(resultText) && !StringUtils.equalsIgnoreCase("null", resultText) && !StringUtils.contains(postText, "Translated by Google"))) {
            if (StringUtils.contains(postText, "Translated by Google")) {
                postErrorDelayed(ResourceIdsOne.already_translated);
            } else {
                postErrorDelayed(ResourceIdsOne.nothing_to_translate);
            }
            return;
        }

        if (StringUtils.isNotEmpty(overrideLanguage)) {
            downloadModelAndTranslate(resultText, overrideLanguage);
        } else {
            LanguageIdentification.getClient().identifyLanguage(resultText)
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String languageCode) {
                            // On an undetermined language, the user is sent to
                            // LanguageListFragment for the same post and this sheet closes.
                            if (languageCode.equals("und")) {
                                ToastUtils.showToast(ResourceIdsOne.language_not_detected);
                                SheetLauncher.showForPost(LanguageListFragment.class, getParentFragmentManager(), getPost());
                                dismiss();
                            } else if (languageCode.equals("en")) {
                                postErrorDelayed(ResourceIdsOne.already_english);
                            } else {
                                downloadModelAndTranslate(resultText, languageCode);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            postErrorDelayed(ResourceIdsOne.language_not_detected);
                        }
                    });
        }

    }

    /**
     * Builds a translator from the given language to English. The model download is allowed only
     * on Wi-Fi, and a failed download ends with translation_failed.
     */
    private void downloadModelAndTranslate(String resultText, String languageCode) {
        final Translator translator = Translation.getClient(new TranslatorOptions.Builder()
                .setSourceLanguage(languageCode)
                .setTargetLanguage(TranslateLanguage.ENGLISH)
                .build());
        DownloadConditions conditions = new DownloadConditions.Builder()
                .requireWifi()
                .build();
        translator.downloadModelIfNeeded(conditions)
                .addOnSuccessListener(new PostTranslateModelListener(this, translator, resultText, languageCode))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.logDebug("Error downloading translation model");
                        postErrorDelayed(ResourceIdsOne.translation_failed);
                    }
                });
    }

    /**
     * Called from PostTranslateResultListener; sync type 11 selects the comment body columns, the
     * same split TranslateAllBottomSheet uses.
     */
    void saveTranslation(String languageCode, String translatedText) {
        if (getPost().getSyncType() == 11) {
            updateCommentText(languageCode, translatedText);
        } else {
            updatePostText(languageCode, translatedText);
        }
    }

    /**
     * buildQuoteText combines the original and the translation, and the markdown is rendered for
     * the processed column. The update passes the post id as the selection string to
     * RESTORE_REMOVED_URI. The notification on MULTIPLE_POSTS_URI makes lists reload the changed
     * text.
     */
    private void updatePostText(String languageCode, String translatedText) {
        String fullReplacedText = TranslationUtils.buildQuoteText(getPost(), languageCode, translatedText);
        String fullProcessedText = MarkdownUtils.renderMarkdownBody(null, fullReplacedText);

        ContentValues contentValues = new ContentValues();
        contentValues.put("selftext_raw", fullReplacedText);
        contentValues.put("selftext_processed", fullProcessedText);
        LemmyApplication.getAppContext().getContentResolver().update(LemmyProvider.RESTORE_REMOVED_URI, contentValues, getPost().get_id(), null);
        LemmyApplication.getAppContext().getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
        dismiss();
    }

    /**
     * Comment variant: uses buildShareText and updates the body columns.
     */
    private void updateCommentText(String languageCode, String translatedText) {
        String fullReplacedText = TranslationUtils.buildShareText(getPost(), languageCode, translatedText);
        String fullProcessedText = MarkdownUtils.renderMarkdownBody(null, fullReplacedText);

        ContentValues contentValues = new ContentValues();
        contentValues.put("body_raw", fullReplacedText);
        contentValues.put("body_processed", fullProcessedText);
        LemmyApplication.getAppContext().getContentResolver().update(LemmyProvider.RESTORE_REMOVED_URI, contentValues, getPost().get_id(), null);
        LemmyApplication.getAppContext().getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
        dismiss();
    }

    /**
     * Logs the numeric resource id, then shows the message and dismisses after 200 ms. If posting
     * to the view throws, it dismisses at once and only logs a second failure.
     */
    void postErrorDelayed(int message) {
        LogUtils.logDebug("ERROR: " + message);
        try {
            getView().postDelayed(() -> TranslatePostBottomSheet.this.showMessageAndDismiss(message), 200);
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

    /**
     * Keys must match validateArguments. A null or empty overrideLanguage makes onViewReady detect
     * the language.
     */
    public static Bundle createArgs(Thing thing, String overrideLanguage) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("translate_post", thing);
        bundle.putString("override_language", overrideLanguage);
        return bundle;
    }
}
