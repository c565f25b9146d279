/*
 * Gives typed access to a formatting toolbar made of seventeen FormattingButton views and one
 * HorizontalScrollView, all required. inflate adds the LayoutIds.formattingToolbar layout to the
 * given parent and binds against that parent. bind can also be called on any view whose subtree
 * already holds these ids. Lookups run in a fixed order, and the first one that fails ends binding
 * with a NullPointerException naming that id, so no caller ever receives a partly filled instance.
 * No getter returns the stored root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import io.sellalio.lemmy_sync.ui.views.buttons.FormattingButton;
import res.LayoutIds;
import app.image.ViewIds;

/**
 * View binding for the {@link LayoutIds#formattingToolbar} layout.
 */
public final class FormattingToolbarBinding2 {
  /**
   * Whatever view bind received; when reached through inflate this is the parent passed in, which
   * may also hold views it had before.
   */
  @NonNull
  private final View rootView;

  /**
   * All seventeen buttons share one type, so nothing at compile or run time catches two fields
   * bound from swapped ids; only the id constants in bind tie each field to its button.
   */
  @NonNull
  public final FormattingButton boldButton;

  @NonNull
  public final FormattingButton italicButton;

  @NonNull
  public final FormattingButton underlineButton;

  @NonNull
  public final FormattingButton strikeButton;

  @NonNull
  public final FormattingButton codeButton;

  @NonNull
  public final FormattingButton quoteButton;

  @NonNull
  public final FormattingButton linkButton;

  @NonNull
  public final FormattingButton imageButton;

  @NonNull
  public final FormattingButton listButton;

  @NonNull
  public final FormattingButton orderedListButton;

  @NonNull
  public final FormattingButton headingButton;

  @NonNull
  public final FormattingButton spoilerButton;

  @NonNull
  public final FormattingButton tableButton;

  @NonNull
  public final FormattingButton undoButton;

  @NonNull
  public final FormattingButton redoButton;

  @NonNull
  public final FormattingButton previewButton;

  @NonNull
  public final FormattingButton clearButton;

  @NonNull
  public final HorizontalScrollView scrollView;

  /**
   * Parameters follow the same order as the fields and as the lookups in bind, and the call there
   * must keep that order because adjacent parameters share a type and a swap would still compile.
   */
  private FormattingToolbarBinding2(@NonNull View rootView,
      @NonNull FormattingButton boldButton, @NonNull FormattingButton italicButton,
      @NonNull FormattingButton underlineButton, @NonNull FormattingButton strikeButton,
      @NonNull FormattingButton codeButton, @NonNull FormattingButton quoteButton,
      @NonNull FormattingButton linkButton, @NonNull FormattingButton imageButton,
      @NonNull FormattingButton listButton, @NonNull FormattingButton orderedListButton,
      @NonNull FormattingButton headingButton, @NonNull FormattingButton spoilerButton,
      @NonNull FormattingButton tableButton, @NonNull FormattingButton undoButton,
      @NonNull FormattingButton redoButton, @NonNull FormattingButton previewButton,
      @NonNull FormattingButton clearButton, @NonNull HorizontalScrollView scrollView) {
    this.rootView = rootView;
    this.boldButton = boldButton;
    this.italicButton = italicButton;
    this.underlineButton = underlineButton;
    this.strikeButton = strikeButton;
    this.codeButton = codeButton;
    this.quoteButton = quoteButton;
    this.linkButton = linkButton;
    this.imageButton = imageButton;
    this.listButton = listButton;
    this.orderedListButton = orderedListButton;
    this.headingButton = headingButton;
    this.spoilerButton = spoilerButton;
    this.tableButton = tableButton;
    this.undoButton = undoButton;
    this.redoButton = redoButton;
    this.previewButton = previewButton;
    this.clearButton = clearButton;
    this.scrollView = scrollView;
  }

