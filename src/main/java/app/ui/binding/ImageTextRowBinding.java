/*
 * Binds a RelativeLayout-rooted row holding one image view and two text views, and also exposes
 * the root as the public layout field. inflate builds the row and hands its root to bind. bind
 * casts the root first, then resolves the three children by id and throws with the name of the
 * first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;
import app.image.AppResourceIdsM;
import app.image.ViewIds;

public final class ImageTextRowBinding {
    @NonNull private final RelativeLayout rootView;

    @NonNull public final BaseTextView firstText;
    /**
     * Refers to the same object as rootView; bind passes the one cast root for both.
     */
    @NonNull public final RelativeLayout layout;
    @NonNull public final AppCompatImageView imageView;

    @NonNull public final BaseTextView secondText;

    private ImageTextRowBinding(@NonNull RelativeLayout rootView,
                                @NonNull RelativeLayout layout,
                                @NonNull AppCompatImageView imageView,
                                @NonNull BaseTextView firstText,
                                @NonNull BaseTextView secondText) {
        this.rootView = rootView;
        this.layout = layout;
        this.imageView = imageView;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageTextRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppResourceIdsM.image_text_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageTextRowBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The cast runs before any id lookup, so a root that is not a RelativeLayout fails
            // with ClassCastException even when every child is present.
            RelativeLayout layout = (RelativeLayout) rootView;

            id = ViewIds.image;
            AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            // firstText and secondText come from primaryText and secondaryText; the constructor
            // takes imageView before them, matching the positional call below.
            id = ViewIds.primaryText;
            BaseTextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = ViewIds.secondaryText;
            BaseTextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            return new ImageTextRowBinding((RelativeLayout) rootView, layout, imageView, firstText, secondText);
        }
        // Reached only through a break, with id holding the id of the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
