package app.dialog;

import app.actor.Actor;
import app.image.ResourceIdsOne;
import app.model2.ItemRequest;
import app.support.DefaultInstanceHolder;
import app.ui.sheet.BaseSheetFragment;
import app.ui.sheet.BaseSheetFragment.SheetItem;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.apache.commons.lang3.StringUtils;

public class ProfileTabsFragment extends BaseSheetFragment {

    @Override
    public void setCallback(SheetItem item) {
        // Post the profile with the chosen feed
        Actor actor = Actor.withUserFeed(getActor(), (String) item.getTag());
        DefaultInstanceHolder.getInstance().post(new ItemRequest(actor, false));
        // Then close this sheet
        dismissAllowingStateLoss();
    }

    @Override
    public void onListReady() {
        // Tags keep their capitalised names; the current feed is matched ignoring case to mark the
        // checked row.
        String currentFeed = getActor().getFeed();
        addItem(new SheetItem(Actor.toSectionRes("overview"), ResourceIdsOne.overviewTab, StringUtils.equalsIgnoreCase("Overview", currentFeed)).withTag("Overview"));
        addItem(new SheetItem(Actor.toSectionRes("posts"), ResourceIdsOne.postsTab, StringUtils.equalsIgnoreCase("Posts", currentFeed)).withTag("Posts"));
        addItem(new SheetItem(Actor.toSectionRes("comments"), ResourceIdsOne.commentsTab, StringUtils.equalsIgnoreCase("Comments", currentFeed)).withTag("Comments"));
        // Saved tabs appear only when the actor id equals the account title, ignoring case.
        if (StringUtils.equalsIgnoreCase(getActor().getActorId(), AccountSingleton.getInstance().getTitle())) {
            // Section resource keys for saved tabs are passed capitalised, unlike the first three.
            addItem(new SheetItem(Actor.toSectionRes("Saved"), ResourceIdsOne.savedTab, StringUtils.equalsIgnoreCase("Saved", currentFeed)).withTag("Saved"));
            addItem(new SheetItem(Actor.toSectionRes("Saved posts"), ResourceIdsOne.savedPostsTab, StringUtils.equalsIgnoreCase("Saved posts", currentFeed)).withTag("Saved posts"));
            addItem(new SheetItem(Actor.toSectionRes("Saved comments"), ResourceIdsOne.savedCommentsTab, StringUtils.equalsIgnoreCase("Saved comments", currentFeed)).withTag("Saved comments"));
        }
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.profileTabsTitle;
    }
}
