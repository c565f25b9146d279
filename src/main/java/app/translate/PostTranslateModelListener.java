/*
 * Runs once the translation model for a single post or comment is ready. It starts translating the
 * stored text, sending success to PostTranslateResultListener and failure to
 * PostTranslateFailureListener. Both listeners reach the sheet and the language code through this
 * object.
 */
package app.translate;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.nl.translate.Translator;

class PostTranslateModelListener implements OnSuccessListener {
    final TranslatePostBottomSheet sheet;
    final Translator translator;
    final String text;
    final String languageCode;

    PostTranslateModelListener(TranslatePostBottomSheet sheet, Translator englishTranslator, String resultText, String languageCode) {
        this.sheet = sheet;
        this.translator = englishTranslator;
        this.text = resultText;
        this.languageCode = languageCode;
    }

    @Override
    public void onSuccess(Object o) {
        translator.translate(text)
                .addOnSuccessListener(new PostTranslateResultListener(this))
                .addOnFailureListener(new PostTranslateFailureListener(this));
    }
}
