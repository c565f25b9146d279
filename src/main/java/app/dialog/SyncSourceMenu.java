/*
 * Single-input sheet that adds a tag. onInputReady turns off suggestions after the base setup.
 * onSubmitSingle stores the value through TagManager, notifies observers of
 * LemmyProvider.MULTIPLE_POSTS_URI, posts a PaintChangedEvent to DefaultInstanceHolder's instance
 * and dismisses.
 */
package app.dialog;

import app.image.ResourceIdsOne;
import app.lists.TagManager;
import app.support.DefaultInstanceHolder;
import app.ui.sheet.InputSheetFragment;
import app.util.PaintChangedEvent;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

public class SyncSourceMenu extends InputSheetFragment {

    @Override
    public int getTitle() {
        return ResourceIdsOne.addTagTitle;
    }

    @Override
    public int getIcon() {
        return ResourceIdsOne.addTagLabel;
    }

    @Override
    public int getCount() {
        return ResourceIdsOne.addTagLabel;
    }

    @Override
    public void onInputReady() {
        super.onInputReady();
        disableSuggestions();
    }

    @Override
    public void onSubmitSingle(String value) {

        // The tag is stored for the current actor and getUser().
        TagManager.getInstance().addTag(AccountSingleton.getInstance().getActorId(), getUser(), value);
        // Observers registered on MULTIPLE_POSTS_URI are told the data changed; null means no
        // observer is excluded from the notification.
        getActivity().getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);

        DefaultInstanceHolder.getInstance().post(new PaintChangedEvent());
        dismissAllowingStateLoss();

    }

}
