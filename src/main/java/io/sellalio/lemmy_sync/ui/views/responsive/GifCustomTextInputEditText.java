package io.sellalio.lemmy_sync.ui.views.responsive;

import a1.a_2;
import a1.c_2;
import a1.d_2;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.model2.UriTitle;

import app.support.DefaultInstanceHolder;

/**
 * Accepts gif and png content inserted from the keyboard and posts it as a UriTitle event.
 */
public class GifCustomTextInputEditText extends CustomTextInputEditText {
    public GifCustomTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection ic = super.onCreateInputConnection(editorInfo);
        a_2.c(editorInfo, new String[]{"image/gif", "image/png"});

        return c_2.d(
                ic,
                editorInfo,
                new c_2.b_2() {
                    @Override
                    public boolean a(
                            d_2 inputContentInfo,
                            int flags,
                            Bundle opts
                    ) {
                        // Request permission to read the content when granted
                        if (
                                s0.a_2.a() &&
                                        (flags &
                                                InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0
                        ) {
                            try {
                                inputContentInfo.d();
                            } catch (Exception e) {
                                // On failure no event is posted.
                                return false; // return false if failed
                            }
                        }

                        // Post event and return success
                        DefaultInstanceHolder.getInstance().i(
                                new UriTitle(
                                        inputContentInfo.a(),
                                        inputContentInfo.b().getMimeType(0)
                                )
                        );
                        return true;
                    }
                }
        );
    }
}
