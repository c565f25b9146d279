/*
 * Compact toolbar for the posts screen with a title, a detail line and either a plain icon or an
 * actor avatar. setContent records the section, actor, name and subtitle and writes the title and
 * detail for that section. The static openSection and openSectionForPost turn a section number
 * into a bottom sheet and are also used by PostsLargeCommunityToolbarView. A tap on the whole bar
 * posts a scroll-to-top event when quick scroll is enabled, a long press posts a
 * ToolbarLongPressEvent, and taps or long presses on the content area open the section's sheets.
 * Text and icon tint follow MonetColors and are reapplied on onStateChanged.
 */
package io.sellalio.lemmy_sync.sections.posts.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.actor.Actor;

import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.image.ViewIds;

import app.fragments2.MessagingFragment;

import app.support.DefaultInstanceHolder;

import app.ui.common.MonetColors;

import app.util.ContextUtils;
import app.util.DensityUtils;
import app.util.SortLabels;

import app.summary.SearchFragment;
import app.summary.SheetLauncher;

import app.dialog.AutoCompleteInputDialog;
import app.dialog.CacheSizeMenu;
import app.dialog.ProfileTabsFragment;

import app.scrolling.ScrollToTopEvent;
import events.ToolbarLongPressEvent;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.core.ActorView;

import app.video.VideoStateListener;

public class PostsSmallSubredditToolbarView extends FrameLayout implements VideoStateListener {
    private TextView titleView;
    private TextView detailView;
    private LinearLayout contentLayout;
    private ImageView iconView;
    private Actor post;
    public ActorView actorView;
    private String actorName;
    private String subtitle;
    private int section;

