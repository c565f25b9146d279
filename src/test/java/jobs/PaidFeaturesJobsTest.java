/*
 * Checks, under Robolectric, that paid features stay closed until they are bought and that ads
 * show only while they are on. Ultra is granted by handing a subscribe push message straight to
 * MyFirebaseMessagingService, and taken away with the Ultra screen's reset button. Removing ads is
 * granted with IapHelper.markRemoveAdsPurchased. The Ultra preference screen is found by searching
 * fragment managers depth first, and its buttons are clicked once their preference has been
 * scrolled into view. The checks wait on StartApp.settle, so queued work and network replies run
 * before the asserts.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.compose.ColorPickerFragment;
import app.feed.ads.AdInjectingAdapter;
import app.image.IntegerRes;
import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.lists.TagManager;
import app.lists.UserPaintManager;
import app.paints.ui.UltraManagePaintSelectionSheet;
import app.paints.ui.UltraManagePaintsScreen;
import app.util.RemoteConfigHelper;
import app.util.SettingsHelper;
import app.settings2.UltraPreferencesFragment;
import billing.UltraSubscriptions;
import iap.IapHelper;
import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.service.MyFirebaseMessagingService;
import io.sellalio.lemmy_sync.ui.activities.CommentsActivity;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import io.sellalio.lemmy_sync.ui.activities.RemoveAdsActivity;
import io.sellalio.lemmy_sync.ui.views.recycler.PostsRecyclerView;
import lemmy.LemmyStandIn;
import start.StartApp;
import tags.TagListFragment;
import tags.TagMenuFragment;

/** The paid features stop at their purchase checks (billing answers unpaid), and ads. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaidFeaturesJobsTest {

    /**
     * Searches depth first: each fragment of this manager, then that fragment's own child
     * fragments. This finds the screen wherever PreferencesActivity nests it. Returns null when no
     * UltraPreferencesFragment is attached.
     */
    private static UltraPreferencesFragment ultraScreen(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof UltraPreferencesFragment) return (UltraPreferencesFragment) f;
            UltraPreferencesFragment child = ultraScreen(f.getChildFragmentManager());
            if (child != null) return child;
        }
        return null;
    }

    /**
     * A preference's button exists only once its row is bound, so the list is scrolled to the key
     * first. The code then waits up to 2000 ms for the view id to appear. If it never appears,
     * findViewById returns null and the click throws, which fails the test.
     */
    private static void click(Activity a, UltraPreferencesFragment screen, String key, int button) {
        screen.scrollToPreference(key);
        StartApp.settle(() -> a.findViewById(button) != null, 2000);
        a.findViewById(button).performClick();
    }

    private static void subscribe() {
        // Delivers the push straight to the service, as Firebase would, with a subscribe type, a
        // sku and a purchase token. The tests then read Ultra as active: the manage row shows and
        // the paint picker opens in place.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("type", "subscribe").addData("sku", "ultra_yearly").addData("purchase_token", "token.AO-2").build());
    }

    @Test
    public void ultraScreenAndPaintsStayBehindThePurchase() {
        // Without Ultra, asking for the paint picker starts no picker. It starts
        // PreferencesActivity instead, and that intent is kept as the upsell and reused below.
        FragmentActivity host = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        UserPaintManager.getInstance().showPaintPicker(host, "https://localhost/u/alice");
        Intent upsell = shadowOf(host).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), upsell.getComponent().getClassName());

        // The upsell screen offers the signup (its billing finds no store) and hides the paid parts.
        PreferencesActivity ultra = Robolectric.buildActivity(PreferencesActivity.class, upsell).setup().get();
        // Gives the billing lookup, which finds no store here, time to answer and set which rows
        // are visible.
        StartApp.settle(() -> false, 500);
        UltraPreferencesFragment screen = ultraScreen(ultra.getSupportFragmentManager());
        assertTrue(screen.findPreference("ultra_signup_preference").isVisible());
        assertFalse(screen.findPreference("ultra_manage_preference").isVisible());
        assertFalse(screen.findPreference("ultra_enhancements").isVisible());
        // Restore needs the device's push token first; with no Firebase backend it stops there, unpaid.
        click(ultra, screen, "UltraRestorePreference", ViewIds.ultra_restore_button);
        // The restore job fails at its first step. The toast text is compared with the app's own
        // string resource rather than a literal.
        StartApp.settle(() -> ShadowToast.getLatestToast() != null, 3000);
        assertEquals(ultra.getString(ResourceIdsOne.instanceIdFailedMessage), ShadowToast.getTextOfLatestToast());
        assertFalse(UltraSubscriptions.isUltraActive());

        // The activity is built again after the push, so the rows' visibility is computed afresh
        // from the new Ultra state.
        subscribe();
        ultra = Robolectric.buildActivity(PreferencesActivity.class, upsell).setup().get();
        StartApp.settle(() -> false, 500);
        screen = ultraScreen(ultra.getSupportFragmentManager());
        assertTrue(screen.findPreference("ultra_manage_preference").isVisible());
        assertFalse(screen.findPreference("ultra_signup_preference").isVisible());
        UserPaintManager.getInstance().showPaintPicker(host, "https://localhost/u/alice");
        StartApp.settle(() -> false, 300);
        // With Ultra, showPaintPicker starts no activity: the null here, together with the
        // ColorPickerFragment found by its tag, shows the picker opened inside the host.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag(ColorPickerFragment.TAG)); // the picker opens in place
        // Reset is the last step, so later tests in the class start without Ultra.
        click(ultra, screen, "UltraResetPreference", ViewIds.ultra_reset_button);
        assertFalse(UltraSubscriptions.isUltraActive());
    }

    /** With Ultra: "User paints" and "User tags" search from their top, and their menu's "Clear all" opens the clearing sheet. */
    @Test
    public void paintsAndTagsListsReachClearAllWithUltra() {
        // Animations off (reduced motion), so the clearing sheet's icon does not pulse for ever.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        // Ultra must be active before the Ultra screen is built, or its rows stay hidden.
        subscribe();
        // A tag stored empty (as saving a remote map may write it) still loads.
        SettingsHelper.getAccountPreferencesForKey(RuntimeEnvironment.getApplication(), AccountSingleton.getInstance().getActorId(), "a0")
                .edit().putStringSet(TagManager.getPrefsKey(), Set.of("bob@lemmy.example" + TagManager.getTagSeparator())).commit();
        // The stored set holds one entry: the handle, then the separator, and nothing after it.
        // reset drops any tags already loaded, so getTag reads the stored entry again and must
        // give an empty tag rather than failing.
        TagManager.getInstance().reset();
        assertEquals("", TagManager.getInstance().getTag("bob@lemmy.example"));
        // The Ultra screen is opened directly by passing the ultraMode integer as the mode extra,
        // without going through the upsell intent.
        PreferencesActivity ultra = Robolectric.buildActivity(PreferencesActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PreferencesActivity.class).putExtra("mode", LemmyApplication.getIntegerResource(IntegerRes.ultraMode))).setup().get();
        StartApp.settle(() -> false, 500);
        UltraPreferencesFragment screen = ultraScreen(ultra.getSupportFragmentManager());
        clearAll(screen, "ultra_paint", UltraManagePaintSelectionSheet.class, "Search paints", UltraManagePaintsScreen.class);
        clearAll(screen, "ultra_tag", TagListFragment.class, "Search tags", TagMenuFragment.class);
    }

    /** The Ultra screen's row opens the list; its search box lies at its top, and the box's icon opens the menu whose "Clear all" opens the clearing sheet. */
    private static void clearAll(UltraPreferencesFragment screen, String key, Class<?> list, String hint, Class<?> clearing) {
        // The list sheets are added to the manager that holds the Ultra screen, not to the
        // screen's child manager. Their tag is the class's simple name.
        FragmentManager fm = screen.getParentFragmentManager();
        screen.findPreference(key).performClick();
        // Runs the transaction the row's click queued, so the sheet is in the manager when it is
        // looked up.
        fm.executePendingTransactions();
        StartApp.settle(() -> false, 500);
        View sheet = fm.findFragmentByTag(list.getSimpleName()).getView();
        View box = sheet.findViewById(ViewIds.search_box), icon = box.findViewById(ViewIds.trailingIcon);
        assertEquals(hint, String.valueOf(((EditText) box.findViewById(ViewIds.searchInput)).getHint()));
        int[] at = new int[2];
        box.getLocationInWindow(at);
        // The box's top in the window plus its height must not pass the root view's height. For
        // example, a top of 580 with a height of 56 ends at 636, which fits the 640 dp window the
        // class is configured with.
        assertTrue(box.isShown() && box.getHeight() > 0 && at[1] + box.getHeight() <= box.getRootView().getHeight());
        // An icon no wider than its left and right padding would have no room left to draw its
        // glyph.
        assertTrue(icon.isShown() && icon.getWidth() > icon.getPaddingLeft() + icon.getPaddingRight());
        icon.performClick();
        // Uses the popup helper from PostCommentsJobsTest, which picks the entry by its text from
        // the last popup window shown.
        PostCommentsJobsTest.popupItem("Clear all");
        fm.executePendingTransactions();
        assertNotNull(fm.findFragmentByTag(clearing.getSimpleName()));
    }

    @Test
    public void removeAdsStopsAtTheBillingCheck() {
        // With no store to answer, the purchase flow gives up and finishes the activity within
        // 3000 ms, showing a failure toast.
        Activity a = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        StartApp.settle(a::isFinishing, 3000);
        assertTrue(a.isFinishing());
        assertEquals("The purchase could not be completed", ShadowToast.getTextOfLatestToast());
        // A failed purchase records nothing, so buying remove-ads is still offered.
        assertTrue(IapHelper.canPurchaseRemoveAds(a));
        // While the store answers, the screen's Cancel gives up the purchase.
        Activity b = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        // This activity is expected to have no toolbar at all.
        assertNull(b.findViewById(ViewIds.toolbar)); // no Back button that does nothing
        View cancel = StartApp.find(b.getWindow().getDecorView(), "Cancel");
        // The Cancel label must be laid out, with a height above zero, and not only present in the
        // tree. The click then goes to its parent, the clickable row.
        assertTrue(cancel.isShown() && cancel.getHeight() > 0);
        ((View) cancel.getParent()).performClick();
        assertTrue(b.isFinishing());
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adsShowInTheFeedOnlyWhileAdsAreOn() {
        Activity a = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // A plain adapter with 30 blank rows and a single view type, so any other view type the
        // feed reports must come from injected ads.
        RecyclerView.Adapter<RecyclerView.ViewHolder> posts = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        };
        // The feed is built without an XML attribute set, in code.
        PostsRecyclerView feed = new PostsRecyclerView(a, null);
        feed.setupAdapter(a, posts, 5);
        assertTrue(feed.getAdapter() instanceof AdInjectingAdapter);
        // 30 posts plus 2 injected rows gives 32.
        assertEquals(32, feed.getAdapter().getItemCount()); // ads at rows 3 and 22
        assertEquals(900, feed.getAdapter().getItemViewType(3));

        // The purchase is recorded first, and a new feed is built after it, so setupAdapter sees
        // the purchase.
        IapHelper.markRemoveAdsPurchased();
        PostsRecyclerView paid = new PostsRecyclerView(a, null);
        paid.setupAdapter(a, posts, 5);
        // Once ads are removed, setupAdapter keeps the given adapter as it is, with no wrapper
        // around it.
        assertSame(posts, paid.getAdapter());
    }

    /** A post's header carries a banner while ads are on (and the remote flag allows it), none once removed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postHeaderBannerOnlyWhileAdsAreOn() throws Exception {
        // This test starts the server and logs Bob in itself, because the comments screen loads
        // the post over the network.
        StartApp.startServer();
        StartApp.pointInstanceAtStandIn();
        String host = StartApp.server.host(), jwt = StartApp.server.store.login("bob", LemmyStandIn.SEED_PASSWORD);
        AccountSingleton.getInstance().updateSession(2, "bob", "bob", jwt, host, "https://" + host + "/u/bob", true);
        // Animations are turned off so that settle can end without waiting on running animators.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        RemoteConfigHelper.setAz624Enabled(true); // as a remote config fetch stores it
        Intent post = new Intent().putExtra("POST_ID", "4"); // the welcome post (the stand-in numbers people and communities first)
        Activity a = Robolectric.buildActivity(CommentsActivity.class, post).setup().get();
        // The ad view appears only after the post has loaded and its header has been bound, so
        // this waits up to 30 s.
        assertTrue(StartApp.settle(() -> a.findViewById(ViewIds.adView) != null, 30000));

        IapHelper.markRemoveAdsPurchased();
        Activity paid = Robolectric.buildActivity(CommentsActivity.class, post).setup().get();
        // Waits for the container, which shows that the header has been bound, before checking
        // that no ad view was placed in it.
        assertTrue(StartApp.settle(() -> paid.findViewById(ViewIds.adContainer) != null, 10000));
        assertNull(paid.findViewById(ViewIds.adView));
    }
}
