/*
 * Lays six chip groups out in one horizontal row and shows at most one of them at a time, picked
 * from a numeric type and, for type 0, from flags on the Actor. The constructor creates and adds
 * each group once. showChipForType hides every child and then hands the actor, state and name to
 * the chosen group through showChip. resetChips and refreshChips pass a call on to every child
 * that is a ChipGroupBase, whether or not it is visible.
 */
package io.sellalio.lemmy_sync.sections.posts.toolbar.chip_groups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.actor.Actor;

import app.ui.chips.ChipGroupBase;
import app.ui.chips.SubscribeChipGroup;
import app.ui.chips.PostChipGroup;
import app.ui.chips.CommunityChipGroup;
import app.ui.chips.UserChipGroup;
import app.ui.chips.SectionChipGroup;
import app.ui.chips.CommentChipGroup;

import app.util2.LogUtils;

public class ChipWrapper extends LinearLayout {
    private final PostChipGroup listChip;
    private final SubscribeChipGroup filterChip;
    private final UserChipGroup userChip;
    private final CommentChipGroup tagChip;
    private final CommunityChipGroup searchChip;
    private final SectionChipGroup feedChip;

    /**
     * Set only by showChip and never cleared, so it still names the previous group after
     * showChipForType hides everything and shows nothing.
     */
    private ChipGroupBase currentChip;

    public ChipWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);

        listChip = new PostChipGroup(getContext());
        filterChip = new SubscribeChipGroup(getContext());
        userChip = new UserChipGroup(getContext());
        tagChip = new CommentChipGroup(getContext());
        searchChip = new CommunityChipGroup(getContext());
        feedChip = new SectionChipGroup(getContext());

        // The order of these calls sets the left-to-right order in the row. Each call goes through
        // the addView override below.
        addView(listChip);
        addView(filterChip);
        addView(userChip);
        addView(tagChip);
        addView(searchChip);
        addView(feedChip);
    }

    private void showChip(ChipGroupBase chip, Actor actor, String state, String name) {
        currentChip = chip;

        chip.setVisibility(View.VISIBLE);
        currentChip.bind(actor, state, name);
    }

    /**
     * Calls onUpdate on hidden groups too. The instanceof check skips any other kind of view added
     * to this layout.
     */
    public void resetChips() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ChipGroupBase) {
                ((ChipGroupBase) getChildAt(i)).onUpdate();
            }
        }
    }

    @Override
    public void addView(View child) {
        // Replaces whatever layout params the child had, so every group sizes to its own content
        // in the row.
        child.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        super.addView(child);
    }

    public void refreshChips() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ChipGroupBase) {
                ((ChipGroupBase) getChildAt(i)).refreshChips();
            }
        }
    }

    public void showChipForType(int type, Actor actor, String state, String name) {
        for (int i = 0; i < getChildCount(); i++) {
            // Hiding every child first means at most one group is visible afterwards. If no branch
            // below matches, the row stays empty.
            getChildAt(i).setVisibility(View.GONE);
        }

        // The type selects which chip group is shown
        if (type == 2) {
            showChip(feedChip, actor, state, name);
        } else if (type == 1) {
            showChip(listChip, actor, state, name);
        } else if (type == 3) {
            throw new RuntimeException("Not yet implemented");
        } else if (type == 0) {
            LogUtils.logDebug("IS SEARCH: " + actor.isSearch());

            // The flags are tested in a fixed order, so an actor that is both search and instance
            // gets the search group. An actor that matches none leaves all groups hidden.
            if (actor.isSearch()) {
                showChip(searchChip, actor, state, name);
            } else if (actor.isInstance()) {
                showChip(userChip, actor, state, name);
            } else if (actor.isAggregate()) {
                showChip(filterChip, actor, state, name);
            } else if (actor.isNotAggregate()) {
                showChip(tagChip, actor, state, name);
            }
        }

        ((View) getParent()).scrollTo(0, 0);
    }
}
