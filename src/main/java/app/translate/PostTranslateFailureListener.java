/*
 * Handles a failed translation of a single post or comment. It logs the exception's class name and
 * asks TranslatePostBottomSheet to show translation_failed, which also dismisses the sheet after a
 * short delay.
 */
package app.translate;

import com.google.android.gms.tasks.OnFailureListener;

import app.image.ResourceIdsOne;

import app.util2.LogUtils;

class PostTranslateFailureListener implements OnFailureListener {
    final PostTranslateModelListener modelListener;

    PostTranslateFailureListener(PostTranslateModelListener modelListener) {
        this.modelListener = modelListener;
    }

    @Override
    public void onFailure(Exception e) {
        LogUtils.logInfo("Could not translate text: " + e.getClass().getSimpleName());
        modelListener.sheet.postErrorDelayed(ResourceIdsOne.translation_failed);
    }
}
