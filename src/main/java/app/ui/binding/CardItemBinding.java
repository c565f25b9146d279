/*
 * Binds four views of the AppResourceIdsM.cardItem layout after that layout has been inflated
 * straight into a parent the caller supplies. inflate adds the layout's contents to that parent
 * and then runs bind on the parent itself, so the parent becomes the held root. bind throws unless
 * card, both icons and labelText are all found beneath it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;

public final class CardItemBinding {
    /**
     * Holds the parent given to inflate, or the view given to bind; no cast is applied, so it
     * stays a plain View.
     */
    private final View rootView;
    public final MaterialCardView card;
    public final AppCompatImageView iconPrimary;
    public final AppCompatImageView iconSecondary;
    public final BaseTextView labelText;

    private CardItemBinding(View rootView, MaterialCardView card, AppCompatImageView iconPrimary,
                            AppCompatImageView iconSecondary, BaseTextView labelText) {
        this.rootView = rootView;
        this.card = card;
        this.iconPrimary = iconPrimary;
        this.iconSecondary = iconSecondary;
        this.labelText = labelText;
    }

    // Looks up every required child view; throws naming the first one that is missing.
    public static CardItemBinding bind(View rootView) {
        // Lookups run card, iconPrimary, iconSecondary, labelText. If both icons are absent, the
        // chain stops with viewId at ViewIds.iconPrimary, and only that name reaches the message.
        int viewId = ViewIds.card;
        MaterialCardView card = ViewBindings.findChildViewById(rootView, viewId);
        if (card != null) {
            viewId = ViewIds.iconPrimary;
            AppCompatImageView iconPrimary = ViewBindings.findChildViewById(rootView, viewId);
            if (iconPrimary != null) {
                viewId = ViewIds.iconSecondary;
                AppCompatImageView iconSecondary = ViewBindings.findChildViewById(rootView, viewId);
                if (iconSecondary != null) {
                    viewId = ViewIds.labelText;
                    BaseTextView labelText = ViewBindings.findChildViewById(rootView, viewId);
                    if (labelText != null) {
                        // Any View subtype works as the root here, as long as the four children
                        // are found beneath it.
                        return new CardItemBinding(
                                rootView,
                                card,
                                iconPrimary,
                                iconSecondary,
                                labelText
                        );
                    }
                }
            }
        }

        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: " + name);
    }

    public static CardItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // This inflate has no detached mode, so a null parent is rejected before any inflation is
        // attempted.
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        // The two-argument inflate attaches the content to parent, and binding then searches
        // parent, not the view returned by inflate.
        inflater.inflate(AppResourceIdsM.cardItem, parent);
        return CardItemBinding.bind(parent);
    }
}
