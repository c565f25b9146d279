/*
 * Passes the translated string and source language to TranslatePostBottomSheet.saveTranslation,
 * which writes the result and dismisses. A result that is not a String shows translation_failed
 * instead.
 */
package app.translate;

import com.google.android.gms.tasks.OnSuccessListener;

import app.image.ResourceIdsOne;

class PostTranslateResultListener implements OnSuccessListener {
    final PostTranslateModelListener modelListener;

    PostTranslateResultListener(PostTranslateModelListener modelListener) {
        this.modelListener = modelListener;
    }

    @Override
    public void onSuccess(Object o) {
        if (o instanceof String) {
            modelListener.sheet.saveTranslation(modelListener.languageCode, (String) o);
        } else {
            modelListener.sheet.postErrorDelayed(ResourceIdsOne.translation_failed);
        }
    }
}
