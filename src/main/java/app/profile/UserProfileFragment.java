/*
 * Shows the profile of an actor that is an instance, a user or a community. The header and about
 * text are filled at once from the held Actor, then a request chosen by actor type fetches it
 * again; the response replaces the user field, rebinds the header and fades in the name and
 * description table. newInstance writes the actor into the arguments, and onViewCreated reads it
 * back and builds the name and about views before the first reloadContent. setUser swaps the actor
 * later. Callbacks check isUsable because onDestroyView clears binding while requests may still be
 * pending.
 */
package app.profile;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;

import app.actor.Actor;

import app.api.CommunityRequest;
import app.api.PersonRequest;
import app.api.SiteRequest2;

import app.fragments2.ToolbarFragment;

import app.image.MarkdownUtils;
import app.image.ResourceIdsOne;

import app.reddit.RedditRequestHelper;

import app.summary.SheetLauncher;

import app.ui.binding.ChipsSheetBinding;

import app.ui.common.ThemeWrapperFactory;

import app.ui.community.SubscribeActionFragment;

import app.util.ContextUtils;
import app.util.DensityUtils;
import app.util.TypefaceCache;

import app.util2.LogUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.other.LargeToolbarDescription;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

import toolbar.PopupMenu2;

/**
 * Serves as both success and error listener for its own requests, so `this` is passed twice when
 * each one is built.
 */
public class UserProfileFragment extends ToolbarFragment implements Response.Listener<Actor>, Response.ErrorListener {

    /**
     * Null from onDestroyView until the next onCreateView; isUsable relies on this.
     */
    ChipsSheetBinding binding;
    /**
     * Created in onViewCreated and filled only in onResponse.
     */
    LargeToolbarDescription nameView;
    /**
     * Added as GONE in onViewCreated; its text is set on every load and every response.
     */
    BaseTextView aboutView;
    /**
     * The actor on screen; replaced by setUser and again by each non-null response.
     */
    Actor user;

    /**
     * Sets each view fully transparent and animates alpha to 1 with the animator's default
     * duration, so a repeat call restarts the fade from 0.
     */
    private void fadeInViews(View... views) {
        for(View view : views) {
            view.setAlpha(0f);
            view.animate().alpha(1).setInterpolator(new FastOutSlowInInterpolator());
        }
    }

    private FragmentManager requireHostManager() {
        return ContextUtils.getFragmentManager(getContext());
    }

    /**
     * Matches the tapped item with equals against the two items made in showMenu. Share sends the
     * actor's label and actor id as text, and subscribe opens SubscribeActionFragment for the
     * current user. Returns true for any item, marking the click handled.
     */
    private boolean onOwnMenuItem(MenuItem shareItem, MenuItem subscribeItem, MenuItem item) {
        if(item.equals(shareItem)) {
            MarkdownUtils.shareText(getActivity(), user.getLabel(), user.getActorId());
        } else if(item.equals(subscribeItem)) {
            SheetLauncher.showForActor(SubscribeActionFragment.class, requireHostManager(), user);
        }
        return true;
    }

    /**
     * Handles the same two items for actors that are not users.
     */
    private boolean onOtherMenuItem(MenuItem shareItem, MenuItem subscribeItem, MenuItem item) {
        if(item.equals(shareItem)) {
            MarkdownUtils.shareText(getActivity(), user.getLabel(), user.getActorId());
        } else if(item.equals(subscribeItem)) {
            SheetLauncher.showForActor(SubscribeActionFragment.class, requireHostManager(), user);
        }
        return true;
    }

    /**
     * Shows what is already known about user, resets the scroll position, image, chips and table,
     * then queues one request whose result arrives in onResponse or onErrorResponse. It writes to
     * binding and aboutView, so it may only run after onViewCreated has built them.
     */
    private void reloadContent() {
        LogUtils.logDebug("LOADING: " + user);
        if(user.isInstance()) {
            binding.headerView.bind(user);
            // Only the instance branch changes the icon's visibility.
            binding.headerView.setIconVisible(false);
            aboutView.setText(user.describe(true));
        } else if(user.isUser()) {
            binding.headerView.bind(user);
            aboutView.setText(user.describe(true));
        } else {
            binding.headerView.bind(user);
            aboutView.setText(user.describe(true));
        }

        // Clears what the previous actor left in scroll position, image, chips and table before
        // the new request runs.
        binding.scrollView.scrollTo(0, 0);
        binding.headerView.clearImage();
        binding.chipsView.clearChips();
        binding.tableView.reset();

        // The request type depends on whether the actor is an instance, a user or a community
        if(user.isInstance()) {
            // Nothing keeps a reference to the request, so its callbacks guard themselves with
            // isUsable.
            RedditRequestHelper.addRequest(new SiteRequest2(user, this, this));
        } else if(user.isUser()) {
            RedditRequestHelper.addRequest(new PersonRequest(user, this, this));
        } else {
            RedditRequestHelper.addRequest(new CommunityRequest(user, this, this));
        }
    }

