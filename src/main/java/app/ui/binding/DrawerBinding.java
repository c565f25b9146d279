/*
 * Binds the navigation drawer layout to typed references for each of its named child views, so
 * callers can reach them without repeated lookups. inflate builds the view tree and, if asked,
 * adds it to a parent, then hands it to bind. bind resolves each view id in a fixed order and
 * stops at the first one that is absent. Construction happens only after every lookup succeeds, so
 * a DrawerBinding never holds a partial set of views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.sellalio.lemmy_sync.ui.views.buttons.HideButton;
import io.sellalio.lemmy_sync.ui.views.buttons.MoreButton;
import io.sellalio.lemmy_sync.ui.views.core.ActorView;
import io.sellalio.lemmy_sync.ui.views.core.MaterialRow;
import io.sellalio.lemmy_sync.ui.views.drawer.AccountSectionLinearLayout;
import io.sellalio.lemmy_sync.ui.views.drawer.DrawerEditText;
import io.sellalio.lemmy_sync.ui.views.drawer.SectionIndicator;
import io.sellalio.lemmy_sync.ui.views.drawer.SectionLinearLayout;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;
import app.image.AppResourceIdsM;
import app.image.ViewIds;
import lookup.ViewFinder;

/**
 * Every field is final and is set once by the private constructor, so an instance is a fixed
 * snapshot of the views found when bind ran.
 */
public final class DrawerBinding {
    /**
     * Kept private and exposed through getRootView; it is the same object passed to bind, cast to
     * LinearLayout.
     */
    private final LinearLayout rootView;

    /**
     * Each public view field is non-null on any instance made by bind, because a null lookup
     * throws before the constructor runs.
     */
    public final SectionIndicator sectionIndicatorTop;

    public final AccountSectionLinearLayout accountSection;

    public final BaseTextView accountNameView;

    public final FrameLayout accountAvatarFrame;

    public final MaterialRow accountRow;

    public final SectionIndicator sectionIndicatorMiddle;

    public final FrameLayout communityFrame;

    public final SectionLinearLayout communitySection;

    public final MaterialRow communityRow;

    public final SectionIndicator sectionIndicatorBottom;

    public final FrameLayout filterFrame;

    public final SectionLinearLayout filterSection;

    public final MoreButton moreButton;

    public final MaterialRow moreRow;

    public final SectionIndicator sectionIndicatorExtra;

    public final FrameLayout extraFrame;

    public final ActorView drawerActorView;

    public final SectionLinearLayout extraSection;

    public final MaterialRow extraRow;

    public final HideButton hideButton;

    public final MaterialRow hideRow;

    public final DrawerEditText searchEditText;

    public final RelativeLayout searchLayout;

    public final MaterialRow searchRow;

    public final MaterialRow settingsRow;

    public final BaseTextView titleTextView;

    public final LinearLayout footerLayout;

    public final MaterialRow footerRow;

    /**
     * Private, so instances come only from bind or inflate. Eight parameters are MaterialRow and
     * several share other types, so the argument order in bind must match this list exactly;
     * swapping two rows would still compile but bind the wrong views.
     */
    private DrawerBinding(LinearLayout rootView, SectionIndicator sectionIndicatorTop,
            AccountSectionLinearLayout accountSection, BaseTextView accountNameView,
            FrameLayout accountAvatarFrame, MaterialRow accountRow,
            SectionIndicator sectionIndicatorMiddle, FrameLayout communityFrame,
            SectionLinearLayout communitySection, MaterialRow communityRow,
            SectionIndicator sectionIndicatorBottom, FrameLayout filterFrame,
            SectionLinearLayout filterSection, MoreButton moreButton, MaterialRow moreRow,
            SectionIndicator sectionIndicatorExtra, FrameLayout extraFrame,
            ActorView drawerActorView, SectionLinearLayout extraSection, MaterialRow extraRow,
            HideButton hideButton, MaterialRow hideRow, DrawerEditText searchEditText,
            RelativeLayout searchLayout, MaterialRow searchRow, MaterialRow settingsRow,
            BaseTextView titleTextView, LinearLayout footerLayout, MaterialRow footerRow) {
        this.rootView = rootView;
        this.sectionIndicatorTop = sectionIndicatorTop;
        this.accountSection = accountSection;
        this.accountNameView = accountNameView;
        this.accountAvatarFrame = accountAvatarFrame;
        this.accountRow = accountRow;
        this.sectionIndicatorMiddle = sectionIndicatorMiddle;
        this.communityFrame = communityFrame;
        this.communitySection = communitySection;
        this.communityRow = communityRow;
        this.sectionIndicatorBottom = sectionIndicatorBottom;
        this.filterFrame = filterFrame;
        this.filterSection = filterSection;
        this.moreButton = moreButton;
        this.moreRow = moreRow;
        this.sectionIndicatorExtra = sectionIndicatorExtra;
        this.extraFrame = extraFrame;
        this.drawerActorView = drawerActorView;
        this.extraSection = extraSection;
        this.extraRow = extraRow;
        this.hideButton = hideButton;
        this.hideRow = hideRow;
        this.searchEditText = searchEditText;
        this.searchLayout = searchLayout;
        this.searchRow = searchRow;
        this.settingsRow = settingsRow;
        this.titleTextView = titleTextView;
        this.footerLayout = footerLayout;
        this.footerRow = footerRow;
    }

