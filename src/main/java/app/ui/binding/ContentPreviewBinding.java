/*
 * Holds typed references to twelve views under a RelativeLayout root built from
 * AppResourceIdsM.contentPreview: two dividers, three chips with their group and container, a
 * title, an image, a progress bar and two text views. inflate creates the tree detached, adds it
 * to the parent only when asked, and then hands it to bind. bind nests one lookup inside the
 * success of the one before, so it returns a binding only when all twelve children exist. If any
 * is missing, it throws a NullPointerException naming the first missing view in the order the
 * lookups run.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import io.sellalio.lemmy_sync.ui.views.images.CustomImageView;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomProgressBar;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomSubtleDividerView;
import io.sellalio.lemmy_sync.ui.views.responsive.chips.ContentChip;

public final class ContentPreviewBinding {
    /**
     * The same object bind received, cast to RelativeLayout and returned by getRoot.
     */
    private final RelativeLayout rootView;
    public final CustomSubtleDividerView topDivider;
    public final ContentChip chipFirst;
    public final ContentChip chipSecond;
    public final ContentChip chipThird;
    public final ChipGroup chipGroup;
    public final LinearLayout chipContainer;
    public final TextView titleText;
    public final CustomImageView image;
    public final CustomProgressBar progressBar;
    public final TextView textOne;
    public final TextView textTwo;
    public final CustomSubtleDividerView bottomDivider;

    private ContentPreviewBinding(RelativeLayout rootView, CustomSubtleDividerView topDivider,
                                  ContentChip chipFirst, ContentChip chipSecond,
                                  ContentChip chipThird, ChipGroup chipGroup,
                                  LinearLayout chipContainer, TextView titleText,
                                  CustomImageView image, CustomProgressBar progressBar,
                                  TextView textOne, TextView textTwo,
                                  CustomSubtleDividerView bottomDivider) {
        this.rootView = rootView;
        this.topDivider = topDivider;
        this.chipFirst = chipFirst;
        this.chipSecond = chipSecond;
        this.chipThird = chipThird;
        this.chipGroup = chipGroup;
        this.chipContainer = chipContainer;
        this.titleText = titleText;
        this.image = image;
        this.progressBar = progressBar;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.bottomDivider = bottomDivider;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    // Looks up every required child view; throws naming the first one that is missing.
    public static ContentPreviewBinding bind(View rootView) {
        // The order of these nested lookups decides which id a layout with several missing views
        // reports. Reordering them changes the error but not a successful result.
        int viewId = ViewIds.topDivider;
        CustomSubtleDividerView topDivider = ViewBindings.findChildViewById(rootView, viewId);
        if (topDivider != null) {
            // Each of the three ContentChip views is required on its own, apart from the ChipGroup
            // and LinearLayout looked up after them; a layout with only two chips fails at
            // ViewIds.chipThird.
            viewId = ViewIds.chipFirst;
            ContentChip chipFirst = ViewBindings.findChildViewById(rootView, viewId);
            if (chipFirst != null) {
                viewId = ViewIds.chipSecond;
                ContentChip chipSecond = ViewBindings.findChildViewById(rootView, viewId);
                if (chipSecond != null) {
                    viewId = ViewIds.chipThird;
                    ContentChip chipThird = ViewBindings.findChildViewById(rootView, viewId);
                    if (chipThird != null) {
                        viewId = ViewIds.chipGroup;
                        ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, viewId);
                        if (chipGroup != null) {
                            viewId = ViewIds.chipContainer;
                            LinearLayout chipContainer = ViewBindings.findChildViewById(rootView, viewId);
                            if (chipContainer != null) {
                                // The title and image fields are found under
                                // ViewIds.previewTitleText and ViewIds.previewImage, whose names
                                // differ from the field names.
                                viewId = ViewIds.previewTitleText;
                                TextView titleText = ViewBindings.findChildViewById(rootView, viewId);
                                if (titleText != null) {
                                    viewId = ViewIds.previewImage;
                                    CustomImageView image = ViewBindings.findChildViewById(rootView, viewId);
                                    if (image != null) {
                                        viewId = ViewIds.progressBar;
                                        CustomProgressBar progressBar = ViewBindings.findChildViewById(rootView, viewId);
                                        if (progressBar != null) {
                                            // textOne and textTwo are resolved as plain TextView,
                                            // so any TextView subclass placed under those ids
                                            // satisfies them.
                                            viewId = ViewIds.textOne;
                                            TextView textOne = ViewBindings.findChildViewById(rootView, viewId);
                                            if (textOne != null) {
                                                viewId = ViewIds.textTwo;
                                                TextView textTwo = ViewBindings.findChildViewById(rootView, viewId);
                                                if (textTwo != null) {
                                                    viewId = ViewIds.bottomDivider;
                                                    CustomSubtleDividerView bottomDivider = ViewBindings.findChildViewById(rootView, viewId);
                                                    if (bottomDivider != null) {
                                                        // Reached only when all twelve lookups succeeded;
                                                        // the cast then requires the root to be a
                                                        // RelativeLayout.
                                                        return new ContentPreviewBinding(
                                                                (RelativeLayout) rootView,
                                                                topDivider,
                                                                chipFirst,
                                                                chipSecond,
                                                                chipThird,
                                                                chipGroup,
                                                                chipContainer,
                                                                titleText,
                                                                image,
                                                                progressBar,
                                                                textOne,
                                                                textTwo,
                                                                bottomDivider
                                                        );
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Example: a layout lacking both progressBar and bottomDivider passes the image lookup and
        // then stops with viewId equal to ViewIds.progressBar, so the message names progressBar
        // alone.
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: " + name);
    }

    public static ContentPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout parameters because attachToRoot is false. When
        // attachToParent is true, the view is added with addView below, and parent must then be
        // non-null.
        View view = inflater.inflate(AppResourceIdsM.contentPreview, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        // bind runs on the inflated view whether or not it was attached, so attaching never
        // changes which views are found.
        return ContentPreviewBinding.bind(view);
    }
}
