/*
 * Holds typed references to a RelativeLayout root and four views beneath it, so callers use fields
 * instead of repeated id lookups. inflate builds the tree from AppResourceIdsM.bottomSheet and
 * passes it to bind, or a caller can call bind on a tree it already has. bind resolves the
 * children in a fixed order and stops at the first one that is absent, so every binding it returns
 * has all public fields non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import io.sellalio.lemmy_sync.ui.views.core.SheetHeaderView;

public final class BottomSheetBinding {
    /**
     * Private and exposed through getRoot; it is the view passed to bind, narrowed to
     * RelativeLayout.
     */
    private final RelativeLayout rootView;
    public final LinearLayout contentContainer;
    public final FrameLayout frameContainer;
    public final SheetHeaderView sheetHeader;
    public final NestedScrollView scrollView;

    private BottomSheetBinding(RelativeLayout rootView, LinearLayout contentContainer,
                               FrameLayout frameContainer, SheetHeaderView sheetHeader,
                               NestedScrollView scrollView) {
        this.rootView = rootView;
        this.contentContainer = contentContainer;
        this.frameContainer = frameContainer;
        this.sheetHeader = sheetHeader;
        this.scrollView = scrollView;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    // Looks up every required child view; throws naming the first one that is missing.
    public static BottomSheetBinding bind(View rootView) {
        // viewId is reassigned before each lookup, so when the chain breaks it still holds the id
        // that failed, and the message below reports it.
        int viewId = ViewIds.contentContainer;
        LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, viewId);
        if (contentContainer != null) {
            viewId = ViewIds.frameContainer;
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, viewId);
            if (frameContainer != null) {
                viewId = ViewIds.sheetHeader;
                SheetHeaderView sheetHeader = ViewBindings.findChildViewById(rootView, viewId);
                if (sheetHeader != null) {
                    viewId = ViewIds.scrollView;
                    NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, viewId);
                    if (scrollView != null) {
                        // Reached only when all four children were found; the cast then requires
                        // the root to be a RelativeLayout, or it throws ClassCastException.
                        return new BottomSheetBinding(
                                (RelativeLayout) rootView,
                                contentContainer,
                                frameContainer,
                                sheetHeader,
                                scrollView
                        );
                    }
                }
            }
        }

        // Example: if contentContainer is absent, no later lookup runs and the message carries the
        // full resource name of ViewIds.contentContainer.
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: " + name);
    }

    public static BottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only supplies layout parameters here. Attaching happens
        // below, and only when asked, which then requires a non-null parent.
        View view = inflater.inflate(AppResourceIdsM.bottomSheet, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return BottomSheetBinding.bind(view);
    }
}
