/*
 * Binds a RelativeLayout root from AppResourceIdsM.htmlSheet to its header and table views through
 * two chained lookups. inflate builds the tree detached, adds it to the parent if asked, and
 * defers to bind. bind either returns a binding with both fields set or throws, naming the missing
 * id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import io.sellalio.lemmy_sync.ui.views.core.SheetHeaderView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.HtmlTableView;

public final class HtmlSheetBinding {
    private final RelativeLayout rootView;
    public final SheetHeaderView header;
    public final HtmlTableView table;

    private HtmlSheetBinding(RelativeLayout rootView, SheetHeaderView header,
                             HtmlTableView table) {
        this.rootView = rootView;
        this.header = header;
        this.table = table;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    // Looks up every required child view; throws naming the first one that is missing.
    public static HtmlSheetBinding bind(View rootView) {
        // header is checked first, so if both views are missing the message names ViewIds.header.
        int viewId = ViewIds.header;
        SheetHeaderView header = ViewBindings.findChildViewById(rootView, viewId);
        if (header != null) {
            viewId = ViewIds.table;
            HtmlTableView table = ViewBindings.findChildViewById(rootView, viewId);
            if (table != null) {
                return new HtmlSheetBinding((RelativeLayout) rootView, header, table);
            }
        }

        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: " + name);
    }

    public static HtmlSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent only provides layout parameters here. When attachToParent is true, the addView
        // below needs a non-null parent.
        View view = inflater.inflate(AppResourceIdsM.htmlSheet, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return HtmlSheetBinding.bind(view);
    }
}
