/*
 * Inflates the editor screen layout and holds references to four required child views in one
 * immutable object. inflate never lets the inflater attach the view; it adds the view to the
 * parent itself only when asked, then passes the inflated view to bind. bind can also be called on
 * an existing view. It looks up each child in a fixed order and fails on the first one that is
 * absent, so an instance exists only when every field is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import lookup.ViewFinder;
import io.sellalio.lemmy_sync.ui.views.core.MaterialYouToolbar;
import io.sellalio.lemmy_sync.ui.views.editor.EditorView;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomEditText;
import io.sellalio.lemmy_sync.ui.views.responsive.EditFrameLayout;

public final class EditorScreenBinding {

    /**
     * Kept private and returned by getRoot; bind casts the view it receives to EditFrameLayout, so
     * the layout's root must be of that type.
     */
    private final EditFrameLayout rootView;

    public final EditorView editor;

    public final LinearLayout container;

    public final MaterialYouToolbar toolbar;

    public final CustomEditText textInput;

    private EditorScreenBinding(EditFrameLayout rootView, EditorView editor, LinearLayout container,
            MaterialYouToolbar toolbar, CustomEditText textInput) {
        this.rootView = rootView;
        this.editor = editor;
        this.container = container;
        this.toolbar = toolbar;
        this.textInput = textInput;
    }

    public EditFrameLayout getRoot() {
        return rootView;
    }

    public static EditorScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent is still passed with attach set to false so the inflater can build layout params
        // for the root; when attachToParent is true, parent must be non-null, since addView is
        // called on it.
        View view = inflater.inflate(AppResourceIdsM.editorScreen, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static EditorScreenBinding bind(View view) {
        // id is reassigned before every lookup, so when a lookup fails it still holds the id of
        // the absent child, which the code after the block turns into a readable name.
        int id;
        // The first required child that is missing is reported after the block.
        missingId:
        {
            id = ViewIds.editor;
            EditorView editor = (EditorView) ViewFinder.findView(view, id);
            if (editor == null) { break missingId; }
            id = ViewIds.editorContainer;
            LinearLayout container = (LinearLayout) ViewFinder.findView(view, id);
            if (container == null) { break missingId; }
            id = ViewIds.toolbar;
            MaterialYouToolbar toolbar = (MaterialYouToolbar) ViewFinder.findView(view, id);
            if (toolbar == null) { break missingId; }
            id = ViewIds.textInput;
            CustomEditText textInput = (CustomEditText) ViewFinder.findView(view, id);
            if (textInput == null) { break missingId; }
            return new EditorScreenBinding((EditFrameLayout) view, editor, container, toolbar, textInput);
        }
        // Reached only through a break; getResourceName resolves the numeric id to its full
        // resource name for the exception message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
