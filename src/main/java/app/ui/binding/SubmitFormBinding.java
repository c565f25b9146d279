/*
 * Holds typed references to a form layout whose root must be a RelativeLayout and whose fourteen
 * required children include four edit fields, four CustomTextInputLayout views, an editor view,
 * two image views, a switch and two containers. inflate builds the tree from
 * AppResourceIdsM.submitForm without attaching it, adds it to parent only on request, and passes
 * the new root to bind. bind looks the ids up in a fixed order and casts the root only after every
 * lookup has succeeded. It throws naming the first id it cannot find. getRoot returns that root
 * for placing in a container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import io.sellalio.lemmy_sync.ui.views.editor.SubmitEditorView;
import io.sellalio.lemmy_sync.ui.views.images.CustomImageView;
import io.sellalio.lemmy_sync.ui.views.monet.MonetSwitch;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomTextInputEditText;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomTextInputLayout;
import io.sellalio.lemmy_sync.ui.views.responsive.GifCustomTextInputEditText;
import app.image.AppResourceIdsM;
import app.image.ViewIds;

/**
 * View binding for the {@link LayoutIds#submitForm} layout.
 */
public final class SubmitFormBinding {
  /**
   * Typed as RelativeLayout because bind casts the view it received; a root of another class fails
   * with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GifCustomTextInputEditText gifTextInput;

  /**
   * Each edit field and its layout are found by separate ids, the edit field first, so a layout
   * missing both reports the edit field's id.
   */
  @NonNull
  public final CustomTextInputLayout gifInputLayout;

  @NonNull
  public final SubmitEditorView editor;

  @NonNull
  public final FrameLayout overlayLayout;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final CustomImageView previewImage;

  @NonNull
  public final MonetSwitch toggleSwitch;

  @NonNull
  public final CustomTextInputEditText bodyInput;

  @NonNull
  public final CustomTextInputLayout bodyInputLayout;

  @NonNull
  public final CustomTextInputEditText tagInput;

  @NonNull
  public final CustomTextInputLayout tagInputLayout;

  @NonNull
  public final CustomTextInputEditText titleInput;

  @NonNull
  public final CustomTextInputLayout titleInputLayout;

  @NonNull
  public final LinearLayout footerLayout;

  /**
   * Parameter order follows the lookup order in bind, not the field order above; several adjacent
   * parameters share a type, so the call in bind must keep this order for each view to land in its
   * own field.
   */
  private SubmitFormBinding(@NonNull RelativeLayout rootView,
      @NonNull GifCustomTextInputEditText gifTextInput,
      @NonNull CustomTextInputLayout gifInputLayout, @NonNull CustomTextInputEditText titleInput,
      @NonNull CustomTextInputLayout titleInputLayout, @NonNull SubmitEditorView editor,
      @NonNull ImageView imageIcon, @NonNull CustomImageView previewImage,
      @NonNull FrameLayout overlayLayout, @NonNull MonetSwitch toggleSwitch,
      @NonNull CustomTextInputEditText bodyInput, @NonNull CustomTextInputLayout bodyInputLayout,
      @NonNull CustomTextInputEditText tagInput, @NonNull CustomTextInputLayout tagInputLayout,
      @NonNull LinearLayout footerLayout) {
    this.rootView = rootView;
    this.gifTextInput = gifTextInput;
    this.gifInputLayout = gifInputLayout;
    this.titleInput = titleInput;
    this.titleInputLayout = titleInputLayout;
    this.editor = editor;
    this.imageIcon = imageIcon;
    this.previewImage = previewImage;
    this.overlayLayout = overlayLayout;
    this.toggleSwitch = toggleSwitch;
    this.bodyInput = bodyInput;
    this.bodyInputLayout = bodyInputLayout;
    this.tagInput = tagInput;
    this.tagInputLayout = tagInputLayout;
    this.footerLayout = footerLayout;
  }

