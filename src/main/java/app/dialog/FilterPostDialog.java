/*
 * Lists filter choices for the post passed in arguments and adds the chosen one to FilterManager.
 * onListReady() builds the items and keeps each one in a field. setCallback() matches the tapped
 * item against those fields to pick the filter type and value, then shows a toast and logs it.
 * Every tap closes the sheet, including one that matches no field.
 */
package app.dialog;

import android.os.Bundle;

import org.apache.commons.lang3.StringUtils;

import app.util2.LogUtils;
import app.db.entity.Thing;
import app.image.ResourceIdsOne;
import app.actor.Actor;
import app.ui.common.ToastUtils;
import app.ui.sheet.BaseSheetFragment;
import app.util.FilterManager;
import app.url.HostExtractor;

public class FilterPostDialog extends BaseSheetFragment {
    /**
     * Set in validateArguments(). onListReady() and setCallback() dereference it without a null
     * check.
     */
    Thing post;
    /**
     * The item fields stay null until onListReady() adds them. userInstanceFilter stays null when
     * the community and user names match, and domainFilter stays null when the domain is empty.
     * equals() against null is false, so those branches never fire.
     */
    SheetItem instanceFilter;
    SheetItem userInstanceFilter;
    SheetItem communityFilter;
    SheetItem userFilter;
    SheetItem domainFilter;


    public static Bundle newArguments(Thing post) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("Post", post);
        return arguments;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void validateArguments() {
        post = (Thing) getArguments().getSerializable("Post");
    }

    @Override
    public void setCallback(SheetItem item) {
        // Matching is by equals() against the values addItem() returned, so the same objects must
        // be handed back here on a tap.
        if (item.equals(communityFilter)) {
            FilterManager.getInstance().addFilter(2, post.getCommunityActorId());
            ToastUtils.showToast(ResourceIdsOne.filter_added);
            LogUtils.logDebugTagged("LemmyFilters", "Community filter added: " + post.getCommunityActorId());
        } else if (item.equals(userFilter)) {
            FilterManager.getInstance().addFilter(3, post.getUserActorId());
            ToastUtils.showToast(ResourceIdsOne.filter_added);
            LogUtils.logDebugTagged("LemmyFilters", "User filter added: " + post.getUserActorId());
        } else if (item.equals(domainFilter)) {
            FilterManager.getInstance().addFilter(1, post.getDomain());
            ToastUtils.showToast(ResourceIdsOne.filter_added);
            LogUtils.logDebugTagged("LemmyFilters", "Domain filter added: " + post.getDomain());
        } else if (item.equals(instanceFilter)) {
            // This instance filter stores post.getCommunityName() with type 4. The user-side
            // branch below also uses type 4 but stores the host parsed from the user's actor id.
            FilterManager.getInstance().addFilter(4, post.getCommunityName());
            ToastUtils.showToast(ResourceIdsOne.filter_added);
            LogUtils.logDebugTagged("LemmyFilters", "Instance filter added: " + post.getCommunityName());
        } else if (item.equals(userInstanceFilter)) {
            FilterManager.getInstance().addFilter(4, HostExtractor.extractHost(post.getUserActorId()));
            ToastUtils.showToast(ResourceIdsOne.filter_added);
            LogUtils.logDebugTagged("LemmyFilters", "Instance filter added: " + HostExtractor.extractHost(post.getUserActorId()));
        }
        dismissSheet();
    }

    @Override
    public void onListReady() {
        communityFilter = addItem(new ProfileItem(ResourceIdsOne.filter_community, post.getCommunityLink()));
        userFilter = addItem(new ProfileItem(ResourceIdsOne.filter_user, post.getUserLink()));
        // When both links share a name, one instance item covers both and userInstanceFilter stays
        // unset. Otherwise one item is added per side, the user's first.
        if (StringUtils.equals(post.getCommunityLink().getName(), post.getUserLink().getName())) {
            instanceFilter = addItem(new ProfileItem(ResourceIdsOne.filter_instance, Actor.createInstance(post.getUserLink().getName())));
        } else {
            userInstanceFilter = addItem(new ProfileItem(ResourceIdsOne.filter_instance, Actor.createInstance(post.getUserLink().getName())));
            instanceFilter = addItem(new ProfileItem(ResourceIdsOne.filter_instance, Actor.createInstance(post.getCommunityLink().getName())));
        }
        // Only a non-empty domain gets an item. The SiteItem shows post.getUrl2() together with
        // the domain.
        if (StringUtils.isNotEmpty(post.getDomain())) {
            domainFilter = addItem(new SiteItem(ResourceIdsOne.filter_domain, post.getUrl2(), post.getDomain()));
        }
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.filter_title;
    }
}