    /**
     * Stores the actor with saveToBundle and the flag under "drawer_mode". onViewCreated
     * dereferences getArguments(), so a fragment built without these arguments fails there.
     */
    public static UserProfileFragment newInstance(Actor user, boolean useTopPadding) {
        UserProfileFragment fragment = new UserProfileFragment();
        Bundle args = new Bundle();
        user.saveToBundle(args);
        // When true, onViewCreated hides the header's secondary view and removes its top inset.
        args.putBoolean("drawer_mode", useTopPadding);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a new popup with style 5 on every tap and adds two items from string resources.
     * Users' clicks go to onOwnMenuItem and other actors' clicks to onOtherMenuItem. The lambda
     * captures both item objects to compare against the clicked one.
     */
    private void showMenu(View anchorView) {
        if(user.isUser()) {
            PopupMenu2 popupMenu = ThemeWrapperFactory.createPopupMenuWithStyle(anchorView, 5);

            MenuItem shareItem = popupMenu.getMenu().add(ResourceIdsOne.share);

            MenuItem subscribeItem = popupMenu.getMenu().add(ResourceIdsOne.subscribe);
            popupMenu.setOnMenuItemClickListener(event -> onOwnMenuItem(shareItem, subscribeItem, event));
            popupMenu.show();
        } else {
            PopupMenu2 popupMenu = ThemeWrapperFactory.createPopupMenuWithStyle(anchorView, 5);

            MenuItem shareItem = popupMenu.getMenu().add(ResourceIdsOne.share);
            MenuItem subscribeItem = popupMenu.getMenu().add(ResourceIdsOne.subscribe);
            popupMenu.setOnMenuItemClickListener(event -> onOtherMenuItem(shareItem, subscribeItem, event));
            popupMenu.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment framework adds the returned root itself.
        binding = ChipsSheetBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding lets late request callbacks see, through isUsable, that the view is
        // gone.
        binding = null;
    }

    /**
     * ObjectUtils.equals treats two nulls as equal, so an equal actor or a repeated null skips the
     * reload. Any other value reloads, which needs the views from onViewCreated.
     */
    public void setUser(Actor instance) {
        if(ObjectUtils.equals(user, instance)) return;
        user = instance;
        reloadContent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Always takes the actor from the arguments, so a recreated view starts again from that
        // actor even if setUser changed it earlier.
        user = Actor.fromBundle(getArguments());

        if(getArguments().getBoolean("drawer_mode")) {
            binding.headerView.setSecondaryVisible(false);
            binding.headerView.removeTopInset();
        }

        binding.chipsView.refreshChips();
        binding.headerView.setIconVisible(true);
        binding.headerView.setCloseVisible(true);
        // The close button is wired to showMenu, which anchors the popup on the clicked view.
        binding.headerView.setCloseClickListener(this::showMenu);
        binding.tableView.setForeground(null);
        binding.tableView.setBackground(null);
        binding.tableView.hideBorder();
        binding.tableView.hideDivider();

        nameView = new LargeToolbarDescription(getContext(), 9, 1, 2);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        nameView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams nameParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        nameParams.gravity = Gravity.CENTER_HORIZONTAL;
        nameParams.topMargin = DensityUtils.dpToPx(4);
        nameView.setLayoutParams(nameParams);
        binding.headerView.addBodyView(nameView);

        // Unlike nameView, it uses 16dip text and typeface 11 and starts GONE. Both are centred
        // horizontally with a 4dp top margin converted to pixels.
        aboutView = new LargeToolbarDescription(getContext(), 9, 1, 2);
        aboutView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        aboutView.setTypeface(TypefaceCache.getTypeface(11));
        LinearLayout.LayoutParams aboutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        aboutParams.gravity = Gravity.CENTER_HORIZONTAL;
        aboutParams.topMargin = DensityUtils.dpToPx(4);
        aboutView.setLayoutParams(aboutParams);
        aboutView.setVisibility(View.GONE);
        binding.headerView.addBodyView(aboutView);

        // Runs only once binding, nameView and aboutView all exist, since reloadContent writes to
        // them.
        reloadContent();
    }

    @Override
    public boolean isUsable() {
        // The added binding check makes callbacks that arrive after onDestroyView return early
        // instead of touching null views.
        return super.isUsable() && binding != null;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if(!isUsable()) return;

        LogUtils.logDebug("ERROR: " + error);
        // The numbers separate a request error (1) from a null response (2).
        binding.tableView.setHtmlText("Error loading about (1)");
    }

    @Override
    public void onResponse(Actor object) {
        if(!isUsable()) return;

        if(object == null) {
            binding.tableView.setHtmlText("Error loading about (2)");
        } else {
            // Menu actions and setUser's equality check then use the fetched actor.
            user = object;

            if(user.isUser()) {
                // The literal "age" is passed as the last argument.
                nameView.bindPersonStats(user, user.getPostCount(), user.getCommentCount(), "age");
                // A null or empty user description falls back to a fixed sentence, while other
                // actor types pass their description through unchanged.
                if(StringUtils.isNotEmpty(user.description)) {
                    binding.tableView.setHtmlText(user.description);
                } else {
                    binding.tableView.setHtmlText("This user has no public description");
                }
            } else {
                nameView.bindPerson(user);
                binding.tableView.setHtmlText(user.description);
            }

            binding.headerView.bind(user);

            aboutView.setText(user.describe(true));

            // Only nameView and the table fade in, and the header and aboutView update without
            // animation.
            fadeInViews(nameView, binding.tableView);
        }
    }
}
