/*
 * Input sheet for filtering by author. createArguments packs an author list, validateArguments
 * reads it back, and the list feeds the input's suggestions. The submitted text is posted on the
 * shared event holder as a UrlHolder, and then the sheet closes.
 */
package app.dialog;

import android.os.Bundle;

import java.util.ArrayList;

import app.image.ResourceIdsOne;
import app.model2.UrlHolder;
import app.support.DefaultInstanceHolder;
import app.ui.sheet.InputSheetFragment;

public class AuthorsFragment extends InputSheetFragment {
    ArrayList authors;

    public static Bundle createArguments(ArrayList authors) {
        Bundle args = new Bundle();
        // The "authors" key must match the one read in validateArguments.
        args.putSerializable("authors", authors);

        return args;
    }

    @Override
    public void onSubmitSingle(String s) {
        DefaultInstanceHolder.getInstance().post(new UrlHolder(s));
        dismissSheet();
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.filter;
    }

    @Override
    public void validateArguments() {
        authors = (ArrayList) requireArgs().getSerializable("authors");
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.filter;
    }

    @Override
    public int getPrimaryHintResId() {
        return ResourceIdsOne.authorHint;
    }

    @Override
    public String[] getPrimarySuggestions() {
        // A null or empty list returns null, so no suggestions are shown. Otherwise the elements
        // are copied into a String[], so each element must be a String or toArray throws
        // ArrayStoreException.
        if (authors != null && authors.size() > 0) {
            String[] values = new String[authors.size()];
            authors.toArray(values);

            return values;
        }

        return null;
    }
}
