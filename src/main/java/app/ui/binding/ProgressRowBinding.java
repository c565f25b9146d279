/*
 * Binds a LinearLayout-rooted progress row and exposes three text views, an icon and a progress
 * bar as public final fields. inflate builds the row and passes the root to bind. bind looks up
 * the five children by id and throws, naming the first absent one; otherwise it wraps them with
 * the root cast to LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import io.sellalio.lemmy_sync.ui.views.responsive.CustomProgressBar;
import io.sellalio.lemmy_sync.ui.views.text.basic.ProductSansTextView;
import app.image.AppResourceIdsM;
import app.image.ViewIds;

public final class ProgressRowBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull public final ProductSansTextView firstText;

    @NonNull public final ProductSansTextView secondText;

    @NonNull public final AppCompatImageView iconView;

    @NonNull public final ProductSansTextView thirdText;
    @NonNull public final CustomProgressBar progressBar;

    private ProgressRowBinding(@NonNull LinearLayout rootView,
                               @NonNull ProductSansTextView firstText,
                               @NonNull ProductSansTextView secondText,
                               @NonNull AppCompatImageView iconView,
                               @NonNull ProductSansTextView thirdText,
                               @NonNull CustomProgressBar progressBar) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.iconView = iconView;
        this.thirdText = thirdText;
        this.progressBar = progressBar;
    }

    @NonNull
    public static ProgressRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so parent only provides layout parameters; the caller's flag
        // decides whether addView runs.
        View root = inflater.inflate(AppResourceIdsM.progress_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressRowBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // firstText, secondText and thirdText come from description, subtitleText and label.
            // The ids description, icon, label and progressBar are the same ones the icon progress
            // binding looks up, so the two layouts share those names.
            id = ViewIds.description;
            ProductSansTextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = ViewIds.subtitleText;
            ProductSansTextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            // iconView is looked up third, between the second and third text views, which decides
            // the reported id when several views are missing.
            id = ViewIds.icon;
            AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = ViewIds.label;
            ProductSansTextView thirdText = ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) {
                break missingId;
            }

            id = ViewIds.progressBar;
            CustomProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // Reached only when every lookup returned a view; a root that is not a LinearLayout
            // makes the cast throw ClassCastException.
            return new ProgressRowBinding((LinearLayout) rootView, firstText, secondText,
                    iconView, thirdText, progressBar);
        }
        // Converts the failed id, left in id by the break, back to its resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
