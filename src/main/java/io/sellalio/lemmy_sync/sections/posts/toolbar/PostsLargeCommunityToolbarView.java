/*
 * Large header for the posts screen that shows a title, a description line and an optional actor
 * icon, and slides its content sideways to make room for that icon. setContent stores the section
 * and actor, fills the chip row, title, description and icon for that section, then compares icon
 * visibility before and after to decide whether to jump or animate the content offset. The title's
 * click and long-click pass the stored section and actor to the static openers in
 * PostsSmallSubredditToolbarView. Text colours come from MonetColors on construction and on each
 * onStateChanged call.
 */
package io.sellalio.lemmy_sync.sections.posts.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.actor.Actor;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

import app.messaging.MessageCounts;

import app.ui.common.MonetColors;

import app.util.DensityUtils;
import app.util.PaddingUtils;

import io.sellalio.lemmy_sync.sections.posts.toolbar.chip_groups.ChipWrapper;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.core.ActorView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.other.LargeToolbarDescription;

import app.video.VideoStateListener;

public class PostsLargeCommunityToolbarView extends LinearLayout implements VideoStateListener {
    private RelativeLayout headerContainer;
    private TextView titleView;
    private LargeToolbarDescription descriptionView;
    public ActorView actorView;
    public FrameLayout iconContainer;
    private View contentView;
    private Actor post;
    private int section;

    private ChipWrapper chipWrapper;

    /**
     * True until the first setContent, which places the content without animation and then clears
     * it.
     */
    boolean isFirstUpdate = true;

    int[] locationBuffer = new int[2];

