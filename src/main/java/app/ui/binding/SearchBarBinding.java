/*
 * Binds the five views of the AppResourceIdsM.searchBar layout, an input field, leading and
 * trailing icons, a title and a RelativeLayout container, after the layout is inflated straight
 * into a caller-supplied parent. inflate adds the content to that parent and then calls bind on
 * the parent, so the parent becomes the stored root. bind throws unless all five views are found
 * beneath it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

public final class SearchBarBinding {
    /**
     * The parent passed to inflate, or the view passed to bind, stored without a cast.
     */
    private final View rootView;
    public final EditText searchInput;
    public final ImageView leadingIcon;
    public final ImageView trailingIcon;
    public final TextView titleText;
    public final RelativeLayout container;

    private SearchBarBinding(View rootView, EditText searchInput, ImageView leadingIcon,
                             ImageView trailingIcon, TextView titleText, RelativeLayout container) {
        this.rootView = rootView;
        this.searchInput = searchInput;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.titleText = titleText;
        this.container = container;
    }

    // Looks up every required child view; throws naming the first one that is missing.
    public static SearchBarBinding bind(View rootView) {
        // Order: searchInput, leadingIcon, trailingIcon, titleText, container. If both icons are
        // absent, the chain stops at ViewIds.leadingIcon and reports only that one.
        int viewId = ViewIds.searchInput;
        EditText searchInput = ViewBindings.findChildViewById(rootView, viewId);
        if (searchInput != null) {
            viewId = ViewIds.leadingIcon;
            ImageView leadingIcon = ViewBindings.findChildViewById(rootView, viewId);
            if (leadingIcon != null) {
                viewId = ViewIds.trailingIcon;
                ImageView trailingIcon = ViewBindings.findChildViewById(rootView, viewId);
                if (trailingIcon != null) {
                    viewId = ViewIds.titleText;
                    TextView titleText = ViewBindings.findChildViewById(rootView, viewId);
                    if (titleText != null) {
                        // container is a RelativeLayout found beneath the root by
                        // ViewIds.container; it is a separate view from rootView.
                        viewId = ViewIds.container;
                        RelativeLayout container = ViewBindings.findChildViewById(rootView, viewId);
                        if (container != null) {
                            return new SearchBarBinding(
                                    rootView,
                                    searchInput,
                                    leadingIcon,
                                    trailingIcon,
                                    titleText,
                                    container
                            );
                        }
                    }
                }
            }
        }

        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: " + name);
    }

    public static SearchBarBinding inflate(LayoutInflater inflater, ViewGroup container) {
        // This inflate has no detached mode, so a null parent fails before inflation.
        if (container == null) {
            throw new NullPointerException("parent");
        }

        // The content is attached to container by this two-argument inflate, and bind then
        // searches container itself.
        inflater.inflate(AppResourceIdsM.searchBar, container);
        return SearchBarBinding.bind(container);
    }
}
