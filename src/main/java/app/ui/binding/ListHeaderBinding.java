/*
 * Holds typed references to eight views under a FrameLayout root built from
 * AppResourceIdsM.listHeader: an actor view, title and subtitle text, more and sort buttons, a
 * controls layout, a count text and a view-mode button. inflate creates the tree detached,
 * optionally adds it to the parent, and then passes it to bind. bind resolves the eight children
 * in a fixed order and either returns a binding with every field set or throws, naming the first
 * id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import io.sellalio.lemmy_sync.ui.views.buttons.MoreButton;
import io.sellalio.lemmy_sync.ui.views.buttons.SortButton;
import io.sellalio.lemmy_sync.ui.views.buttons.ViewModeButton;
import io.sellalio.lemmy_sync.ui.views.core.ActorView;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;

public final class ListHeaderBinding {
    /**
     * A FrameLayout, unlike the RelativeLayout roots of the sheet and preview bindings; bind casts
     * to this type.
     */
    private final FrameLayout rootView;
    public final ActorView actorView;
    public final BaseTextView titleText;
    public final BaseTextView subtitleText;
    public final MoreButton moreButton;
    public final SortButton sortButton;
    public final LinearLayout controlsLayout;
    public final BaseTextView countText;
    public final ViewModeButton viewModeButton;

    private ListHeaderBinding(FrameLayout rootView, ActorView actorView, BaseTextView titleText,
                              BaseTextView subtitleText, MoreButton moreButton, SortButton sortButton,
                              LinearLayout controlsLayout, BaseTextView countText,
                              ViewModeButton viewModeButton) {
        this.rootView = rootView;
        this.actorView = actorView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.moreButton = moreButton;
        this.sortButton = sortButton;
        this.controlsLayout = controlsLayout;
        this.countText = countText;
        this.viewModeButton = viewModeButton;
    }

    // Looks up every required child view; throws naming the first one that is missing.
    public static ListHeaderBinding bind(View rootView) {
        // The actor view, title and more button are found under the ids ViewIds.headerActorView,
        // ViewIds.headerTitleText and ViewIds.headerMoreButton. These ids are not the ones
        // PostCardBinding uses for its actor view and more button.
        int viewId = ViewIds.headerActorView;
        ActorView actorView = ViewBindings.findChildViewById(rootView, viewId);
        if (actorView != null) {
            viewId = ViewIds.headerTitleText;
            BaseTextView titleText = ViewBindings.findChildViewById(rootView, viewId);
            if (titleText != null) {
                viewId = ViewIds.subtitleText;
                BaseTextView subtitleText = ViewBindings.findChildViewById(rootView, viewId);
                if (subtitleText != null) {
                    viewId = ViewIds.headerMoreButton;
                    MoreButton moreButton = ViewBindings.findChildViewById(rootView, viewId);
                    if (moreButton != null) {
                        viewId = ViewIds.sortButton;
                        SortButton sortButton = ViewBindings.findChildViewById(rootView, viewId);
                        if (sortButton != null) {
                            viewId = ViewIds.controlsLayout;
                            LinearLayout controlsLayout = ViewBindings.findChildViewById(rootView, viewId);
                            if (controlsLayout != null) {
                                // The count text is found under ViewIds.textTwo, the same id
                                // ContentPreviewBinding resolves into its textTwo field. This
                                // layout must therefore carry a BaseTextView under that id.
                                viewId = ViewIds.textTwo;
                                BaseTextView countText = ViewBindings.findChildViewById(rootView, viewId);
                                if (countText != null) {
                                    // viewModeButton is looked up last, so it is reported only
                                    // when all seven earlier views exist.
                                    viewId = ViewIds.viewModeButton;
                                    ViewModeButton viewModeButton = ViewBindings.findChildViewById(rootView, viewId);
                                    if (viewModeButton != null) {
                                        // The root must be a FrameLayout here, or the cast throws
                                        // ClassCastException even though all eight children were
                                        // found.
                                        return new ListHeaderBinding(
                                                (FrameLayout) rootView,
                                                actorView,
                                                titleText,
                                                subtitleText,
                                                moreButton,
                                                sortButton,
                                                controlsLayout,
                                                countText,
                                                viewModeButton
                                        );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Example: if subtitleText and sortButton are both absent, the chain stops at the third
        // lookup, and the message names ViewIds.subtitleText; sortButton is never searched for.
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: " + name);
    }

    public static ListHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent shapes the layout parameters without receiving the
        // view. The addView call below adds it only when attachToParent is true, and parent must
        // then be non-null.
        View view = inflater.inflate(AppResourceIdsM.listHeader, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return ListHeaderBinding.bind(view);
    }

    /**
     * Returns the FrameLayout that bind received, whether or not inflate attached it to a parent.
     */
    public FrameLayout getRoot() {
        return rootView;
    }
}
