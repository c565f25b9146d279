/*
 * Extracts text from the image at getUrl() and offers it for copying. onContentReady() makes the
 * message selectable and has Glide decode the image as a bitmap at immediate priority. The bitmap
 * goes to ML Kit's Latin text recognizer: a success stores and shows the text, while empty text or
 * a failure shows a toast and closes the sheet. The primary action copies recognizedText to the
 * clipboard.
 */
package app.dialog;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import app.image.MarkdownUtils;
import app.image.ResourceIdsOne;
import app.ui.common.ToastUtils;
import app.ui.sheet.BaseSheetFragment2;

import io.sellalio.lemmy_sync.LemmyApplication;

import org.apache.commons.lang3.StringUtils;

public class ImageTextDialog extends BaseSheetFragment2 {
    /**
     * Null until recognition succeeds. It is set even when the result is empty.
     */
    String recognizedText;

    @Override
    public void onContentReady() {
        enableMessageSelection();
        // Glide receives the application context rather than the fragment, so the load is not
        // bound to this sheet's lifecycle and its callback can still run after dismissal.
        Glide.with(LemmyApplication.getAppContext())
                .asBitmap()
                .load(getUrl())
                .priority(Priority.IMMEDIATE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        onBitmapReady(ImageTextDialog.this, resource);
                    }
                });
    }

    static void onBitmapReady(ImageTextDialog dialog, Bitmap bitmap) {
        dialog.recognizeText(bitmap);
    }

    private void recognizeText(Bitmap bitmap) {
        TextRecognition
                .getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
                .process(InputImage.fromBitmap(bitmap, 0))
                .addOnSuccessListener(new OnSuccessListener<Text>() {
                    @Override
                    public void onSuccess(Text text) {
                        onTextRecognized(text);
                    }

                    private void onTextRecognized(Text text) {
                        recognizedText = text.getText();
                        // Empty or null text counts as nothing found and closes the sheet with the
                        // ocr_no_text toast.
                        if (StringUtils.isNotEmpty(recognizedText)) {
                            showMessage(text.getText());
                        } else {
                            showErrorMessage(ImageTextDialog.this, ResourceIdsOne.ocr_no_text);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        showErrorMessage(ImageTextDialog.this, ResourceIdsOne.ocr_failed);
                    }
                });
    }

    static void showErrorMessage(ImageTextDialog dialog, int labelId) {
        dialog.showToastAndDismiss(labelId);
    }

    private void showToastAndDismiss(int labelId) {
        ToastUtils.showToast(labelId);
        dismissSheet();
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.copy_text;
    }

    @Override
    public void onPrimaryAction() {
        // Before recognition succeeds, recognizedText is null and that null is what reaches the
        // clipboard helper.
        MarkdownUtils.copyToClipboardAndNotify(recognizedText, getContext());
        dismissSheet();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.ocr_title;
    }

    @Override
    public boolean isMessageSelectable() {
        return true;
    }
}
