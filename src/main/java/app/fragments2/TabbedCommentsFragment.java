/*
 * Hosts several CommentsFragments as children in one container, one per Thing, next to a row of
 * chips. Each fragment is tagged with its Thing's id and each chip carries the same id as its tag;
 * every lookup between chip and fragment goes through that shared id. showComments is the entry
 * point. It either adds a selected chip and a new fragment, or hides everything and re-selects an
 * existing tab. Chip taps switch the shown fragment, and the close icon removes the pair. After
 * recreation, restoreTabs rebuilds the chips from the surviving child fragments.
 */
package app.fragments2;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.chip.ChipGroup;

import app.lists.ActorIconCache;
import chips.ContentChipView;
import app.util2.LogUtils;
import app.db.entity.Thing;
import app.image.AppResourceIdsM;
import app.image.ResourceIds;
import app.image.ViewIds;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.comments.tabbed.CommentsTabbedScrollView;

import java.util.ArrayList;

import com.bumptech.glide.request.transition.Transition;

import org.apache.commons.lang3.StringUtils;

public class TabbedCommentsFragment extends BaseFragment {
    CommentsTabbedScrollView scrollView;
    ChipGroup chipGroup;

    /**
     * Removes every tabbed fragment in one transaction and runs it at once with
     * executePendingTransactions. Without that, hasFragment in showComments could still find a
     * pending-removed fragment by the same tag.
     */
    private void removeAllTabs() {
        LogUtils.logDebugTagged("TabbedCommentsFragment", "Removing all: " + chipGroup.getChildCount());

        FragmentManager fm = getChildFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();

        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            ContentChipView chip = (ContentChipView) chipGroup.getChildAt(i);

            chip.setSelected(false);

            CommentsFragment commentsFragment = (CommentsFragment) fm.findFragmentByTag((String) chip.getTag());

            LogUtils.logDebugTagged("TabbedCommentsFragment", "Hiding: " + commentsFragment);

            transaction = transaction.remove(commentsFragment);
        }

        transaction.commitAllowingStateLoss();

        fm.executePendingTransactions();

