/*
 * Edits an actor's display name. When the input is ready, the whole current text is selected and
 * focused with the suggestion dropdown closed. Submitting writes the typed name onto getActor(),
 * posts an ItemRequest through the shared instance and closes the sheet.
 */
package app.dialog;

import app.support.DefaultInstanceHolder;
import app.image.ResourceIdsOne;
import app.model2.ItemRequest;
import app.actor.Actor;
import app.ui.sheet.InputSheetFragment;

public class AutoCompleteInputDialog extends InputSheetFragment {
    @Override
    public void onInputReady() {
        // Selecting from 0 to the text length means the first keystroke replaces the prefilled
        // name instead of appending to it.
        getPrimaryInput().setSelection(0, getPrimaryInput().getText().length());
        getPrimaryInput().dismissDropDown();
        getPrimaryInput().requestFocus();
    }

    @Override
    public void onSubmitSingle(String input) {
        Actor actor = getActor();
        actor.setDisplayName(input);
        // The actor is changed in place before the post, so the request carries the new name.
        DefaultInstanceHolder.getInstance().post(new ItemRequest(actor, false));
        dismissSheet();
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.action_apply;
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.display_name_title;
    }

    @Override
    public int getPrimaryHintResId() {
        return ResourceIdsOne.name_hint;
    }
}
