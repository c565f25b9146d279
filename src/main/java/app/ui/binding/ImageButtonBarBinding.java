/*
 * Binds a bar of five image buttons that are inflated straight into a parent supplied by the
 * caller, rather than wrapped in a root of their own. inflate adds the layout's views to parent
 * and then binds against parent itself, so the stored root is the parent and the buttons are
 * looked up under it. bind throws a NullPointerException naming the first button id it cannot
 * find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBindings;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

public final class ImageButtonBarBinding {
    /**
     * Holds whatever view bind was given; after inflate this is the parent, not a view the layout
     * created, so it is kept as a plain View with no cast.
     */
    @NonNull private final View rootView;

    @NonNull public final AppCompatImageButton fourthButton;

    @NonNull public final AppCompatImageButton secondButton;

    @NonNull public final AppCompatImageButton thirdButton;

    @NonNull public final AppCompatImageButton fifthButton;
    @NonNull public final AppCompatImageButton firstButton;

    private ImageButtonBarBinding(@NonNull View rootView,
                                @NonNull AppCompatImageButton firstButton,
                                @NonNull AppCompatImageButton secondButton,
                                @NonNull AppCompatImageButton thirdButton,
                                @NonNull AppCompatImageButton fourthButton,
                                @NonNull AppCompatImageButton fifthButton) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.fifthButton = fifthButton;
    }

    @NonNull
    public static ImageButtonBarBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // parent is required because inflation attaches into it and bind then searches it; a null
        // parent fails immediately with the message "parent".
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parent; its return value is
        // ignored and parent is bound instead.
        inflater.inflate(AppResourceIdsM.image_button_bar, parent);
        return bind(parent);
    }

    @NonNull
    public static ImageButtonBarBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Buttons are checked from first to fifth, so a missing firstImageButton is reported
            // even when later ones are also missing.
            id = ViewIds.firstImageButton;
            AppCompatImageButton firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = ViewIds.secondImageButton;
            AppCompatImageButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = ViewIds.thirdImageButton;
            AppCompatImageButton thirdButton = ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            id = ViewIds.fourthImageButton;
            AppCompatImageButton fourthButton = ViewBindings.findChildViewById(rootView, id);
            if (fourthButton == null) {
                break missingId;
            }

            id = ViewIds.fifthImageButton;
            AppCompatImageButton fifthButton = ViewBindings.findChildViewById(rootView, id);
            if (fifthButton == null) {
                break missingId;
            }

            // No cast is applied here, so any View is accepted as root, including the parent
            // passed by inflate.
            return new ImageButtonBarBinding(rootView, firstButton, secondButton, thirdButton, fourthButton, fifthButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