  /**
   * Inflate and bind a {@link View} associated with a {@link FormattingToolbarBinding2} instance.
   * @param inflater {@link LayoutInflater} used to inflate the {@link View}.
   * @param parent the parent
   * @return {@link FormattingToolbarBinding2} instance.
   */
  @NonNull
  public static FormattingToolbarBinding2 inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked at run time despite @NonNull, so a null parent fails here with the message "parent"
    // before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the toolbar to parent and returns parent, so the return
    // value is dropped.
    inflater.inflate(LayoutIds.formattingToolbar, parent);
    // bind receives parent rather than the toolbar's own root, so lookups cover parent's whole
    // subtree; if an earlier child of parent already has one of these ids, that view is the one
    // bound.
    return bind(parent);
  }

  /**
   * Bind a {@link View} to an instance of {@link FormattingToolbarBinding2}.
   * @param rootView the root view to bind.
   * @return {@link FormattingToolbarBinding2} instance.
   */
  @NonNull
  public static FormattingToolbarBinding2 bind(@NonNull View rootView) {
    // Tracks the id currently being looked up so the error path can report which one failed.
    int id;
  // A break from anywhere in this block skips the return and lands on the error lines after it.
  missingId: {
      id = ViewIds.boldButtonId;
      // findChildViewById returns null when no descendant has the id; the assignment casts to
      // FormattingButton, so a view of another class throws ClassCastException instead of reaching
      // the null check.
      FormattingButton boldButton = ViewBindings.findChildViewById(rootView, id);
      if (boldButton == null) {
        break missingId;
      }

      id = ViewIds.italicButtonId;
      FormattingButton italicButton = ViewBindings.findChildViewById(rootView, id);
      if (italicButton == null) {
        break missingId;
      }

      id = ViewIds.underlineButtonId;
      FormattingButton underlineButton = ViewBindings.findChildViewById(rootView, id);
      if (underlineButton == null) {
        break missingId;
      }

      id = ViewIds.strikeButtonId;
      FormattingButton strikeButton = ViewBindings.findChildViewById(rootView, id);
      if (strikeButton == null) {
        break missingId;
      }

      id = ViewIds.codeButtonId;
      FormattingButton codeButton = ViewBindings.findChildViewById(rootView, id);
      if (codeButton == null) {
        break missingId;
      }

      id = ViewIds.quoteButtonId;
      FormattingButton quoteButton = ViewBindings.findChildViewById(rootView, id);
      if (quoteButton == null) {
        break missingId;
      }

      id = ViewIds.linkButtonId;
      FormattingButton linkButton = ViewBindings.findChildViewById(rootView, id);
      if (linkButton == null) {
        break missingId;
      }

      id = ViewIds.imageButtonId;
      FormattingButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = ViewIds.listButtonId;
      FormattingButton listButton = ViewBindings.findChildViewById(rootView, id);
      if (listButton == null) {
        break missingId;
      }

      id = ViewIds.orderedListButtonId;
      FormattingButton orderedListButton = ViewBindings.findChildViewById(rootView, id);
      if (orderedListButton == null) {
        break missingId;
      }

      id = ViewIds.headingButtonId;
      FormattingButton headingButton = ViewBindings.findChildViewById(rootView, id);
      if (headingButton == null) {
        break missingId;
      }

      id = ViewIds.spoilerButtonId;
      FormattingButton spoilerButton = ViewBindings.findChildViewById(rootView, id);
      if (spoilerButton == null) {
        break missingId;
      }

      id = ViewIds.tableButtonId;
      FormattingButton tableButton = ViewBindings.findChildViewById(rootView, id);
      if (tableButton == null) {
        break missingId;
      }

      id = ViewIds.undoButtonId;
      FormattingButton undoButton = ViewBindings.findChildViewById(rootView, id);
      if (undoButton == null) {
        break missingId;
      }

      id = ViewIds.redoButtonId;
      FormattingButton redoButton = ViewBindings.findChildViewById(rootView, id);
      if (redoButton == null) {
        break missingId;
      }

      id = ViewIds.previewButtonId;
      FormattingButton previewButton = ViewBindings.findChildViewById(rootView, id);
      if (previewButton == null) {
        break missingId;
      }

      // Last of the buttons; a toolbar missing every button fails at boldButtonId, not here, since
      // the first failed lookup ends the search.
      id = ViewIds.clearButtonId;
      FormattingButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      // Checked after all buttons; e.g. with clearButton and this view both absent, the break
      // happens at clearButtonId and the message names that id.
      id = ViewIds.horizontalScrollViewId;
      HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups returned non-null views.
      return new FormattingToolbarBinding2(rootView, boldButton, italicButton, underlineButton,
          strikeButton, codeButton, quoteButton, linkButton, imageButton, listButton,
          orderedListButton, headingButton, spoilerButton, tableButton, undoButton, redoButton,
          previewButton, clearButton, scrollView);
    }
    // getResourceName yields the package:type/entry name and throws Resources.NotFoundException
    // for an id with no name, which would replace the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a layout that lacks a required view as a NullPointerException carrying the id's
    // resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