        chipGroup.removeAllViews();
    }

    /**
     * commit() is asynchronous, so the fragment stays findable by tag until the transaction runs.
     */
    private void removeCommentsFragment(String id) {
        FragmentManager fm = getChildFragmentManager();

        CommentsFragment fragment = (CommentsFragment) fm.findFragmentByTag(id);

        LogUtils.logDebugTagged("TabbedCommentsFragment", "Removing comments fragment: " + fragment);

        fm.beginTransaction().remove(fragment).commit();
    }

    /**
     * Rebuilds chips from the child CommentsFragments kept across recreation. A chip starts
     * selected when its fragment's isHidden() is false.
     */
    private void restoreTabs() {
        ArrayList<Fragment> children = new ArrayList<>(getChildFragmentManager().getFragments());

        if (children.size() > 0) {
            for (Fragment fragment : children) {
                if (fragment instanceof CommentsFragment) {
                    CommentsFragment commentsFragment = (CommentsFragment) fragment;

                    LogUtils.logDebugTagged("TabbedCommentsFragment", "Restoring comments fragment: " + fragment);

                    // addChip inserts at index 0, so the chip order is reversed. Fragments [A, B]
                    // give chips [B, A].
                    addChip(commentsFragment.presenter.getSelectedMessage(), !fragment.isHidden());
                }
            }
        } else {
            LogUtils.logDebugTagged("TabbedCommentsFragment", "No fragment chips restored");
        }
    }

    /**
     * Selects and shows only the matching tab. It leaves the others as they are, so callers hide
     * everything first.
     */
    private void selectTab(Thing thing) {
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            ContentChipView chip = (ContentChipView) chipGroup.getChildAt(i);
            String id = (String) chip.getTag();

            if (StringUtils.equals(thing.get_id(), id)) {
                chip.setSelected(true);

                showCommentsFragment(id);
            }
        }
    }

    private void showCommentsFragment(String id) {
        FragmentManager fm = getChildFragmentManager();

        CommentsFragment fragment = (CommentsFragment) fm.findFragmentByTag(id);

        LogUtils.logDebugTagged("TabbedCommentsFragment", "Showing comments fragment: " + fragment);

        fm.beginTransaction().show(fragment).commit();
    }

    /**
     * The row is visible only when there is at least one chip and tabletTabs is on. With 3 chips
     * and the setting off, the row is gone.
     */
    private void updateScrollVisibility() {
        if (chipGroup.getChildCount() > 0 && SettingsSingleton.getSettings().tabletTabs) {
            scrollView.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Tagged with the Thing's id so hasFragment and the chip tags can find it. The sort order
     * comes from the current settings.
     */
    private void addCommentsFragment(Thing thing) {
        CommentsFragment fragment = CommentsFragment.newInstance(
                thing, SettingsSingleton.getSettings().commentSort, false
        );

        LogUtils.logDebugTagged("TabbedCommentsFragment", "Adding comments fragment: " + fragment);

        getChildFragmentManager().beginTransaction().add(
                ViewIds.comments_container, fragment, thing.get_id()
        ).commit();
    }

    private void addChip(Thing thing, boolean selected) {
        ContentChipView chip = new ContentChipView(getContext());

        chip.setSelected(selected);
        chip.setCloseIconVisible(true);

        chip.setCloseIconResource(ResourceIds.chip_icon);

        chip.setTag(thing.get_id());

        // The title is cut to 12 characters and gets an ellipsis only when it was longer.
        // "Announcements today" becomes "Announcement…", and a 12-character title stays unchanged.
        String text = StringUtils.substring(
                thing.getTitleRaw(), 0, Math.min(12, thing.getTitleRaw().length())
        );

        chip.setText(text.length() < thing.getTitleRaw().length() ? text + "\u2026" : text);
        chip.setOnClickListener(v -> onChipClicked(thing, chip, v));
        // The close icon, not a long press, triggers onChipLongClicked.
        chip.setOnCloseIconClickListener(v -> onChipLongClicked(thing, v));

        // The community icon comes from the cache. When found, Glide loads it asynchronously with
        // a circle crop and sets it on the chip when ready; otherwise the chip has no icon.
        String iconUrl = ActorIconCache.getInstance().getIcon(thing.getCommunityActorId());

        if (StringUtils.isNotEmpty(iconUrl)) {
            RequestBuilder builder = (RequestBuilder) Glide.with(LemmyApplication.getAppContext()).load(
                    iconUrl
            ).circleCrop();

            builder.into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, Transition t) {
                    applyIcon((Drawable) resource, t);
                }

                public void applyIcon(Drawable resource, Transition transition) {
                    chip.setChipIcon(resource);
                }
            });
        }

        // The newest chip goes first, so selectFirstTab picks the most recently added tab.
        chipGroup.addView(chip, 0);

        updateScrollVisibility();
    }

    private boolean hasFragment(Thing thing) {
        FragmentManager fm = getChildFragmentManager();

        Fragment fragment = fm.findFragmentByTag(thing.get_id());

        return fragment != null;
    }

    /**
     * Deselects every chip and hides each fragment in a single transaction.
     */
    private void hideAllFragments() {
        LogUtils.logDebugTagged("TabbedCommentsFragment", "Hiding all: " + chipGroup.getChildCount());

        FragmentManager fm = getChildFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();

        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            ContentChipView chip = (ContentChipView) chipGroup.getChildAt(i);

            chip.setSelected(false);

            CommentsFragment fragment = (CommentsFragment) fm.findFragmentByTag((String) chip.getTag());

            LogUtils.logDebugTagged("TabbedCommentsFragment", "Hiding: " + fragment);

            transaction = transaction.hide(fragment);
        }

        transaction.commit();
    }

    private boolean isAnyTabSelected() {
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            ContentChipView chip = (ContentChipView) chipGroup.getChildAt(i);

            if (chip.isSelected()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Both transactions commit in order, so the chosen fragment ends up shown after all the others
     * are hidden.
     */
    private void onChipClicked(Thing thing, ContentChipView chip, View v) {
        hideAllFragments();

        showCommentsFragment(thing.get_id());

        chip.setSelected(true);
    }

    /**
     * When the closed chip was the selected one, the first remaining chip takes over; if none
     * remain, nothing is shown.
     */
    private void onChipLongClicked(Thing thing, View v) {
        removeTab(thing);

        if (!isAnyTabSelected()) {
            selectFirstTab();
        }
    }

    /**
     * Removes only the first chip with a matching id, together with its fragment. With no match,
     * only the row visibility is updated.
     */
    public void removeTab(Thing thing) {
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            ContentChipView chip = (ContentChipView) chipGroup.getChildAt(i);
            String id = (String) chip.getTag();

            if (StringUtils.equals(thing.get_id(), id)) {
                removeCommentsFragment(id);

                chipGroup.removeView(chip);

                break;
            }
        }

        updateScrollVisibility();
    }

    /**
     * Does nothing when no chips are left.
     */
    public void selectFirstTab() {
        if (chipGroup.getChildCount() > 0) {
            ContentChipView firstTab = (ContentChipView) chipGroup.getChildAt(0);

            firstTab.setSelected(true);

            String id = (String) firstTab.getTag();

            showCommentsFragment(id);
        }
    }

    public int getLayoutId() {
        return AppResourceIdsM.fragment_tabbed_comments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        scrollView = (CommentsTabbedScrollView) view.findViewById(ViewIds.tabs_scroll_view);
        chipGroup = (ChipGroup) view.findViewById(ViewIds.tabs_chip_group);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Child fragments survive recreation through the FragmentManager but chips do not, so
        // chips are rebuilt only when there is saved state.
        if (savedInstanceState != null) {
            restoreTabs();
        }
    }

    public void showComments(Thing thing) {
        // Without tablet tabs only one tab is kept, by clearing all the old ones first.
        if (!SettingsSingleton.getSettings().tabletTabs) {
            removeAllTabs();
        }

        if (hasFragment(thing)) {
            hideAllFragments();

            selectTab(thing);
        } else {
            // A newly added fragment is visible by default, so hiding the rest leaves only the new
            // tab shown.
            hideAllFragments();

            addChip(thing, true);

            addCommentsFragment(thing);
        }
    }
}
