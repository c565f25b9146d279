/*
 * Hands a translated string to TranslateAllBottomSheet.onTranslationComplete, together with the
 * position and source language kept on the model listener. A result that is not a String is
 * treated as an error, and the sheet advances past that item.
 */
package app.translate;

import com.google.android.gms.tasks.OnSuccessListener;

class CommentTranslateResultListener implements OnSuccessListener {
    final CommentTranslateModelListener modelListener;

    CommentTranslateResultListener(CommentTranslateModelListener modelListener) {
        this.modelListener = modelListener;
    }

    @Override
    public void onSuccess(Object o) {
        if (o instanceof String) {
            modelListener.sheet.onTranslationComplete(modelListener.pos, modelListener.languageCode, (String) o);
        } else {
            modelListener.sheet.advance(modelListener.pos, "Error translating text (unknown object)");
        }
    }
}