    public PostsLargeCommunityToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);

        View.inflate(context, AppResourceIdsM.POSTS_LARGE_COMMUNITY_TOOLBAR, this);

        contentView = findViewById(ViewIds.CONTENT_VIEW);
        headerContainer = findViewById(ViewIds.HEADER_CONTAINER);
        titleView = findViewById(ViewIds.TITLE_VIEW);
        descriptionView = findViewById(ViewIds.DESCRIPTION_VIEW);
        actorView = findViewById(ViewIds.ACTOR_VIEW);
        iconContainer = findViewById(ViewIds.ICON_CONTAINER);
        chipWrapper = (ChipWrapper) findViewById(ViewIds.CHIP_WRAPPER);

        // With icons disabled in settings, the container starts gone, and the load helpers below
        // return early, so it stays gone.
        if (!SettingsSingleton.getSettings().communityIcons) {
            iconContainer.setVisibility(View.GONE);
        }


        titleView.setOnClickListener(this::onTitleClick);
        titleView.setOnLongClickListener(this::onTitleLongClick);

        applyTextColors();
    }

    /**
     * When icons are disabled the container is already GONE from the constructor, so only the
     * enabled case needs hiding here.
     */
    private void hideCommunityIcon() {
        if (!SettingsSingleton.getSettings().communityIcons) {
            return;
        }

        iconContainer.setVisibility(GONE);
    }

    /**
     * Both title handlers pass the current section and post; post is null after showTitle, which
     * section 2 calls.
     */
    private void onTitleClick(View view) {
        PostsSmallSubredditToolbarView.openSection(this.getContext(), section, post);
    }

    private boolean onTitleLongClick(View view) {
        PostsSmallSubredditToolbarView.openSectionForPost(this.getContext(), section, post);
        return true;
    }

    /**
     * Setting the container VISIBLE here is what setContent later reads as isShown to choose the
     * offset.
     */
    private void loadCommunityIcon(Actor post) {
        if (!SettingsSingleton.getSettings().communityIcons) {
            return;
        }

        actorView.setUser(post.getActorId());

        iconContainer.setVisibility(VISIBLE);
    }

    private void loadUserIcon(Actor post) {
        if (!SettingsSingleton.getSettings().communityIcons) {
            return;
        }

        actorView.setCommunity(post.getActorId());

        iconContainer.setVisibility(VISIBLE);
    }

    private void applyTextColors() {
        titleView.setTextColor(MonetColors.getPrimaryTextColor());
        descriptionView.setTextColor(MonetColors.getPrimaryTextColor());
    }

    public Actor getPost() {
        return post;
    }

    public void setContent(int section, Actor post, String actorName, String subtitle) {
        // Captured before any branch changes the container, so the end of the method can tell the
        // appear, disappear and unchanged cases apart.
        boolean wasIconShown = iconContainer.getVisibility() == VISIBLE;
        this.section = section;
        this.post = post;

        chipWrapper.showChipForType(section, post, actorName, subtitle);

        // Section 2 ignores the actor, because showTitle clears post; the description shows the
        // unread count, e.g. 5 gives "5 unread" and 0 gives "No new messages".
        if (section == 2) {
            showTitle("Inbox");
            hideCommunityIcon();
            descriptionView.setVisibility(VISIBLE);

            if (MessageCounts.getAllCount() > 0) {
                descriptionView.setText(MessageCounts.getAllCount() + " unread");
            } else {
                descriptionView.setText("No new messages");
            }
        } else if (section == 1) {
            titleView.setText(post.getLabel());
            loadCommunityIcon(post);
            descriptionView.setVisibility(VISIBLE);
            descriptionView.bindPerson(post);
        } else if (section == 3) {
            // Section 3 throws, so callers must not pass it to this view.
            throw new RuntimeException("Not implemented");
        } else if (section == 0) {
            titleView.setText(post.getLabel());

            // Search is checked first, so a search actor never reaches the instance or aggregate
            // branches, and its title is replaced by the quoted label after the icon is set.
            if (post.isSearch()) {
                if (!post.isAggregate()) {
                    loadUserIcon(post);
                    descriptionView.setVisibility(VISIBLE);
                    descriptionView.bindText(getPost().describe(true));
                } else {
                    hideCommunityIcon();

                    descriptionView.setVisibility(VISIBLE);
                    descriptionView.bindText(getPost().describe(true));
                }

                // Search titles are shown in quotes
                titleView.setText('"' + post.getLabel() + '"');
            } else if (post.isInstance()) {
                loadUserIcon(post);
                descriptionView.setVisibility(VISIBLE);
                descriptionView.bindPerson(post);
            } else if (post.isAggregate()) {
                hideCommunityIcon();

                // INVISIBLE rather than GONE keeps the description's space in the layout.
                descriptionView.setVisibility(INVISIBLE);
            } else if (post.isNotAggregate()) {
                loadUserIcon(post);
                descriptionView.setVisibility(VISIBLE);
                descriptionView.bindPerson(post);
            }
        }

        boolean isShown = iconContainer.getVisibility() == VISIBLE;

        // Shift the title to make room for the icon, animating only when visible and not the first update
        if (isFirstUpdate) {
            if (isShown) {
                // Whenever the icon shows, contentView is shifted by 72 dp and the title gets a
                // right padding of 72; both return to 0 when it is hidden.
                contentView.setX(DensityUtils.dpToPx(72));
                PaddingUtils.setRightPadding(titleView, 72);
            } else {
                PaddingUtils.setRightPadding(titleView, 0);
            }

            isFirstUpdate = false;
        } else {
            // On screen, only a change in icon visibility animates: an appearing icon fades and
            // scales in after a 300 ms delay while the content slides out to 72 dp, and a
            // disappearing one slides the content back to 0. An icon that stays shown leaves the
            // position as it is.
            if (this.isShown()) {
                if (!wasIconShown && isShown) {
                    iconContainer.setAlpha(0);
                    iconContainer.setScaleX(0);
                    iconContainer.setScaleY(0);
                    iconContainer.animate().alpha(1F).scaleX(1F).scaleY(1F).setStartDelay(300).setInterpolator(new FastOutSlowInInterpolator());

                    contentView.animate().x(DensityUtils.dpToPx(72));
                    PaddingUtils.setRightPadding(titleView, 72);
                } else if (wasIconShown && !isShown) {
                    contentView.animate().x(0);
                    PaddingUtils.setRightPadding(titleView, 0);
                } else if (!wasIconShown && !isShown) {
                    contentView.setX(0);
                    PaddingUtils.setRightPadding(titleView, 0);
                }
            } else {
                // Off screen the position is set directly, so no animation plays while the view
                // cannot be seen.
                if (isShown) {
                    contentView.setX(DensityUtils.dpToPx(72));
                    PaddingUtils.setRightPadding(titleView, 72);
                } else {
                    contentView.setX(0);
                    PaddingUtils.setRightPadding(titleView, 0);
                }
            }
        }
    }

    @Override
    public void onStateChanged() {
        applyTextColors();
    }

    /**
     * Clears post, so the title handlers receive null until setContent runs again.
     */
    public void showTitle(String header) {
        this.post = null;
        titleView.setText(header);
    }


    /**
     * Tying visibility to alpha makes a fully transparent toolbar INVISIBLE, so it no longer
     * receives touches, and any nonzero alpha makes it VISIBLE again.
     */
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);

        if (alpha == 0) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
