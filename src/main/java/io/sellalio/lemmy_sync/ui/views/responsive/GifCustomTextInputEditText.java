/*
 * Lets keyboards insert GIF and PNG images into the auto-complete field. The input connection
 * advertises those MIME types and wraps the parent's connection. Each committed image is posted as
 * a UriTitle event through DefaultInstanceHolder instead of being inserted into the text, so the
 * image is handled by whatever receives that event.
 */
package io.sellalio.lemmy_sync.ui.views.responsive;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.model2.UriTitle;

import app.support.DefaultInstanceHolder;

public class GifCustomTextInputEditText extends CustomTextInputEditText {
    public GifCustomTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        // The parent call fills editorInfo first, including any hint copied from a TextInputLayout
        // parent.
        InputConnection ic = super.onCreateInputConnection(editorInfo);
        // Keyboards read these MIME types to decide which rich content they offer.
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[]{"image/gif", "image/png"});

        // The wrapper routes the keyboard's commitContent calls to the listener below and passes
        // all other calls to ic.
        return InputConnectionCompat.createWrapper(
                ic,
                editorInfo,
                new InputConnectionCompat.OnCommitContentListener() {
                    @Override
                    public boolean onCommitContent(
                            InputContentInfoCompat inputContentInfo,
                            int flags,
                            Bundle opts
                    ) {
                        // Request permission to read the content when granted
                        if (
                                androidx.core.os.BuildCompat.isAtLeastNMR1() &&
                                        (flags &
                                                InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0
                        ) {
                            // On API 25 and later, when the keyboard grants temporary read access,
                            // requestPermission must succeed before the URI is used. A failure
                            // returns false, which tells the keyboard the content was rejected.
                            try {
                                inputContentInfo.requestPermission();
                            } catch (Exception e) {
                                return false; // return false if failed
                            }
                        }

                        // Post event and return success
                        DefaultInstanceHolder.getInstance().post(
                                new UriTitle(
                                        inputContentInfo.getContentUri(),
                                        inputContentInfo.getDescription().getMimeType(0)
                                )
                        );
                        // The event carries the content URI and the first MIME type of its
                        // description. Returning true tells the keyboard the content was accepted.
                        return true;
                    }
                }
        );
    }
}
