/*
 * Builds the navigation drawer shown as a single RecyclerView item and wires its controls. The
 * constructor fills the header from AccountSingleton and hides frames for users without a stored
 * JWT. It fills three collapsible sections with generated text rows, starts every section closed,
 * and binds each click target. Most taps become event objects posted on the bus from
 * DefaultInstanceHolder; only the login, remove-ads and preferences screens are started here
 * directly. The four sections share one toggle pattern: open from GONE with ViewCollapser.expand
 * and turn the section's arrow to 180 degrees, or collapse and turn it back to 0.
 */
package app.ui.sidebar;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.holder.CloseDrawerEvent;
import app.holder.IntHolder;
import app.holder.NameHolder;
import app.holder.NewPostEvent;
import app.holder.OpenHomeEvent;
import app.holder.OpenMenuEvent;
import app.holder.OpenMessagesEvent;
import app.holder.OpenProfileEvent;
import app.holder.TitleHolder;

import app.image.IntegerRes;
import app.image.MarkdownUtils;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;

import app.model2.FlagHolder;
import app.model2.TokenHolder;

import app.support.DefaultInstanceHolder;
import app.support.ThemeModeHelper;

import app.ui.binding.DrawerBinding;

import app.ui.common.MonetColors;
import app.ui.common.SectionVisibilityMenu;

import app.util.ContextUtils;
import app.util.DensityUtils;
import app.util.NightModeHelper;
import app.util.TypefaceCache;
import app.util.ViewCollapser;

import billing.UltraSubscriptions;

import iap.IapHelper;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.LoginActivity;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import io.sellalio.lemmy_sync.ui.activities.RemoveAdsActivity;

import org.apache.commons.lang3.StringUtils;

