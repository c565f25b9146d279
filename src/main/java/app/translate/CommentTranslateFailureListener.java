/*
 * Reports a failed translation of one batch item back to TranslateAllBottomSheet. It advances past
 * that item's position with the exception's class name as the message, so the rest of the batch
 * still runs.
 */
package app.translate;

import com.google.android.gms.tasks.OnFailureListener;

class CommentTranslateFailureListener implements OnFailureListener {
    final CommentTranslateModelListener modelListener;

    CommentTranslateFailureListener(CommentTranslateModelListener modelListener) {
        this.modelListener = modelListener;
    }

    @Override
    public void onFailure(Exception e) {
        modelListener.sheet.advance(modelListener.pos, "Could not translate text: " + e.getClass().getSimpleName());
    }
}
