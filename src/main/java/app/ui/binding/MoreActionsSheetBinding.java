/*
 * Inflates the more-actions sheet layout and binds its root LinearLayout together with eight
 * required children: four action items, a header image, a header, a button group and a content
 * layout. inflate never lets the inflater attach the view; it adds the view to parent itself only
 * when asked, then passes the inflated view to bind. bind searches the given view in a fixed order
 * and throws on the first child that is absent, so every public field of a returned binding is
 * non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import lookup.ViewFinder;
import io.sellalio.lemmy_sync.ui.views.core.SheetHeaderView;
import io.sellalio.lemmy_sync.ui.views.images.CustomImageView;
import io.sellalio.lemmy_sync.ui.views.monet.buttons.MonetActionButtons;
import io.sellalio.lemmy_sync.ui.views.more_actions.MoreActionsItemView;

public final class MoreActionsSheetBinding {

    /**
     * Typed as LinearLayout because bind casts the view it receives; binding a view whose root is
     * another type fails with a ClassCastException, but only after all eight children were found.
     */
    private final LinearLayout rootView;

    public final MoreActionsItemView actionItem1;

    public final MoreActionsItemView actionItem2;

    public final MoreActionsItemView actionItem3;

    public final MoreActionsItemView actionItem4;

    public final CustomImageView headerImage;

    public final SheetHeaderView header;

    public final MonetActionButtons monetButtons;

    public final LinearLayoutCompat contentLayout;

    private MoreActionsSheetBinding(LinearLayout rootView, MoreActionsItemView actionItem1,
            MoreActionsItemView actionItem2, MoreActionsItemView actionItem3,
            MoreActionsItemView actionItem4, CustomImageView headerImage, SheetHeaderView header,
            MonetActionButtons monetButtons, LinearLayoutCompat contentLayout) {
        this.rootView = rootView;
        this.actionItem1 = actionItem1;
        this.actionItem2 = actionItem2;
        this.actionItem3 = actionItem3;
        this.actionItem4 = actionItem4;
        this.headerImage = headerImage;
        this.header = header;
        this.monetButtons = monetButtons;
        this.contentLayout = contentLayout;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static MoreActionsSheetBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent is still passed with attach set to false so the inflater can build layout params
        // for the root; when attachToParent is true, parent must be non-null, since addView is
        // called on it.
        View view = inflater.inflate(AppResourceIdsM.moreActionsSheet, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static MoreActionsSheetBinding bind(View view) {
        // id records the last id tried, so breaking out of the block leaves it on the child that
        // could not be found.
        int id;
        // The first required child that is missing is reported after the block.
        missingId:
        {
            // The order matters only for reporting: if both actionItem2 and headerImage were
            // missing, only actionItem2 would be named in the exception.
            id = ViewIds.actionItem1;
            MoreActionsItemView actionItem1 = (MoreActionsItemView) ViewFinder.findView(view, id);
            if (actionItem1 == null) { break missingId; }
            id = ViewIds.actionItem2;
            MoreActionsItemView actionItem2 = (MoreActionsItemView) ViewFinder.findView(view, id);
            if (actionItem2 == null) { break missingId; }
            id = ViewIds.actionItem3;
            MoreActionsItemView actionItem3 = (MoreActionsItemView) ViewFinder.findView(view, id);
            if (actionItem3 == null) { break missingId; }
            id = ViewIds.actionItem4;
            MoreActionsItemView actionItem4 = (MoreActionsItemView) ViewFinder.findView(view, id);
            if (actionItem4 == null) { break missingId; }
            id = ViewIds.headerImage;
            CustomImageView headerImage = (CustomImageView) ViewFinder.findView(view, id);
            if (headerImage == null) { break missingId; }
            // The field is called header but is looked up under ViewIds.sheetHeader, so renaming
            // either side needs care to keep the two paired.
            id = ViewIds.sheetHeader;
            SheetHeaderView header = (SheetHeaderView) ViewFinder.findView(view, id);
            if (header == null) { break missingId; }
            id = ViewIds.monetButtons;
            MonetActionButtons monetButtons = (MonetActionButtons) ViewFinder.findView(view, id);
            if (monetButtons == null) { break missingId; }
            id = ViewIds.contentLayout;
            LinearLayoutCompat contentLayout = (LinearLayoutCompat) ViewFinder.findView(view, id);
            if (contentLayout == null) { break missingId; }
            return new MoreActionsSheetBinding((LinearLayout) view, actionItem1, actionItem2, actionItem3,
                    actionItem4, headerImage, header, monetButtons, contentLayout);
        }
        // Reached only after a break; the numeric id is resolved to its full resource name for the
        // message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
