/*
 * Binds eighteen views of the AppResourceIdsM.profileInfo layout after that layout has been
 * inflated directly into a caller-supplied container. The views are a header layout with avatar,
 * banner and badge images; a stats layout with label, count and extra text for posts, comments and
 * karma; a divider; and a description text. inflate requires the container, adds the layout's
 * content to it, and then runs bind on the container, so the container becomes the root. bind
 * walks the eighteen lookups in declaration order and either returns a fully populated binding or
 * throws, naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

public final class ProfileInfoBinding {
    /**
     * The container given to inflate, or the view given to bind, stored without a cast as a plain
     * View.
     */
    private final View rootView;
    public final LinearLayout headerLayout;
    public final ImageView avatar;
    public final ImageView banner;
    public final ImageView badge;
    /**
     * statsLayout is followed by the posts label, count and extra text views, which have no layout
     * field of their own. The comments and karma groups each have a LinearLayout field and then
     * the same three TextView fields.
     */
    public final LinearLayout statsLayout;
    public final TextView postsLabel;
    public final TextView postsCount;
    public final TextView postsExtra;
    public final LinearLayout commentsLayout;
    public final TextView commentsLabel;
    public final TextView commentsCount;
    public final TextView commentsExtra;
    public final LinearLayout karmaLayout;
    public final TextView karmaLabel;
    public final TextView karmaCount;
    public final TextView karmaExtra;
    /**
     * Typed as plain View, so the value bound here may be any view type placed under the divider
     * id.
     */
    public final View divider;
    public final TextView descriptionText;

    /**
     * Parameters follow the field order, and most of them share the TextView type. Swapping two of
     * them in a call would still compile but would assign the wrong views to the fields.
     */
    private ProfileInfoBinding(View rootView, LinearLayout headerLayout, ImageView avatar,
                               ImageView banner, ImageView badge, LinearLayout statsLayout,
                               TextView postsLabel, TextView postsCount, TextView postsExtra,
                               LinearLayout commentsLayout, TextView commentsLabel,
                               TextView commentsCount, TextView commentsExtra,
                               LinearLayout karmaLayout, TextView karmaLabel, TextView karmaCount,
                               TextView karmaExtra, View divider, TextView descriptionText) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.avatar = avatar;
        this.banner = banner;
        this.badge = badge;
        this.statsLayout = statsLayout;
        this.postsLabel = postsLabel;
        this.postsCount = postsCount;
        this.postsExtra = postsExtra;
        this.commentsLayout = commentsLayout;
        this.commentsLabel = commentsLabel;
        this.commentsCount = commentsCount;
        this.commentsExtra = commentsExtra;
        this.karmaLayout = karmaLayout;
        this.karmaLabel = karmaLabel;
        this.karmaCount = karmaCount;
        this.karmaExtra = karmaExtra;
        this.divider = divider;
        this.descriptionText = descriptionText;
    }

    // Looks up every required child view; throws naming the first one that is missing.
    public static ProfileInfoBinding bind(View rootView) {
        // Eighteen lookups nest in this order, each running only if the one before found a view.
        // The first uses ViewIds.profileHeaderLayout rather than an id spelled like the field.
        int viewId = ViewIds.profileHeaderLayout;
        LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, viewId);
        if (headerLayout != null) {
            // avatar, banner and badge are resolved as ImageView, so any ImageView subclass under
            // these ids satisfies them.
            viewId = ViewIds.avatar;
            ImageView avatar = ViewBindings.findChildViewById(rootView, viewId);
            if (avatar != null) {
                viewId = ViewIds.banner;
                ImageView banner = ViewBindings.findChildViewById(rootView, viewId);
                if (banner != null) {
                    viewId = ViewIds.badge;
                    ImageView badge = ViewBindings.findChildViewById(rootView, viewId);
                    if (badge != null) {
                        viewId = ViewIds.statsLayout;
                        LinearLayout statsLayout = ViewBindings.findChildViewById(rootView, viewId);
                        if (statsLayout != null) {
                            // Each stats group is resolved as label, then count, then extra. A
                            // group that is missing only its extra view still fails at that third
                            // lookup.
                            viewId = ViewIds.postsLabel;
                            TextView postsLabel = ViewBindings.findChildViewById(rootView, viewId);
                            if (postsLabel != null) {
                                viewId = ViewIds.postsCount;
                                TextView postsCount = ViewBindings.findChildViewById(rootView, viewId);
                                if (postsCount != null) {
                                    viewId = ViewIds.postsExtra;
                                    TextView postsExtra = ViewBindings.findChildViewById(rootView, viewId);
                                    if (postsExtra != null) {
                                        // The comments group starts with its own LinearLayout,
                                        // which must exist before its three text views are
                                        // searched for.
                                        viewId = ViewIds.commentsLayout;
                                        LinearLayout commentsLayout = ViewBindings.findChildViewById(rootView, viewId);
                                        if (commentsLayout != null) {
                                            viewId = ViewIds.commentsLabel;
                                            TextView commentsLabel = ViewBindings.findChildViewById(rootView, viewId);
                                            if (commentsLabel != null) {
                                                viewId = ViewIds.commentsCount;
                                                TextView commentsCount = ViewBindings.findChildViewById(rootView, viewId);
                                                if (commentsCount != null) {
                                                    viewId = ViewIds.commentsExtra;
                                                    TextView commentsExtra = ViewBindings.findChildViewById(rootView, viewId);
                                                    if (commentsExtra != null) {
                                                        // The karma group repeats the comments pattern: a
                                                        // layout first, then label, count and extra.
                                                        viewId = ViewIds.karmaLayout;
                                                        LinearLayout karmaLayout = ViewBindings.findChildViewById(rootView, viewId);
                                                        if (karmaLayout != null) {
                                                            viewId = ViewIds.karmaLabel;
                                                            TextView karmaLabel = ViewBindings.findChildViewById(rootView, viewId);
                                                            if (karmaLabel != null) {
                                                                viewId = ViewIds.karmaCount;
                                                                TextView karmaCount = ViewBindings.findChildViewById(rootView, viewId);
                                                                if (karmaCount != null) {
                                                                    viewId = ViewIds.karmaExtra;
                                                                    TextView karmaExtra = ViewBindings.findChildViewById(rootView, viewId);
                                                                    if (karmaExtra != null) {
                                                                        // The divider is found under ViewIds.profileDivider
                                                                        // and typed as View, so unlike the other lookups no
                                                                        // type mismatch can make this assignment throw.
                                                                        viewId = ViewIds.profileDivider;
                                                                        View divider = ViewBindings.findChildViewById(rootView, viewId);
                                                                        if (divider != null) {
                                                                            // descriptionText is looked up last and is checked
                                                                            // only when all seventeen views before it exist.
                                                                            viewId = ViewIds.descriptionText;
                                                                            TextView descriptionText = ViewBindings.findChildViewById(rootView, viewId);
                                                                            if (descriptionText != null) {
                                                                                // No cast is applied, so the root may be any View
                                                                                // once all eighteen children are found.
                                                                                return new ProfileInfoBinding(
                                                                                        rootView,
                                                                                        headerLayout,
                                                                                        avatar,
                                                                                        banner,
                                                                                        badge,
                                                                                        statsLayout,
                                                                                        postsLabel,
                                                                                        postsCount,
                                                                                        postsExtra,
                                                                                        commentsLayout,
                                                                                        commentsLabel,
                                                                                        commentsCount,
                                                                                        commentsExtra,
                                                                                        karmaLayout,
                                                                                        karmaLabel,
                                                                                        karmaCount,
                                                                                        karmaExtra,
                                                                                        divider,
                                                                                        descriptionText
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
                            }
                        }
                    }
                }
            }
        }

        // Example: if commentsExtra and karmaLabel are both absent, the chain stops at the twelfth
        // lookup, with viewId equal to ViewIds.commentsExtra, and karmaLabel is never searched
        // for.
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: " + name);
    }

    public static ProfileInfoBinding inflate(LayoutInflater inflater, ViewGroup container) {
        // A null container is rejected up front, since this inflate always attaches and then binds
        // against the container.
        if (container == null) {
            throw new NullPointerException("parent");
        }

        // The two-argument inflate adds the layout's content to container. bind then searches the
        // container, not the returned view, so views with the same ids already inside the
        // container can be matched first.
        inflater.inflate(AppResourceIdsM.profileInfo, container);
        return ProfileInfoBinding.bind(container);
    }
}
