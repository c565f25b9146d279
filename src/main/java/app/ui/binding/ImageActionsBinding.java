/*
 * Merges the image actions layout into a caller-supplied parent and binds a row layout plus five
 * icon views found inside it. inflate attaches the layout to the parent and then binds the parent
 * itself, so getRoot returns that parent. bind can also be called on any view that already
 * contains the six children. Lookups stop at the first missing child, and its resource name is
 * thrown in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import lookup.ViewFinder;

public final class ImageActionsBinding {

    private final View rootView;

    public final LinearLayout actionBar;

    public final AppCompatImageView firstIcon;

    public final AppCompatImageView secondIcon;

    public final AppCompatImageView thirdIcon;

    public final AppCompatImageView fourthIcon;

    public final AppCompatImageView fifthIcon;

    private ImageActionsBinding(View rootView, LinearLayout actionBar,
            AppCompatImageView firstIcon, AppCompatImageView secondIcon,
            AppCompatImageView thirdIcon, AppCompatImageView fourthIcon,
            AppCompatImageView fifthIcon) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
    }

    public View getRoot() {
        return rootView;
    }

    public static ImageActionsBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A null parent is rejected because the layout is added straight into parent and bind
        // needs it as the view to search.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null parent, this two-argument form attaches the inflated children to it,
        // which leaves no separate root view to keep.
        inflater.inflate(AppResourceIdsM.imageActions, parent);
        return bind(parent);
    }

    public static ImageActionsBinding bind(View view) {
        // Updated before every lookup so the failure path reports the exact child not found; with
        // actionBar and firstIcon found but secondIcon null, the message ends with the resource
        // name of ViewIds.secondIcon.
        int id;
        // The first required child that is missing is reported after the block.
        missingId:
        {
            id = ViewIds.actionBar;
            LinearLayout actionBar = (LinearLayout) ViewFinder.findView(view, id);
            if (actionBar == null) { break missingId; }
            id = ViewIds.firstIcon;
            AppCompatImageView firstIcon = (AppCompatImageView) ViewFinder.findView(view, id);
            if (firstIcon == null) { break missingId; }
            id = ViewIds.secondIcon;
            AppCompatImageView secondIcon = (AppCompatImageView) ViewFinder.findView(view, id);
            if (secondIcon == null) { break missingId; }
            id = ViewIds.thirdIcon;
            AppCompatImageView thirdIcon = (AppCompatImageView) ViewFinder.findView(view, id);
            if (thirdIcon == null) { break missingId; }
            id = ViewIds.fourthIcon;
            AppCompatImageView fourthIcon = (AppCompatImageView) ViewFinder.findView(view, id);
            if (fourthIcon == null) { break missingId; }
            id = ViewIds.fifthIcon;
            AppCompatImageView fifthIcon = (AppCompatImageView) ViewFinder.findView(view, id);
            if (fifthIcon == null) { break missingId; }
            // Every argument is non-null here, because each null lookup leaves the block before
            // this line is reached.
            return new ImageActionsBinding(view, actionBar, firstIcon, secondIcon, thirdIcon, fourthIcon,
                    fifthIcon);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
