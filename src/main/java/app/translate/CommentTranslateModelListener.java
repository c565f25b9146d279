/*
 * Runs once the translation model for one batch item is ready. It translates the stored text and
 * routes the outcome to CommentTranslateResultListener on success or
 * CommentTranslateFailureListener on failure. It holds the sheet, translator, text, position and
 * language code that both of those listeners read back from it.
 */
package app.translate;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.nl.translate.Translator;

class CommentTranslateModelListener implements OnSuccessListener {
    final TranslateAllBottomSheet sheet;
    final Translator translator;
    final String text;
    final int pos;
    final String languageCode;

    CommentTranslateModelListener(TranslateAllBottomSheet sheet, Translator englishTranslator, String resultText, int pos, String languageCode) {
        this.sheet = sheet;
        this.translator = englishTranslator;
        this.text = resultText;
        this.pos = pos;
        this.languageCode = languageCode;
    }

    @Override
    public void onSuccess(Object o) {
        translator.translate(text)
                .addOnSuccessListener(new CommentTranslateResultListener(this))
                .addOnFailureListener(new CommentTranslateFailureListener(this));
    }
}
