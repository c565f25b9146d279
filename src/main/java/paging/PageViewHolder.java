/*
 * A RecyclerView row that shows a page number between previous and next buttons. create() inflates
 * the page layout and wraps it, and the constructor then finds the text view and both buttons and
 * wires their clicks. A click posts a PreviousEvent or NextEvent to
 * DefaultInstanceHolder.getInstance() and changes nothing in the row itself; bind() writes the
 * page label from the item's level.
 */
package paging;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.db.entity.Thing;

import app.support.DefaultInstanceHolder;

import app.image.ViewIds;
import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;

import io.sellalio.lemmy_sync.ui.views.buttons.NextButton;
import io.sellalio.lemmy_sync.ui.views.buttons.PreviousButton;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;

import app.util2.ResourceText;

import events.NextEvent;
import events.PreviousEvent;

public class PageViewHolder extends RecyclerView.ViewHolder {
  /**
   * The constructor is private, so holders come only from create(); if the layout lacks one of the
   * ViewIds views, findViewById returns null and the setOnClickListener calls below throw.
   */
  private PageViewHolder(Context context, View view) {
    super(view);
    this.context = context;

    pageText = view.findViewById(ViewIds.pageText);
    previousButton = view.findViewById(ViewIds.previousButton);
    nextButton = view.findViewById(ViewIds.nextButton);

    previousButton.setOnClickListener(PageViewHolder::onPreviousClicked);
    nextButton.setOnClickListener((view1) -> {
      DefaultInstanceHolder.getInstance().post(new NextEvent());
    });
  }

  private Context context;

  private BaseTextView pageText;
  private PreviousButton previousButton;
  private NextButton nextButton;

  private static void onPreviousClicked(View v) {
    DefaultInstanceHolder.getInstance().post(new PreviousEvent());
  }

  public static PageViewHolder create(Context context, ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // attachToRoot is false because the RecyclerView attaches row views itself; parent still
    // supplies the layout params.
    View view = inflater.inflate(AppResourceIdsM.pageItem, parent, false);

    return new PageViewHolder(context, view);
  }

  public void bind(Thing item) {
    // Levels count from 0, so an item at level 0 shows as page 1 through the pageNumber format.
    pageText.setText(ResourceText.format(ResourceIdsOne.pageNumber, item.getLevel() + 1));
  }
}
