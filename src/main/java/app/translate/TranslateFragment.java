/*
 * Recognizes text in the image at getUrl(), identifies its language and translates it to English
 * on the device with ML Kit, then shows the result in the sheet. onContentReady loads the bitmap
 * with Glide and starts an asynchronous chain: recognizeText, then identifyLanguageAndTranslate,
 * then translateWithModel, each step starting the next from its success listener. A translated
 * string goes to showMessageAnimated, and every other outcome, including each failure listener,
 * ends in postStatusDelayed. The sheet also links to the Google Translate website and has a
 * primary action that copies the message text.
 */
package app.translate;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.html.HtmlLoader;
import app.html.ParseOptions;
import app.image.MarkdownUtils;
import app.image.R;
import app.links.LinkOpener;
import app.ui.common.ToastUtils;
import app.ui.sheet.BaseSheetFragment2;
import app.util.NightModeHelper;
import app.util2.LogUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import io.sellalio.lemmy_sync.LemmyApplication;

import org.apache.commons.lang3.StringUtils;

import text.spans.SpanBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class TranslateFragment extends BaseSheetFragment2 {
    /**
     * Creates a Latin-script recognizer client on each call and runs it on the bitmap with
     * rotation 0, so the image is read as loaded. Non-empty text moves on to language
     * identification, while empty text or a recognizer failure ends the chain with a status.
     */
    private void recognizeText(Bitmap bmp) {
        TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
                .process(InputImage.fromBitmap(bmp, 0))
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Text>() {
                    @Override
                    public void onSuccess(Text text) {
                        if (StringUtils.isNotEmpty(text.getText())) {
                            identifyLanguageAndTranslate(text.getText());
                        }

                        else {
                            postStatusDelayed(R.string.noTextFound);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        postStatusDelayed(R.string.recognitionFailed);
                    }
                });
    }

    /**
     * The View parameter is unused; it is there so the method fits View.OnClickListener as a
     * method reference.
     */
    private void openGoogleTranslate(View v) {
        LinkOpener.openLink(getContext(), "https://translate.google.com/");
    }

    /**
     * Every status path ends here, so each outcome both shows a toast and calls dismissAllowingStateLoss().
     */
    private void applyStatus(int status) {
        ToastUtils.showToast(status);
        dismissAllowingStateLoss();
    }

    /**
     * The recognized text is run through HtmlLoader into a SpanBuilder, and its toString() is the
     * plain text sent on to identification and translation. The marker check below still looks at
     * the unparsed input.
     */
    private void identifyLanguageAndTranslate(String formattedMessage) {
        SpanBuilder span = new SpanBuilder();
        HtmlLoader.parse(span, ParseOptions.empty(), formattedMessage);

        final String originalMessage = span.toString();
        // There are three guards before identification. The parsed text must be non-empty, it must
        // not be the word null in any letter case, and the raw input must not already carry the
        // Google attribution marker. Input that contains the marker fails here and ends in
        // alreadyTranslated, and empty input ends in noTextToTranslate.
        if (StringUtils.isNotEmpty(originalMessage) && !StringUtils.equalsIgnoreCase("null", originalMessage) && !StringUtils.contains(formattedMessage, "Translated by Google")) {
            LanguageIdentification.getClient().identifyLanguage(originalMessage)
                    .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String languageCode) {
                            // ML Kit returns und when it cannot determine the language. English
                            // input is not translated because English is the fixed target.
                            if (languageCode.equals("und")) {
                                postStatusDelayed(R.string.languageUnknown);
                            }

                            else if (languageCode.equals("en")) {
                                postStatusDelayed(R.string.alreadyEnglish);
                            }

                            else {
                                translateWithModel(originalMessage, languageCode);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            postStatusDelayed(R.string.languageUnknown);
                        }
                    });
        }

        else if (StringUtils.contains(formattedMessage, "Translated by Google")) {
            postStatusDelayed(R.string.alreadyTranslated);
        }

        else {
            postStatusDelayed(R.string.noTextToTranslate);
        }
    }

    /**
     * Builds a translator from the identified source code to English. The model download is
     * limited to Wi-Fi, and translate() is called only from the download's success listener, so a
     * download failure ends in translationFailed.
     */
    private void translateWithModel(String originalMessage, String languageCode) {
        TranslatorOptions options = new TranslatorOptions.Builder()
                .setSourceLanguage(languageCode)
                .setTargetLanguage("en")
                .build();

        final Translator translator = Translation.getClient(options);
        DownloadConditions conditions = new DownloadConditions.Builder().requireWifi().build();
        translator.downloadModelIfNeeded(conditions)
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener() {
                    @Override
                    public void onSuccess(Object o) {
                        translator.translate(originalMessage)
                                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        // The listener is raw, so the result arrives as Object.
                                        // Only a String result is shown; any other result counts
                                        // as a failed translation.
                                        if (o instanceof String) {
                                            showMessageAnimated((String) o);
                                        }

                                        else {
                                            postStatusDelayed(R.string.translationFailed);
                                        }
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        // Only the exception's class name is logged, not the text
                                        // that was being translated.
                                        LogUtils.logInfo("Could not translate text: " + e.getClass().getSimpleName());
                                        postStatusDelayed(R.string.translationFailed);
                                    }
                                });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.logInfo("Error downloading translation model");
                        postStatusDelayed(R.string.translationFailed);
                    }
                });
    }

    /**
     * Every outcome is reported through here. The status is applied 200 ms later on getView()'s message
     * queue. If posting throws, dismissAllowingStateLoss() is called without any toast, and an exception from that call
     * is only logged.
     */
    private void postStatusDelayed(int status) {
        // getView() is null once the view has been destroyed, which makes this line throw and
        // takes the catch path.
        try {
            getView().postDelayed(() -> applyStatus(status), 200);
        }

        catch (Exception e) {
            try {
                dismissAllowingStateLoss();
            } catch (Exception f) {
                LogUtils.logException(f);
            }
        }
    }

    @Override
    public void onContentReady() {
        enableMessageSelection();

        // Inserts the translate layout at child index 1 of the sheet content. That layout must
        // contain translateButton for the lookup below.
        addContentViewAt(R.layout.translateSheetContent, 1);

        // The second findViewById runs on the button itself and returns it, because a view matches
        // its own id.
        ImageView translateButton = getView()
                .findViewById(R.id.translateButton)
                .findViewById(R.id.translateButton);
        translateButton.setOnClickListener(this::openGoogleTranslate);

        // The icon variant follows night mode: white on a dark theme, grey otherwise.
        String url = NightModeHelper.isNightModeOn() ? "https://static.example/translate_white.png" : "https://static.example/translate_grey.png";

        // Glide is given the application context, so these requests follow the application's
        // lifecycle rather than this fragment's.
        com.bumptech.glide.Glide.with(LemmyApplication.getAppContext())
                .load(url)
                .priority(Priority.IMMEDIATE)
                .into(translateButton);

        // This starts the whole chain once content is ready: load getUrl() as a bitmap, recognize
        // text, identify the language, then translate.
        com.bumptech.glide.Glide.with(LemmyApplication.getAppContext())
                .asBitmap()
                .load(getUrl())
                .priority(Priority.IMMEDIATE)
                .into(new SimpleTarget(){
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        // SimpleTarget is raw here, so the resource is cast to Bitmap; asBitmap()
                        // above is what makes that cast hold.
                        applyBitmap((Bitmap) resource, transition);
                    }
                    public void applyBitmap(Bitmap resource, Transition transition) {
                        recognizeText(resource);
                    }

                });

    }

    @Override
    public boolean canAnimateHeight() {
        return false;
    }

    @Override
    public int getPrimaryActionLabel() {
        return R.string.translateIcon;
    }

    @Override
    public void onPrimaryAction() {
        // The primary action copies the message text rather than the translation, then calls dismissAllowingStateLoss().
        MarkdownUtils.copyToClipboardAndNotify(getMessageText(), getContext());
        dismissAllowingStateLoss();
    }

    @Override
    public int getTitle() {
        return R.string.translateTitle;
    }

    @Override
    public boolean isFormShown() {
        return true;
    }
}