  /**
   * Returns the RelativeLayout that inflate created or bind was given; with attachToParent false
   * the caller must add this view itself.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate and bind a {@link View} associated with a {@link SubmitFormBinding} instance.
   * @param inflater {@link LayoutInflater} used to inflate the {@link View}.
   * @param parent the parent
   * @param attachToParent whether to attach the inflated view to {@code parent}.
   * @return {@link SubmitFormBinding} instance.
   */
  @NonNull
  public static SubmitFormBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for parent without
    // attaching, and returns the new root rather than parent.
    View root = inflater.inflate(AppResourceIdsM.submitForm, parent, false);
    // Attaching here instead of in inflate keeps root pointing at the inflated view in both cases,
    // so bind never searches parent's other children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind a {@link View} to an instance of {@link SubmitFormBinding}.
   * @param rootView the root view to bind.
   * @return {@link SubmitFormBinding} instance.
   */
  @NonNull
  public static SubmitFormBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a failure it still names the missing view.
    int id;
  // Lookup failures break out of this block, and success returns from inside it, so the code after
  // it runs only on failure.
  missingId: {
      id = ViewIds.gifTextInputId;
      // Returns null when no descendant of rootView has the id; a view of another class under the
      // id throws ClassCastException on this assignment rather than reaching the check.
      GifCustomTextInputEditText gifTextInput = ViewBindings.findChildViewById(rootView, id);
      if (gifTextInput == null) {
        break missingId;
      }

      id = ViewIds.gifInputLayoutId;
      CustomTextInputLayout gifInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (gifInputLayout == null) {
        break missingId;
      }

      id = ViewIds.titleInputId;
      CustomTextInputEditText titleInput = ViewBindings.findChildViewById(rootView, id);
      if (titleInput == null) {
        break missingId;
      }

      id = ViewIds.titleInputLayoutId;
      CustomTextInputLayout titleInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleInputLayout == null) {
        break missingId;
      }

      id = ViewIds.editorId;
      SubmitEditorView editor = ViewBindings.findChildViewById(rootView, id);
      if (editor == null) {
        break missingId;
      }

      id = ViewIds.imageIconId;
      ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = ViewIds.previewImageId;
      CustomImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = ViewIds.overlayLayoutId;
      FrameLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = ViewIds.toggleSwitchId;
      MonetSwitch toggleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      id = ViewIds.bodyInputId;
      CustomTextInputEditText bodyInput = ViewBindings.findChildViewById(rootView, id);
      if (bodyInput == null) {
        break missingId;
      }

      id = ViewIds.bodyInputLayoutId;
      CustomTextInputLayout bodyInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyInputLayout == null) {
        break missingId;
      }

      id = ViewIds.tagInputId;
      CustomTextInputEditText tagInput = ViewBindings.findChildViewById(rootView, id);
      if (tagInput == null) {
        break missingId;
      }

      id = ViewIds.tagInputLayoutId;
      CustomTextInputLayout tagInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagInputLayout == null) {
        break missingId;
      }

      // sharedLayoutId is also the id ActorHeaderBinding expects on a RelativeLayout; this layout
      // must put it on a LinearLayout, or the assignment throws ClassCastException.
      id = ViewIds.sharedLayoutId;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // The root is cast only after all fourteen lookups succeed, so a layout missing a child
      // reports that id even when its root is the wrong class.
      return new SubmitFormBinding((RelativeLayout) rootView, gifTextInput, gifInputLayout,
          titleInput, titleInputLayout, editor, imageIcon, previewImage, overlayLayout,
          toggleSwitch, bodyInput, bodyInputLayout, tagInput, tagInputLayout, footerLayout);
    }
    // id still holds the failed lookup; getResourceName turns it into a package:type/entry string
    // and throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if bodyInputLayoutId is absent, the ten earlier lookups succeed, the break happens
    // there, and the message ends with that id's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
