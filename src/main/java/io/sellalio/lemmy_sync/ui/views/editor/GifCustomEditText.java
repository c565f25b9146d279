/*
 * Edit text that accepts GIF and PNG images committed by the keyboard and republishes each one as
 * a UriTitle on the shared DefaultInstanceHolder instance. Text and hint colours are taken from
 * the theme helpers at construction.
 */
package io.sellalio.lemmy_sync.ui.views.editor;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomEditText;

import app.model2.UriTitle;
import app.support.DefaultInstanceHolder;
import app.support.ThemeModeHelper;
import app.ui.common.MonetColors;

public class GifCustomEditText extends CustomEditText {
   
   public GifCustomEditText(Context context, AttributeSet attrs) {
      super(context, attrs);
      setTextColor(ThemeModeHelper.resolveMode(LemmyApplication.getAppContext(), false));
      setHintTextColor(MonetColors.getSecondaryTextColor());
   }
   
   @Override
   public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
      InputConnection ic = super.onCreateInputConnection(editorInfo);
      // Advertises these two MIME types in editorInfo, so the keyboard knows image content can be
      // committed into this field.
      androidx.core.view.inputmethod.EditorInfoCompat.setContentMimeTypes(editorInfo, new String[] {"image/gif", "image/png"});
      // The wrapper keeps the base connection's behaviour and only adds handling for committed
      // content.
      InputConnection inputConnection = InputConnectionCompat.createWrapper(ic, editorInfo, new InputConnectionCompat.OnCommitContentListener() {
         @Override
         public boolean onCommitContent(InputContentInfoCompat contentInfo, int flags, Bundle opts) {
            // When BuildCompat.isAtLeastNMR1() is true and bit 0 of flags is set, requestPermission() must succeed. If
            // it throws, nothing is forwarded and false is returned.
            if (androidx.core.os.BuildCompat.isAtLeastNMR1() && (flags & 1) != 0) {
               try {
                  contentInfo.requestPermission();
               } catch (Exception e) {
                  return false;
               }
            }
            // Only the first MIME type of the description is forwarded; returning true tells the
            // keyboard the content was accepted.
            DefaultInstanceHolder.getInstance().post(new UriTitle(contentInfo.getContentUri(), contentInfo.getDescription().getMimeType(0)));
            return true;
         }
      });
      return inputConnection;
   }
}
