/*
 * Binds a FrameLayout-rooted layout holding two text views, two image views and a progress bar,
 * exposing them as public final fields. inflate creates the layout and passes its root to bind,
 * which resolves the five children by id in a fixed order. bind throws, naming the first absent
 * child, and otherwise builds the binding with the root cast to FrameLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import io.sellalio.lemmy_sync.ui.views.responsive.CustomProgressBar;
import io.sellalio.lemmy_sync.ui.views.text.basic.ProductSansTextView;
import app.image.AppResourceIdsM;
import app.image.ViewIds;

public final class IconProgressBinding {
    @NonNull private final FrameLayout rootView;

    @NonNull public final ProductSansTextView titleText;

    @NonNull public final AppCompatImageView secondIcon;

    @NonNull public final ProductSansTextView valueText;

    @NonNull public final AppCompatImageView firstIcon;
    @NonNull public final CustomProgressBar progressBar;

    /**
     * Parameter order differs from field declaration order; bind passes arguments by position, so
     * the two AppCompatImageView parameters must stay in firstIcon, secondIcon order to land in
     * the right fields.
     */
    private IconProgressBinding(@NonNull FrameLayout rootView,
                               @NonNull ProductSansTextView titleText,
                               @NonNull AppCompatImageView firstIcon,
                               @NonNull AppCompatImageView secondIcon,
                               @NonNull ProductSansTextView valueText,
                               @NonNull CustomProgressBar progressBar) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.valueText = valueText;
        this.progressBar = progressBar;
    }

    @NonNull
    public static IconProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that parent only provides layout parameters; attachment happens
        // below, and only when requested.
        View root = inflater.inflate(AppResourceIdsM.icon_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IconProgressBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Field names differ from the ids: titleText comes from ViewIds.description, firstIcon
            // from icon, secondIcon from image and valueText from label, so renaming either side
            // needs this mapping checked.
            id = ViewIds.description;
            ProductSansTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.icon;
            AppCompatImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
            if (firstIcon == null) {
                break missingId;
            }

            id = ViewIds.image;
            AppCompatImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
            if (secondIcon == null) {
                break missingId;
            }

            id = ViewIds.label;
            ProductSansTextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = ViewIds.progressBar;
            CustomProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // Reached only after all five lookups succeed; the root must be a FrameLayout for the
            // cast to pass.
            return new IconProgressBinding((FrameLayout) rootView, titleText, firstIcon, secondIcon,
                    valueText, progressBar);
        }
        // The first missing id, left in id by the break, is converted to its resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
