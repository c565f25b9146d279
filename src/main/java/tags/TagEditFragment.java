/*
 * Two-field input sheet that adds or edits a tag, where the first field holds a username and the
 * second the tag text. validateArguments copies the values from createArguments into fields.
 * onInputReady and getTitle read those fields, so they see null until validateArguments has run.
 * When a username was passed in, its field is filled, disabled and hidden, leaving only the tag to
 * type. A passed-in tag switches the title from add to edit. Submitting dismisses the sheet and
 * hands both values to TagManager for the current account.
 */
package tags;

import android.os.Bundle;
import android.view.View;

import app.image.ResourceIdsOne;
import app.lists.ActorIconCache;
import app.lists.TagManager;
import app.ui.sheet.InputSheetFragment;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.apache.commons.lang3.StringUtils;

public class TagEditFragment extends InputSheetFragment {

    private String username;
    private String tag;

    public static Bundle createArguments(String username, String tag) {
        Bundle b = new Bundle();

        // Null or empty values are left out, so getString later returns null for them and the
        // sheet treats them as absent.
        if (StringUtils.isNotEmpty(username)) {
            b.putString("username", username);
        }
        if (StringUtils.isNotEmpty(tag)) {
            b.putString("tag", tag);
        }

        return b;
    }

    @Override
    public void onInputReady() {
        if (StringUtils.isNotEmpty(username)) {
            getPrimaryInputLayout().setVisibility(View.GONE);
            // The field is hidden but still filled, so the primary input holds the username.
            getPrimaryInput().setText(username);
            getSecondaryInputLayout().requestFocus();
        }

        if (StringUtils.isNotEmpty(tag)) {
            getSecondaryInput().setText(tag);
            getSecondaryInputLayout().requestFocus();
        }

        // The username field is disabled only when it was prefilled.
        getPrimaryInput().setEnabled(StringUtils.isEmpty(username));
    }

    @Override
    public void onSubmitDual(String primary, String secondary) {
        // The sheet is dismissed before addTag runs, and neither value is checked here.
        dismissAllowingStateLoss();
        TagManager.getInstance().addTag(AccountSingleton.getInstance().getActorId(), primary, secondary);
    }

    @Override
    public boolean isDualInput() {
        return true;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.tagEditActionIcon;
    }

    @Override
    public void validateArguments() {
        username = getArguments().getString("username");
        tag = getArguments().getString("tag");
    }

    @Override
    public int getTitle() {
        return StringUtils.isNotEmpty(tag) ? ResourceIdsOne.editTagTitle : ResourceIdsOne.addTagTitle;
    }

    @Override
    public int getPrimaryHintResId() {
        return ResourceIdsOne.tagEditMenu;
    }

    @Override
    public String[] getPrimarySuggestions() {
        return ActorIconCache.getInstance().getActorNames();
    }

    @Override
    public int getSecondaryHintResId() {
        return ResourceIdsOne.tagHint;
    }
}