    public PostsSmallSubredditToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, AppResourceIdsM.POSTS_SMALL_SUBREDDIT_TOOLBAR, this);

        actorView = findViewById(ViewIds.ACTOR_VIEW);
        contentLayout = findViewById(ViewIds.CONTENT_LAYOUT);
        titleView = findViewById(ViewIds.SUBREDDIT_TITLE_VIEW);
        iconView = findViewById(ViewIds.ICON_VIEW);
        detailView = findViewById(ViewIds.DETAIL_VIEW);

        setOnClickListener(this::onRootClick);
        // Returning false leaves the long press unconsumed after the event is posted.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DefaultInstanceHolder.getInstance().post(new ToolbarLongPressEvent());
                return false;
            }
        });

        contentLayout.setOnClickListener(this::onContentClick);
        contentLayout.setOnLongClickListener(this::onContentLongClick);

        applyTextColors();
    }

    private void onRootClick(View view) {
        scrollPostsToTop();
    }

    private void onContentClick(View view) {
        // Section 3 is skipped because openSection throws for it.
        if (section != 3) {
            openSection(getContext(), section, post);
        }
    }

    private boolean onContentLongClick(View view) {
        // Skips only section 0 with no actor, since that branch calls post.isSearch(); the other
        // sections never touch post. The long press is always consumed.
        if (post != null || section != 0) {
            openSectionForPost(getContext(), section, post);
        }
        return true;
    }

    private void scrollPostsToTop() {
        // Quick scroll is opt-in: with the setting off, a tap on the bar does nothing.
        if (!SettingsSingleton.getSettings().postsQuickScroll) {
            return;
        }

        DefaultInstanceHolder.getInstance().post(new ScrollToTopEvent());
    }

    private void applyTextColors() {
        titleView.setTextColor(MonetColors.getPrimaryTextColor());
        detailView.setTextColor(MonetColors.getPrimaryTextColor());
        iconView.setColorFilter(MonetColors.getPrimaryTextColor());
    }

    /**
     * Returns silently when the activity is busy or no FragmentManager is found. Section 1 opens
     * the profile tabs for the actor, 0 opens an expanded search, 2 opens the cache size menu, and
     * any other value, including 3, throws.
     */
    public static void openSection(Context context, int section, Actor post) {
        if (ContextUtils.isActivityBusy(context)) {
            return;
        }

        FragmentManager fm = ContextUtils.getFragmentManager(context);
        if (fm == null) {
            return;
        }

        if (section == 1) {
            SheetLauncher.showForActor(ProfileTabsFragment.class, fm, post);
        } else if (section == 0) {
            SheetLauncher.show(SearchFragment.class, fm, SearchFragment.expandedArgs(true));
        } else if (section == 2) {
            SheetLauncher.showWithoutArgs(CacheSizeMenu.class, fm);
        } else {
            throw new RuntimeException("Unsupported section: " + section);
        }
    }

    /**
     * Only section 0 with a search actor opens anything, the autocomplete input; sections 1, 2 and
     * 3 are accepted and do nothing, and other values throw. post must not be null in section 0.
     */
    public static void openSectionForPost(Context context, int section, Actor post) {
        if (ContextUtils.isActivityBusy(context)) {
            return;
        }

        FragmentManager fm = ContextUtils.getFragmentManager(context);
        if (fm == null) {
            return;
        }

        if (section == 2 || section == 3 || section == 1) {
            // Nothing to open for these sections
        } else if (section == 0) {
            if (post.isSearch()) {
                SheetLauncher.showForActor(AutoCompleteInputDialog.class, fm, post);
            }
        } else {
            throw new RuntimeException("Unsupported section");
        }
    }

    public String getActorName() {
        return actorName;
    }

    public Actor getPost() {
        return post;
    }

    public ActorView getActorView() {
        return actorView;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public void onStateChanged() {
        applyTextColors();
    }

    public TextView getDetailView() {
        return detailView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Hides the plain icon and, depending on the communityIcons setting, either shows the avatar
     * with a 48 dp left margin on the content or hides it and uses 16 dp.
     */
    public void showCommunityIcon(String actorName) {
        iconView.setVisibility(View.GONE);

        if (SettingsSingleton.getSettings().communityIcons) {
            actorView.setVisibility(View.VISIBLE);
            actorView.setCommunity(actorName);

            FrameLayout.LayoutParams layoutParams = (LayoutParams) contentLayout.getLayoutParams();
            layoutParams.leftMargin = DensityUtils.dpToPxInt(48);
        } else {
            actorView.setVisibility(View.GONE);

            FrameLayout.LayoutParams layoutParams = (LayoutParams) contentLayout.getLayoutParams();
            layoutParams.leftMargin = DensityUtils.dpToPxInt(16);
        }
    }

    /**
     * All four arguments are stored before the section checks, so the getters and click handlers
     * see the new values even when a branch below throws.
     */
    public void setContent(int section, Actor post, String actorName, String subtitle) {
        this.section = section;
        this.post = post;
        this.actorName = actorName;
        this.subtitle = subtitle;

        // Uses the messaging fragment's item count, or 0 when no fragment is found, to pick one of
        // eight detail labels for counts 0 to 7; e.g. 3 gives SORT_LABEL_3, and 8 or more throws.
        if (section == 2) {
            MessagingFragment mf = ContextUtils.getMessagingFragment(getContext());
            int position = 0;
            if (mf != null) {
                position = mf.getItemCount();
            }

            titleView.setText(ResourceIdsOne.INBOX_TITLE);

            int icon;
            if (position == 0) {
                icon = ResourceIdsOne.SORT_LABEL_0;
            } else if (position == 1) {
                icon = ResourceIdsOne.SORT_LABEL_1;
            } else if (position == 2) {
                icon = ResourceIdsOne.SORT_LABEL_2;
            } else if (position == 3) {
                icon = ResourceIdsOne.SORT_LABEL_3;
            } else if (position == 4) {
                icon = ResourceIdsOne.SORT_LABEL_4;
            } else if (position == 5) {
                icon = ResourceIdsOne.SORT_LABEL_5;
            } else if (position == 6) {
                icon = ResourceIdsOne.SORT_LABEL_6;
            } else if (position == 7) {
                icon = ResourceIdsOne.SORT_LABEL_7;
            } else {
                throw new RuntimeException("Unsupported section");
            }

            // Passing an int makes the TextView treat it as a string resource id.
            detailView.setText(icon);
        } else if (section == 1) {
            titleView.setText(post.getLabel());
            detailView.setText(post.getFeed());
        } else if (section == 0) {
            // Search actors show the quoted label and their search feed; other actors get the
            // label plus a sort and time line built from actorName and subtitle.
            if (post.isSearch()) {
                titleView.setText('"' + post.getLabel() + '"');
                detailView.setText(post.getSearchFeed());
            } else {
                titleView.setText(post.getLabel());
                setFormattedSubtitle(actorName, subtitle);
            }
        } else if (section != 3) {
            throw new RuntimeException("Unsupported section");
        }
    }

    public void setFormattedSubtitle(String name, String sort) {
        detailView.setText(SortLabels.getSortAndTimeLabel(name, sort));
    }

    public void setDetail(String count) {
        detailView.setText(count);
    }

    /**
     * Clearing post makes a later content long press in section 0 do nothing.
     */
    public void setTitleOnly(String title) {
        this.post = null;
        titleView.setText(title);
    }

    /**
     * Loads the community's icon URL into the actor view; a null or empty URL leaves it as it is.
     */
    public void setIcon(String iconUrl) {
        if (iconUrl != null && !iconUrl.isEmpty()) {
            actorView.loadIconUrl(iconUrl);
        }
    }

    /**
     * Unlike showCommunityIcon, this always shows the avatar, bound with setUser, and always
     * applies the 48 dp margin, whatever the communityIcons setting.
     */
    public void setCommunityIconUrl(String actorName) {
        iconView.setVisibility(View.GONE);
        actorView.setVisibility(View.VISIBLE);
        actorView.setUser(actorName);

        FrameLayout.LayoutParams layoutParams = (LayoutParams) contentLayout.getLayoutParams();
        layoutParams.leftMargin = DensityUtils.dpToPxInt(48);
    }

}