    /**
     * Returns the layout root that bind was given, which callers add to or use as the drawer
     * content.
     */
    public LinearLayout getRootView() {
        return rootView;
    }

    /**
     * Inflates the drawer layout and binds it. When attachToParent is true, parent must be
     * non-null because it receives addView. The view is added before bind runs, so if bind throws,
     * the inflated view stays attached to parent.
     */
    public static DrawerBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout root itself rather than parent, which bind
        // needs for its LinearLayout cast; parent is still passed so the root gets layout params
        // from it.
        View root = inflater.inflate(AppResourceIdsM.drawer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every required view under rootView, in the order below, and constructs the binding
     * only when all are present. The first null lookup leaves the labeled block early and the
     * method throws, naming that id; later ids are never checked, so a layout missing several
     * views reports only the earliest.
     */
    public static DrawerBinding bind(View rootView) {
        // Declared outside the labeled block so it still holds the id of the failed lookup after
        // break, which the error message needs.
        int id;
        // The only normal exit from this block is the return at its end; reaching the code after
        // it means some lookup found nothing.
        missingId: {
            // Example: if section_indicator_top is found but account_section is not, id holds
            // account_section at the break, and the exception names that resource.
            id = ViewIds.section_indicator_top;
            // If a view with this id exists but is of another type, the cast throws
            // ClassCastException here rather than the missing-view exception below.
            SectionIndicator sectionIndicatorTop = (SectionIndicator) ViewFinder.findView(rootView, id);
            if (sectionIndicatorTop == null) {
                break missingId;
            }

            id = ViewIds.account_section;
            AccountSectionLinearLayout accountSection = (AccountSectionLinearLayout) ViewFinder.findView(rootView, id);
            if (accountSection == null) {
                break missingId;
            }

            id = ViewIds.account_name_view;
            BaseTextView accountNameView = (BaseTextView) ViewFinder.findView(rootView, id);
            if (accountNameView == null) {
                break missingId;
            }

            id = ViewIds.account_avatar_frame;
            FrameLayout accountAvatarFrame = (FrameLayout) ViewFinder.findView(rootView, id);
            if (accountAvatarFrame == null) {
                break missingId;
            }

            id = ViewIds.account_row;
            MaterialRow accountRow = (MaterialRow) ViewFinder.findView(rootView, id);
            if (accountRow == null) {
                break missingId;
            }

            // The section indicators and the frames and sections after them are each checked in
            // the same pattern, so adding a view means adding one more assign, lookup and null
            // check in the block.
            id = ViewIds.section_indicator_middle;
            SectionIndicator sectionIndicatorMiddle = (SectionIndicator) ViewFinder.findView(rootView, id);
            if (sectionIndicatorMiddle == null) {
                break missingId;
            }

            id = ViewIds.community_frame;
            FrameLayout communityFrame = (FrameLayout) ViewFinder.findView(rootView, id);
            if (communityFrame == null) {
                break missingId;
            }

            id = ViewIds.community_section;
            SectionLinearLayout communitySection = (SectionLinearLayout) ViewFinder.findView(rootView, id);
            if (communitySection == null) {
                break missingId;
            }

            id = ViewIds.community_row;
            MaterialRow communityRow = (MaterialRow) ViewFinder.findView(rootView, id);
            if (communityRow == null) {
                break missingId;
            }

            id = ViewIds.section_indicator_bottom;
            SectionIndicator sectionIndicatorBottom = (SectionIndicator) ViewFinder.findView(rootView, id);
            if (sectionIndicatorBottom == null) {
                break missingId;
            }

            id = ViewIds.filter_frame;
            FrameLayout filterFrame = (FrameLayout) ViewFinder.findView(rootView, id);
            if (filterFrame == null) {
                break missingId;
            }

            id = ViewIds.filter_section;
            SectionLinearLayout filterSection = (SectionLinearLayout) ViewFinder.findView(rootView, id);
            if (filterSection == null) {
                break missingId;
            }

            id = ViewIds.more_button;
            MoreButton moreButton = (MoreButton) ViewFinder.findView(rootView, id);
            if (moreButton == null) {
                break missingId;
            }

            id = ViewIds.more_row;
            MaterialRow moreRow = (MaterialRow) ViewFinder.findView(rootView, id);
            if (moreRow == null) {
                break missingId;
            }

            id = ViewIds.section_indicator_extra;
            SectionIndicator sectionIndicatorExtra = (SectionIndicator) ViewFinder.findView(rootView, id);
            if (sectionIndicatorExtra == null) {
                break missingId;
            }

            id = ViewIds.extra_frame;
            FrameLayout extraFrame = (FrameLayout) ViewFinder.findView(rootView, id);
            if (extraFrame == null) {
                break missingId;
            }

            // Checked between the extra frame and the extra section; the order only decides which
            // id is reported when more than one is missing.
            id = ViewIds.drawer_actor_view;
            ActorView drawerActorView = (ActorView) ViewFinder.findView(rootView, id);
            if (drawerActorView == null) {
                break missingId;
            }

            id = ViewIds.extra_section;
            SectionLinearLayout extraSection = (SectionLinearLayout) ViewFinder.findView(rootView, id);
            if (extraSection == null) {
                break missingId;
            }

            id = ViewIds.extra_row;
            MaterialRow extraRow = (MaterialRow) ViewFinder.findView(rootView, id);
            if (extraRow == null) {
                break missingId;
            }

            id = ViewIds.hide_button;
            HideButton hideButton = (HideButton) ViewFinder.findView(rootView, id);
            if (hideButton == null) {
                break missingId;
            }

            id = ViewIds.hide_row;
            MaterialRow hideRow = (MaterialRow) ViewFinder.findView(rootView, id);
            if (hideRow == null) {
                break missingId;
            }

            id = ViewIds.search_edit_text;
            DrawerEditText searchEditText = (DrawerEditText) ViewFinder.findView(rootView, id);
            if (searchEditText == null) {
                break missingId;
            }

            id = ViewIds.search_layout;
            RelativeLayout searchLayout = (RelativeLayout) ViewFinder.findView(rootView, id);
            if (searchLayout == null) {
                break missingId;
            }

            id = ViewIds.search_row;
            MaterialRow searchRow = (MaterialRow) ViewFinder.findView(rootView, id);
            if (searchRow == null) {
                break missingId;
            }

            id = ViewIds.settings_row;
            MaterialRow settingsRow = (MaterialRow) ViewFinder.findView(rootView, id);
            if (settingsRow == null) {
                break missingId;
            }

            id = ViewIds.title_text_view;
            BaseTextView titleTextView = (BaseTextView) ViewFinder.findView(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            // The field is named footerLayout but is read from the drawer_footer_layout id; a
            // change to that id in the layout must be made here too.
            id = ViewIds.drawer_footer_layout;
            LinearLayout footerLayout = (LinearLayout) ViewFinder.findView(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = ViewIds.footer_row;
            MaterialRow footerRow = (MaterialRow) ViewFinder.findView(rootView, id);
            if (footerRow == null) {
                break missingId;
            }

            // rootView is cast to LinearLayout here, after all lookups, so a root of another type
            // throws ClassCastException only once every child has been found.
            return new DrawerBinding((LinearLayout) rootView, sectionIndicatorTop, accountSection,
                    accountNameView, accountAvatarFrame, accountRow, sectionIndicatorMiddle,
                    communityFrame, communitySection, communityRow, sectionIndicatorBottom,
                    filterFrame, filterSection, moreButton, moreRow, sectionIndicatorExtra,
                    extraFrame, drawerActorView, extraSection, extraRow, hideButton, hideRow,
                    searchEditText, searchLayout, searchRow, settingsRow, titleTextView,
                    footerLayout, footerRow);
        }
        // Turns the numeric id into its full resource name, in the package:type/entry form Android
        // uses, so the message names the view; an id unknown to the resources makes this call
        // throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is unchecked, so neither bind nor inflate declares it; the message
        // reads "Missing required view with ID: " followed by that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
