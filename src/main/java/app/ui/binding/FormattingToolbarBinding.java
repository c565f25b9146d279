/*
 * Binds the formatting toolbar layout, which is merged into a caller-supplied parent, to
 * twenty-five required child views: seventeen formatting buttons, an edit text, three text views,
 * a divider, two scroll containers and a row layout. inflate requires a parent because the layout
 * is attached to it directly, and it then binds against that parent, so getRoot returns the
 * caller's own view rather than a freshly inflated one. bind resolves the children in a fixed
 * order, stops at the first one that is absent and throws with its resource name, so a binding
 * never holds a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import lookup.ViewFinder;
import io.sellalio.lemmy_sync.ui.views.buttons.FormattingButton;
import io.sellalio.lemmy_sync.ui.views.editor.GifCustomEditText;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomSubtleDividerView;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;

public final class FormattingToolbarBinding {

    /**
     * Holds whatever view bind received; after inflate this is the parent that was passed in,
     * since the layout's children are added into it rather than under a new root of their own.
     */
    private final View rootView;

    /**
     * The seventeen button fields all share one type, so the number is what tells them apart in
     * this class; the numbers follow the order in which bind looks them up.
     */
    public final FormattingButton formatButton1;

    public final FormattingButton formatButton2;

    public final FormattingButton formatButton3;

    public final FormattingButton formatButton4;

    public final FormattingButton formatButton5;

    public final FormattingButton formatButton6;

    public final FormattingButton formatButton7;

    public final FormattingButton formatButton8;

    public final FormattingButton formatButton9;

    public final FormattingButton formatButton10;

    public final FormattingButton formatButton11;

    public final FormattingButton formatButton12;

    public final FormattingButton formatButton13;

    public final FormattingButton formatButton14;

    public final FormattingButton formatButton15;

    public final FormattingButton formatButton16;

    public final FormattingButton formatButton17;

    /**
     * Unlike the buttons, the remaining fields each have their own type, and the casts in bind
     * must match the layout's actual classes, or a ClassCastException is raised instead of the
     * missing-view message.
     */
    public final GifCustomEditText editText;

    public final BaseTextView label;

    public final CustomSubtleDividerView divider;

    public final ScrollView scrollView;

    public final LinearLayout toolbarRow;

    public final HorizontalScrollView horizontalScroll;

    public final TextView hintText;

    public final BaseTextView counterText;

    /**
     * Private so that instances come only from bind, which reaches this constructor only after
     * every lookup has returned a non-null view.
     */
    private FormattingToolbarBinding(View rootView, FormattingButton formatButton1,
            FormattingButton formatButton2, FormattingButton formatButton3,
            FormattingButton formatButton4, FormattingButton formatButton5,
            FormattingButton formatButton6, FormattingButton formatButton7,
            FormattingButton formatButton8, FormattingButton formatButton9,
            FormattingButton formatButton10, FormattingButton formatButton11,
            FormattingButton formatButton12, FormattingButton formatButton13,
            FormattingButton formatButton14, FormattingButton formatButton15,
            FormattingButton formatButton16, FormattingButton formatButton17,
            GifCustomEditText editText, BaseTextView label, CustomSubtleDividerView divider,
            ScrollView scrollView, LinearLayout toolbarRow, HorizontalScrollView horizontalScroll,
            TextView hintText, BaseTextView counterText) {
        this.rootView = rootView;
        this.formatButton1 = formatButton1;
        this.formatButton2 = formatButton2;
        this.formatButton3 = formatButton3;
        this.formatButton4 = formatButton4;
        this.formatButton5 = formatButton5;
        this.formatButton6 = formatButton6;
        this.formatButton7 = formatButton7;
        this.formatButton8 = formatButton8;
        this.formatButton9 = formatButton9;
        this.formatButton10 = formatButton10;
        this.formatButton11 = formatButton11;
        this.formatButton12 = formatButton12;
        this.formatButton13 = formatButton13;
        this.formatButton14 = formatButton14;
        this.formatButton15 = formatButton15;
        this.formatButton16 = formatButton16;
        this.formatButton17 = formatButton17;
        this.editText = editText;
        this.label = label;
        this.divider = divider;
        this.scrollView = scrollView;
        this.toolbarRow = toolbarRow;
        this.horizontalScroll = horizontalScroll;
        this.hintText = hintText;
        this.counterText = counterText;
    }

    /**
     * Returns a plain View because the root is whatever view the caller bound, not a type fixed by
     * the layout.
     */
    public View getRoot() {
        return rootView;
    }

    public static FormattingToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The layout is attached straight into parent and bind then searches parent, so without
        // one there is nothing to hold or find the children; this check fails early with the
        // argument's name.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null parent, this two-argument form attaches the inflated content to parent
        // and returns parent, so the return value is not needed.
        inflater.inflate(AppResourceIdsM.formattingToolbar, parent);
        // bind receives the parent itself, so getRoot on the result hands back the same reference
        // the caller passed in.
        return bind(parent);
    }

    public static FormattingToolbarBinding bind(View view) {
        // id is overwritten before each lookup, so on failure it names the child that was not
        // found; for example, if all seventeen buttons resolve but the edit text lookup returns
        // null, id still holds ViewIds.editText and the message ends with that id's resource name.
        int id;
        // The first required child that is missing is reported after the block.
        missingId:
        {
            // Lookups run in field order: the buttons first, then the edit text, label, divider,
            // the two scroll containers with the row between them, and the hint and counter texts
            // last; only the first absent child is reported, even if several are missing.
            id = ViewIds.formatButton1;
            FormattingButton formatButton1 = (FormattingButton) ViewFinder.findView(view, id);
            if (formatButton1 == null) { break missingId; }
            id = ViewIds.formatButton2;
            FormattingButton formatButton2 = (FormattingButton) ViewFinder.findView(view, id);
            if (formatButton2 == null) { break missingId; }
            id = ViewIds.formatButton3;
            FormattingButton formatButton3 = (FormattingButton) ViewFinder.findView(view, id);
            if (formatButton3 == null) { break missingId; }
            id = ViewIds.formatButton4;
            FormattingButton formatButton4 = (FormattingButton) ViewFinder.findView(view, id);
            if (formatButton4 == null) { break missingId; }
            id = ViewIds.formatButton5;
            FormattingButton formatButton5 = (FormattingButton) ViewFinder.findView(view, id);
            if (formatButton5 == null) { break missingId; }
            id = ViewIds.formatButton6;
            FormattingButton formatButton6 = (FormattingButton) ViewFinder.findView(view, id);
            if (formatButton6 == null) { break missingId; }
            id = ViewIds.formatButton7;
            FormattingButton formatButton7 = (FormattingButton) ViewFinder.findView(view, id);
            if (formatButton7 == null) { break missingId; }
            id = ViewIds.formatButton8;
            FormattingButton formatButton8 = (FormattingButton) ViewFinder.findView(view, id);
            if (formatButton8 == null) { break missingId; }
            id = ViewIds.actionItem3;
            FormattingButton formatButton9 = (FormattingButton) ViewFinder.findView(view, id);
            if (formatButton9 == null) { break missingId; }
            id = ViewIds.formatButton10;
            FormattingButton formatButton10 = (FormattingButton) ViewFinder.findView(view, id);
            if (formatButton10 == null) { break missingId; }
            id = ViewIds.formatButton11;
            FormattingButton formatButton11 = (FormattingButton) ViewFinder.findView(view, id);
            if (formatButton11 == null) { break missingId; }
            id = ViewIds.formatButton12;
            FormattingButton formatButton12 = (FormattingButton) ViewFinder.findView(view, id);
            if (formatButton12 == null) { break missingId; }
            id = ViewIds.formatButton13;
            FormattingButton formatButton13 = (FormattingButton) ViewFinder.findView(view, id);
            if (formatButton13 == null) { break missingId; }
            id = ViewIds.formatButton14;
            FormattingButton formatButton14 = (FormattingButton) ViewFinder.findView(view, id);
            if (formatButton14 == null) { break missingId; }
            id = ViewIds.formatButton15;
            FormattingButton formatButton15 = (FormattingButton) ViewFinder.findView(view, id);
            if (formatButton15 == null) { break missingId; }
            id = ViewIds.formatButton16;
            FormattingButton formatButton16 = (FormattingButton) ViewFinder.findView(view, id);
            if (formatButton16 == null) { break missingId; }
            id = ViewIds.formatButton17;
            FormattingButton formatButton17 = (FormattingButton) ViewFinder.findView(view, id);
            if (formatButton17 == null) { break missingId; }
            id = ViewIds.editText;
            GifCustomEditText editText = (GifCustomEditText) ViewFinder.findView(view, id);
            if (editText == null) { break missingId; }
            id = ViewIds.label;
            BaseTextView label = (BaseTextView) ViewFinder.findView(view, id);
            if (label == null) { break missingId; }
            id = ViewIds.divider;
            CustomSubtleDividerView divider = (CustomSubtleDividerView) ViewFinder.findView(view, id);
            if (divider == null) { break missingId; }
            id = ViewIds.scrollView;
            ScrollView scrollView = (ScrollView) ViewFinder.findView(view, id);
            if (scrollView == null) { break missingId; }
            id = ViewIds.toolbarRow;
            LinearLayout toolbarRow = (LinearLayout) ViewFinder.findView(view, id);
            if (toolbarRow == null) { break missingId; }
            id = ViewIds.horizontalScroll;
            HorizontalScrollView horizontalScroll = (HorizontalScrollView) ViewFinder.findView(view, id);
            if (horizontalScroll == null) { break missingId; }
            id = ViewIds.hintText;
            TextView hintText = (TextView) ViewFinder.findView(view, id);
            if (hintText == null) { break missingId; }
            id = ViewIds.counterText;
            BaseTextView counterText = (BaseTextView) ViewFinder.findView(view, id);
            if (counterText == null) { break missingId; }
            // Reached only when all twenty-five lookups succeeded, so every argument is non-null;
            // the argument order must match the constructor's parameter order exactly, since many
            // parameters share a type and a swap would still compile.
            return new FormattingToolbarBinding(view, formatButton1, formatButton2, formatButton3,
                    formatButton4, formatButton5, formatButton6, formatButton7, formatButton8,
                    formatButton9, formatButton10, formatButton11, formatButton12, formatButton13,
                    formatButton14, formatButton15, formatButton16, formatButton17, editText, label,
                    divider, scrollView, toolbarRow, horizontalScroll, hintText, counterText);
        }
        // Reached only by a break from the block; getResourceName turns the numeric id into the
        // resource's full name so the message is readable.
        String missingId = view.getResources().getResourceName(id);
        // A missing child surfaces as a NullPointerException whose message is the fixed prefix
        // followed by that name, and no binding object is created.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
