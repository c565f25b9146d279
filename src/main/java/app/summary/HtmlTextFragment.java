/*
 * Shows text in a sheet that opens expanded: the string passed under the subreddit key is rendered
 * plain, and the text view is focused with the soft keyboard requested.
 */
package app.summary;

import android.os.Bundle;
import android.view.View;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

import io.sellalio.lemmy_sync.ui.views.text.spannable.children.HtmlTextView;

public class HtmlTextFragment extends BaseSheetFragment {

  @Override
  public int getLayoutResId() {
    return AppResourceIdsM.activity_html_render;
  }

  @Override
  public boolean shouldExpandOnShow() {
    return true;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    HtmlTextView textView = (HtmlTextView) view.findViewById(ViewIds.html_text);
    textView.renderPlain(getSubreddit());
    showKeyboard(textView);
  }
}
