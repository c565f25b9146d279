/*
 * Binds eight views of the AppResourceIdsM.postCard layout after that layout has been inflated
 * directly into a caller-supplied container: an image, a divider, drag and more buttons, an actor
 * view, a header layout, body text and a footer layout. inflate requires the container, adds the
 * inflated content to it, and then runs bind on the container itself, so the container is the root
 * this binding keeps. bind resolves the children in a fixed order and throws on the first one it
 * cannot find, so every returned binding has all eight fields set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import io.sellalio.lemmy_sync.ui.views.buttons.DragButton;
import io.sellalio.lemmy_sync.ui.views.buttons.MoreButton;
import io.sellalio.lemmy_sync.ui.views.core.ActorView;
import io.sellalio.lemmy_sync.ui.views.images.CustomImageView;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomSubtleDividerView;
import io.sellalio.lemmy_sync.ui.views.text.basic.ProductSansTextView;

public final class PostCardBinding {
    /**
     * Holds the container given to inflate, or the view given to bind; no cast is made, so any
     * View type is accepted.
     */
    private final View rootView;
    public final CustomImageView image;
    public final CustomSubtleDividerView divider;
    public final DragButton dragButton;
    public final MoreButton moreButton;
    public final ActorView actorView;
    public final RelativeLayout headerLayout;
    public final ProductSansTextView bodyText;
    public final LinearLayoutCompat footerLayout;

    private PostCardBinding(View rootView, CustomImageView image, CustomSubtleDividerView divider,
                            DragButton dragButton, MoreButton moreButton, ActorView actorView,
                            RelativeLayout headerLayout, ProductSansTextView bodyText,
                            LinearLayoutCompat footerLayout) {
        this.rootView = rootView;
        this.image = image;
        this.divider = divider;
        this.dragButton = dragButton;
        this.moreButton = moreButton;
        this.actorView = actorView;
        this.headerLayout = headerLayout;
        this.bodyText = bodyText;
        this.footerLayout = footerLayout;
    }

    // Looks up every required child view; throws naming the first one that is missing.
    public static PostCardBinding bind(View rootView) {
        // Order: image, divider, dragButton, moreButton, actorView, headerLayout, bodyText,
        // footerLayout. Here the more button and actor view use ViewIds.moreButton and
        // ViewIds.actorView, not the header-prefixed ids that ListHeaderBinding uses.
        int viewId = ViewIds.image;
        CustomImageView image = ViewBindings.findChildViewById(rootView, viewId);
        if (image != null) {
            viewId = ViewIds.divider;
            CustomSubtleDividerView divider = ViewBindings.findChildViewById(rootView, viewId);
            if (divider != null) {
                viewId = ViewIds.dragButton;
                DragButton dragButton = ViewBindings.findChildViewById(rootView, viewId);
                if (dragButton != null) {
                    viewId = ViewIds.moreButton;
                    MoreButton moreButton = ViewBindings.findChildViewById(rootView, viewId);
                    if (moreButton != null) {
                        viewId = ViewIds.actorView;
                        ActorView actorView = ViewBindings.findChildViewById(rootView, viewId);
                        if (actorView != null) {
                            // The lookup is generic, so the assignment to RelativeLayout (and
                            // LinearLayoutCompat for the footer) casts the found view. A view of
                            // another type under that id throws ClassCastException instead of
                            // taking the error path.
                            viewId = ViewIds.headerLayout;
                            RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, viewId);
                            if (headerLayout != null) {
                                viewId = ViewIds.bodyText;
                                ProductSansTextView bodyText = ViewBindings.findChildViewById(rootView, viewId);
                                if (bodyText != null) {
                                    viewId = ViewIds.footerLayout;
                                    LinearLayoutCompat footerLayout = ViewBindings.findChildViewById(rootView, viewId);
                                    if (footerLayout != null) {
                                        // Reached only when all eight lookups succeeded; rootView
                                        // is stored unchanged.
                                        return new PostCardBinding(
                                                rootView,
                                                image,
                                                divider,
                                                dragButton,
                                                moreButton,
                                                actorView,
                                                headerLayout,
                                                bodyText,
                                                footerLayout
                                        );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Example: a layout missing dragButton and footerLayout stops after the divider lookup,
        // with viewId equal to ViewIds.dragButton, so only that name appears in the message.
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: " + name);
    }

    public static PostCardBinding inflate(LayoutInflater inflater, ViewGroup container) {
        // The null check comes before inflation because this method always attaches, and a binding
        // needs the container as its root.
        if (container == null) {
            throw new NullPointerException("parent");
        }

        // The two-argument inflate attaches the content to container. bind then searches the whole
        // container, so views with the same ids that it already held before this call can be found
        // instead.
        inflater.inflate(AppResourceIdsM.postCard, container);
        return PostCardBinding.bind(container);
    }
}