public class NavigationDrawerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Context used to build the generated rows and to start the login screen.
     */
    Context context;

    /**
     * View binding that owns every drawer view the methods below touch.
     */
    DrawerBinding binding;

    public NavigationDrawerViewHolder(Context context, DrawerBinding binding) {
        super(binding.getRootView());

        this.context = context;
        this.binding = binding;

        // Two fixed colors written as signed ARGB ints; one is picked by the night mode state to
        // tint the four section arrows.
        int nightIconTint = -8947849;
        int dayIconTint = -6645094;
        binding.drawerActorView.setActorId(AccountSingleton.getInstance().getActorId());
        binding.sectionIndicatorTop.setImageTintList(ColorStateList.valueOf(NightModeHelper.isNightModeOn()?nightIconTint:dayIconTint));
        binding.sectionIndicatorExtra.setImageTintList(ColorStateList.valueOf(NightModeHelper.isNightModeOn()?nightIconTint:dayIconTint));
        binding.sectionIndicatorMiddle.setImageTintList(ColorStateList.valueOf(NightModeHelper.isNightModeOn()?nightIconTint:dayIconTint));
        binding.sectionIndicatorBottom.setImageTintList(ColorStateList.valueOf(NightModeHelper.isNightModeOn()?nightIconTint:dayIconTint));

        // Without a stored JWT, the extra and community frames are removed from the layout. The
        // same check is repeated for the search options further down.
        if (!AccountSingleton.hasStoredJwt(context)) {
            binding.extraFrame.setVisibility(View.GONE);
            binding.communityFrame.setVisibility(View.GONE);
        }
        // The filter frame is hidden whatever the account state is.
        binding.filterFrame.setVisibility(View.GONE);
        // This only ever shows the row. When purchase is not possible, the row keeps the
        // visibility the layout gave it.
        if (IapHelper.canPurchaseRemoveAds(context)) {
            binding.extraRow.setVisibility(View.VISIBLE);
        }
        // The footer row is visible only while no Ultra subscription is active.
        binding.footerRow.setVisibility(!UltraSubscriptions.isUltraActive() ? View.VISIBLE : View.GONE);
        if (!AccountSingleton.hasStoredJwt(context)) {
            // setImeOptions replaces the whole options value, so for signed-out users this flag
            // takes the place of any IME options set in the layout.
            binding.searchEditText.setImeOptions(EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING);
        }

        binding.searchEditText.setHintTextColor(MonetColors.getSecondaryTextColor());
        binding.searchEditText.setTextColor(ThemeModeHelper.resolveMode(this.context,false));
        // Gaining or losing focus closes every section, then reports the new focus state.
        binding.searchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            this.onSearchFocusChanged(binding, v, hasFocus);
        });
        binding.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The two buttons swap on every edit: any text shows hideButton and hides
                // moreButton, while empty text does the reverse. The full current text is posted
                // each time, including an empty string after a clear.
                binding.hideButton.setVisibility(StringUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                binding.moreButton.setVisibility(!StringUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                DefaultInstanceHolder.getInstance().post(new TokenHolder(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // setText(null) leaves the field empty and fires onTextChanged, so the buttons swap back
        // and an empty token is posted.
        binding.hideButton.setOnClickListener(v -> NavigationDrawerViewHolder.clearSearch(binding, v));

        binding.footerLayout.setBackgroundResource(ResourceIds.resId2131230895);
        binding.titleTextView.setText(AccountSingleton.getInstance().getDisplayName());
        binding.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        binding.accountNameView.setText(AccountSingleton.getInstance().getLemmyInstance());
        if (AccountSingleton.getInstance().isLoggedIn()) {
            binding.accountNameView.setText("@" + AccountSingleton.getInstance().getName() + "@" + AccountSingleton.getInstance().getLemmyInstance());
        } else {
            binding.accountNameView.setText("@" + AccountSingleton.getInstance().getLemmyInstance());
        }
        binding.accountNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

        // Listing rows go into extraSection, sort rows into communitySection and feed rows into
        // filterSection. Each row's label is also the value its tap posts.
        addListingOption("Overview");
        addListingOption("Posts");
        addListingOption("Comments");
        addListingOption("Saved");
        addListingOption("Saved posts");
        addListingOption("Saved comments");

        // The second argument is the sort index 0 to 7 that a tap posts in an IntHolder.
        addSortOption(ResourceIdsOne.sortOption0, 0);
        addSortOption(ResourceIdsOne.sortOption1, 1);
        addSortOption(ResourceIdsOne.sortOption2, 2);
        addSortOption(ResourceIdsOne.sortOption3, 3);
        addSortOption(ResourceIdsOne.sortOption4, 4);
        addSortOption(ResourceIdsOne.sortOption5, 5);
        addSortOption(ResourceIdsOne.sortOption6, 6);
        addSortOption(ResourceIdsOne.sortOption7, 7);

        addFeedOption("Modqueue");
        addFeedOption("Reports");
        addFeedOption("Spam");
        addFeedOption("Edited");
        addFeedOption("Unmoderated");
        addFeedOption("CommentList");

        // The account section gets the header title and top arrow before reloadAccounts fills it.
        // toggleCommunityPanel later reads its child count.
        binding.accountSection.setMessageView(binding.titleTextView);
        binding.accountSection.setArrowView(binding.sectionIndicatorTop);
        binding.accountSection.reloadAccounts();

        // Runs after every row is added, so all four sections start GONE, the state the toggle
        // methods treat as closed.
        this.hideAllPanels();

        // The header opens the account section, and the three arrows open the listing, sort and
        // feed sections.
        binding.footerLayout.setOnClickListener(this::toggleCommunityPanel);
        binding.moreRow.setOnClickListener(this::onNewPostClicked);
        binding.communityRow.setOnClickListener(this::onProfileClicked);
        binding.accountRow.setOnClickListener(this::onHomeClicked);
        binding.settingsRow.setOnClickListener(this::onMessagesClicked);
        binding.searchRow.setOnClickListener(this::onMenuClicked);
        binding.moreButton.setOnClickListener(this::onThemeClicked);
        binding.extraRow.setOnClickListener(this::onRemoveAdsClicked);
        binding.footerRow.setOnClickListener(this::onSettingsClicked);
        binding.sectionIndicatorExtra.setOnClickListener(this::toggleListingPanel);
        binding.sectionIndicatorMiddle.setOnClickListener(this::toggleSortPanel);
        binding.sectionIndicatorBottom.setOnClickListener(this::toggleFeedPanel);
    }

    private void hideAllPanels() {
        this.binding.extraSection.setVisibility(View.GONE);
        this.binding.communitySection.setVisibility(View.GONE);
        this.binding.filterSection.setVisibility(View.GONE);
        this.binding.accountSection.setVisibility(View.GONE);
    }

    private static void postSortEvent(int sort, View v) {
        DefaultInstanceHolder.getInstance().post(new IntHolder(sort));
    }

    private static void postCommunityEvent(String community, View v) {
        DefaultInstanceHolder.getInstance().post(new NameHolder(community));
    }

    private static void postUserEvent(String user, View v) {
        DefaultInstanceHolder.getInstance().post(new TitleHolder(user));
    }

    private static void postToggleSearchEvent(boolean state) {
        DefaultInstanceHolder.getInstance().post(new FlagHolder(state));
    }

    /**
     * Sections are closed at once. The focus event is queued with post, so it is sent on a later
     * pass of the UI loop, after the current focus change has finished.
     */
    private void onSearchFocusChanged(DrawerBinding binding, View v, boolean hasFocus) {
        this.hideAllPanels();

        binding.extraSection.post(() -> NavigationDrawerViewHolder.postToggleSearchEvent(hasFocus));
    }

    private static void clearSearch(DrawerBinding binding, View v) {
        binding.searchEditText.setText(null);
    }

    /**
     * The layout is inflated with attachToRoot false because RecyclerView attaches item views
     * itself.
     */
    public static NavigationDrawerViewHolder create(Context context, ViewGroup parent) {
        DrawerBinding binding = DrawerBinding.inflate(LayoutInflater.from(context), parent, false);
        return new NavigationDrawerViewHolder(context, binding);
    }


    void onMenuClicked(View v) {
        DefaultInstanceHolder.getInstance().post(new OpenMenuEvent());
    }

    void onMessagesClicked(View v) {
        DefaultInstanceHolder.getInstance().post(new OpenMessagesEvent());
    }

    /**
     * The "mode" extra is read from an integer resource before the preferences screen starts. The
     * drawer is then asked to close.
     */
    void onSettingsClicked(View v) {
        Intent intent = new Intent(v.getContext(), PreferencesActivity.class);
        intent.putExtra("mode", v.getContext().getResources().getInteger(IntegerRes.preferencesMode));
        v.getContext().startActivity(intent);
        DefaultInstanceHolder.getInstance().post(new CloseDrawerEvent());
    }

    /**
     * Each generated row gets 12dp padding on top, right and bottom, and 12dp plus 52dp on the
     * left, about 64dp, which insets the label past the section's icon column. Text size comes
     * from the fontSize setting through MarkdownUtils.getIndentMargin2.
     */
    void addSortOption(int stringId, int order) {
        int iDp = (int) DensityUtils.dpToPx(12);

        TextView row = new TextView(context);
        row.setBackgroundResource(ResourceIds.resId2131230895);
        row.setPadding(iDp + (int) DensityUtils.dpToPx(52), iDp, iDp, iDp);
        row.setTextColor(ThemeModeHelper.resolveMode(context, false));
        row.setTypeface(TypefaceCache.getTypeface(9));
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, MarkdownUtils.getIndentMargin2(SettingsSingleton.getSettings().fontSize));
        row.setText(stringId);
        row.setOnClickListener(v -> NavigationDrawerViewHolder.postSortEvent(order, v));
        this.binding.communitySection.addView(row);
    }

    /**
     * Same row recipe as addSortOption, but the label string itself is posted in a NameHolder and
     * the row goes into filterSection.
     */
    void addFeedOption(String community) {
        int iDp = (int) DensityUtils.dpToPx(12);

        TextView row = new TextView(context);
        row.setBackgroundResource(ResourceIds.resId2131230895);
        row.setPadding(iDp + (int) DensityUtils.dpToPx(52), iDp, iDp, iDp);
        row.setTextColor(ThemeModeHelper.resolveMode(context, false));
        row.setTypeface(TypefaceCache.getTypeface(9));
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, MarkdownUtils.getIndentMargin2(SettingsSingleton.getSettings().fontSize));
        row.setText(community);
        row.setOnClickListener(v -> NavigationDrawerViewHolder.postCommunityEvent(community, v));
        this.binding.filterSection.addView(row);
    }

    /**
     * Same row recipe again; the tap posts the label in a TitleHolder and the row goes into
     * extraSection.
     */
    void addListingOption(String user) {
        int iDp = (int) DensityUtils.dpToPx(12);

        TextView row = new TextView(context);
        row.setBackgroundResource(ResourceIds.resId2131230895);
        row.setPadding(iDp + (int) DensityUtils.dpToPx(52), iDp, iDp, iDp);
        row.setTextColor(ThemeModeHelper.resolveMode(context, false));
        row.setTypeface(TypefaceCache.getTypeface(9));
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, MarkdownUtils.getIndentMargin2(SettingsSingleton.getSettings().fontSize));
        row.setText(user);
        row.setOnClickListener(v -> NavigationDrawerViewHolder.postUserEvent(user, v));
        this.binding.extraSection.addView(row);
    }

    /**
     * Opening clears search focus first so the focus listener does not close the section right
     * after it opens. Only a section reading GONE counts as closed, so closing relies on collapse
     * to end in that state.
     */
    void toggleSortPanel(View v) {
        if (binding.communitySection.getVisibility() == View.GONE) {
            binding.searchEditText.clearFocus();
            binding.communitySection.setVisibility(View.VISIBLE);
            ViewCollapser.expand(binding.communitySection);
            binding.sectionIndicatorMiddle.animate().setDuration(250).rotation(180.0f);
        } else {
            ViewCollapser.collapse(binding.communitySection);
            binding.sectionIndicatorMiddle.animate().setDuration(250).rotation(0.0f);
        }
    }

    void onHomeClicked(View v) {
        DefaultInstanceHolder.getInstance().post(new OpenHomeEvent());
    }

    void onProfileClicked(View v) {
        DefaultInstanceHolder.getInstance().post(new OpenProfileEvent());
    }

    void toggleFeedPanel(View v) {
        if (binding.filterSection.getVisibility() == View.GONE) {
            binding.searchEditText.clearFocus();
            binding.filterSection.setVisibility(View.VISIBLE);
            ViewCollapser.expand(binding.filterSection);
            binding.sectionIndicatorBottom.animate().setDuration(250).rotation(180.0f);
        } else {
            ViewCollapser.collapse(binding.filterSection);
            binding.sectionIndicatorBottom.animate().setDuration(250).rotation(0.0f);
        }
    }

    /**
     * Opens the section visibility popup anchored to the tapped button.
     */
    void onThemeClicked(View v) {
        SectionVisibilityMenu.showSectionVisibilityMenu(v, false);
    }

    void onNewPostClicked(View v) {
        DefaultInstanceHolder.getInstance().post(new NewPostEvent());
    }

    void toggleCommunityPanel(View v) {
        // Without any accounts listed, tapping the header starts the login flow instead
        if (binding.accountSection.getChildCount() == 0) {
            LoginActivity.start(context);
            DefaultInstanceHolder.getInstance().post(new CloseDrawerEvent());
        } else {
            // Same open and close steps as the other sections, with the top arrow as the
            // indicator.
            if (binding.accountSection.getVisibility() == View.GONE) {
                binding.searchEditText.clearFocus();
                binding.accountSection.setVisibility(View.VISIBLE);
                ViewCollapser.expand(binding.accountSection);
                binding.sectionIndicatorTop.animate().setDuration(250).rotation(180.0f);
            } else {
                ViewCollapser.collapse(binding.accountSection);
                binding.sectionIndicatorTop.animate().setDuration(250).rotation(0.0f);
            }
        }
    }

    /**
     * The listing section opens and closes like the others, using the extra arrow as its
     * indicator.
     */
    void toggleListingPanel(View v) {
        if (binding.extraSection.getVisibility() == View.GONE) {
            binding.searchEditText.clearFocus();
            binding.extraSection.setVisibility(View.VISIBLE);
            ViewCollapser.expand(binding.extraSection);
            binding.sectionIndicatorExtra.animate().setDuration(250).rotation(180.0f);
        } else {
            ViewCollapser.collapse(binding.extraSection);
            binding.sectionIndicatorExtra.animate().setDuration(250).rotation(0.0f);
        }
    }

    /**
     * The remove-ads screen is started from the activity found for the stored context, and then
     * the drawer is asked to close.
     */
    void onRemoveAdsClicked(View v) {
        RemoveAdsActivity.start(ContextUtils.getBaseActivity(context));
        DefaultInstanceHolder.getInstance().post(new CloseDrawerEvent());
    }
}
