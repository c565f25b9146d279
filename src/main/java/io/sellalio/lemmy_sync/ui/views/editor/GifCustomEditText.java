package io.sellalio.lemmy_sync.ui.views.editor;

import a1.c_2;
import a1.d_2;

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

/**
 * Text field whose input connection accepts gif and png content and forwards each item to
 * DefaultInstanceHolder as a UriTitle.
 */
public class GifCustomEditText extends CustomEditText {
   
   public GifCustomEditText(Context context, AttributeSet attrs) {
      super(context, attrs);
      setTextColor(ThemeModeHelper.resolveMode(LemmyApplication.getAppContext(), false));
      setHintTextColor(MonetColors.getSecondaryTextColor());
   }
   
   @Override
   public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
      InputConnection ic = super.onCreateInputConnection(editorInfo);
      a1.a_2.c(editorInfo, new String[] {"image/gif", "image/png"});
      // The returned connection wraps the superclass one. Returning true means the content was
      // taken.
      InputConnection inputConnection = c_2.d(ic, editorInfo, new c_2.b_2() {
         @Override
         public boolean a(d_2 contentInfo, int flags, Bundle opts) {
            // When s0.a_2.a() is true and bit 0 of flags is set, contentInfo.d() must succeed. If
            // it throws, nothing is forwarded and false is returned.
            if (s0.a_2.a() && (flags & 1) != 0) {
               try {
                  contentInfo.d();
               } catch (Exception e) {
                  return false;
               }
            }
            // Only the first MIME type of the description is forwarded.
            DefaultInstanceHolder.getInstance().i(new UriTitle(contentInfo.a(), contentInfo.b().getMimeType(0)));
            return true;
         }
      });
      return inputConnection;
   }
}
