/*
 * Binds a small layout whose LinearLayout root holds one MonetActionButtons child. inflate builds
 * it and optionally attaches it, then bind checks for that single child and throws naming its id
 * if absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.sellalio.lemmy_sync.ui.views.monet.buttons.MonetActionButtons;
import app.image.AppResourceIdsM;
import app.image.ViewIds;
import lookup.ViewFinder;

public final class MonetActionButtonsBinding {
    private final LinearLayout rootView;

    public final MonetActionButtons actionButtons;

    private MonetActionButtonsBinding(LinearLayout rootView, MonetActionButtons actionButtons) {
        this.rootView = rootView;
        this.actionButtons = actionButtons;
    }

    public LinearLayout getRootView() {
        return rootView;
    }

    public static MonetActionButtonsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // false keeps the return value the layout root for the LinearLayout cast in bind; parent,
        // which must be non-null when attachToParent is true, only lends layout params.
        View root = inflater.inflate(AppResourceIdsM.monet_action_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * With just one required view, a direct check replaces the labeled block the larger bindings
     * use. A wrong-typed view with this id throws ClassCastException before the null check.
     */
    public static MonetActionButtonsBinding bind(View rootView) {
        int id = ViewIds.action_buttons;
        MonetActionButtons actionButtons = (MonetActionButtons) ViewFinder.findView(rootView, id);
        if (actionButtons == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new MonetActionButtonsBinding((LinearLayout) rootView, actionButtons);
    }
}
