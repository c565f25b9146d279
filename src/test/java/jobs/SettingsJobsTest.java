package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import app.dialog.AppIconFragment;
import app.dialog.LoginPromptSheet;
import app.dialog.ResetSettingsDialog;
import app.image.R;
import app.image.ViewIds;
import app.settings2.BackupPreferencesFragment;
import app.settings2.CommentsPreferencesFragment;
import app.settings2.PreferencesHostFragment;
import app.settings2.SearchablePreferenceFragment;
import app.support.SingletonReset;
import app.theme.MonetThemeImporter;
import app.ui.picker.BackupLocationPickerFragment;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import io.sellalio.lemmy_sync.ui.activities.PreferencesSearchActivity;
import app.util.SettingsHelper;
import iap.IapHelper;
import io.sellalio.lemmy_sync.singleton.UiModeSingleton;
import io.sellalio.lemmy_sync.ui.activities.RemoveAdsActivity;
import torvanex.FontPreferenceFragment;
import torvanex.TypefaceDialogFragment;
import start.StartApp;

/** The settings hub and its search, theming, backup and housekeeping. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsJobsTest {

    @Before
    public void reducedMotion() {
        // Animations off, as a user may set them: the device-icon sheets pulse forever otherwise.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
    }

    private static PreferencesActivity open(Intent i) {
        PreferencesActivity a = Robolectric.buildActivity(PreferencesActivity.class, i).setup().get();
        StartApp.settle(() -> false, 200);
        return a;
    }

    private static PreferencesActivity open(int mode) {
        return open(new Intent().putExtra("mode", mode));
    }

    private static PreferencesHostFragment host(FragmentActivity a) {
        return (PreferencesHostFragment) a.getSupportFragmentManager().findFragmentById(ViewIds.mainContainer);
    }

    static PreferenceFragmentCompat screen(FragmentActivity a) {
        return (PreferenceFragmentCompat) host(a).getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static <T> T shown(Fragment parent, Class<T> c) {
        StartApp.settle(() -> false, 100);
        for (Fragment f : parent.getChildFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        throw new AssertionError(c.getSimpleName() + " not shown");
    }

    private static List<String> keys(PreferenceScreen s) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < s.getPreferenceCount(); i++) out.add(s.getPreference(i).getKey());
        return out;
    }

    /** Taps each row the hub shows, by its word, under the bar and the search row's hint; returns the sections opened. */
    private static Map<String, Activity> tapEveryHubRow() {
        PreferencesActivity root = open(new Intent());
        assertEquals("Settings", host(root).getTitle());
        assertTrue(host(root).getView().findViewById(R.id.fragmentContainer).getTop() >= host(root).getAppBarLayout().getBottom());
        RecyclerView list = screen(root).getListView();
        assertEquals("Search settings", ((TextView) list.findViewById(ViewIds.searchInput)).getHint().toString());
        // The search row shows no menu icon (it would do nothing); touching the row opens the search.
        assertFalse(list.findViewById(ViewIds.trailingIcon).isShown());
        list.findViewById(ViewIds.search_box).findViewById(R.id.container).performClick();
        assertEquals(PreferencesSearchActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        Map<String, Activity> opened = new LinkedHashMap<>();
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            StartApp.settle(() -> false, 50);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            String word = ((TextView) row.findViewById(ViewIds.root_title)).getText().toString();
            row.performClick();
            Intent next = shadowOf(root).getNextStartedActivity();
            assertNotNull(word, next);
            boolean section = next.getComponent().getClassName().equals(PreferencesActivity.class.getName());
            opened.put(word, section ? open(next) : null);
            if (section) assertNotNull(word, screen((FragmentActivity) opened.get(word)));
        }
        return opened;
    }

    /** Every hub row opens its section, logged out and in (account settings only logged in, saved by Save); a changed setting is read back. */
    @Test
    public void hubOpensSectionsAndStoresSettings() throws Exception {
        // Frames only as the clock moves: the restore screen's icon (22) restarts its pulse at every end.
        ShadowChoreographer.setPaused(true);
        AccountSingleton.getInstance().logOut();
        Map<String, Activity> loggedOut = tapEveryHubRow();
        assertTrue(screen((FragmentActivity) loggedOut.get("Backup")) instanceof BackupPreferencesFragment);
        assertFalse(loggedOut.keySet().toString(), loggedOut.containsKey("Account"));

        FeedJobsTest.startServer();
        String host = StartApp.server.host();
        AccountSingleton.getInstance().updateSession(2, "bob", "bob", FeedJobsTest.jwt, host, "https://" + host + "/u/bob", true);
        StartApp.pointInstanceAtStandIn();
        FragmentActivity account = (FragmentActivity) tapEveryHubRow().get("Account");
        TextView save = StartApp.find(host(account).getView(), "Save");
        assertFalse(save.isShown()); // until a setting changes
        screen(account).findPreference("show_nsfw").performClick();
        StartApp.settle(save::isShown, 1000);
        save.performClick();
        String saved = account.getString(app.image.ResourceIdsOne.settingsSaved);
        StartApp.settle(() -> saved.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        AccountSingleton.getInstance().logOut();

        PreferencesActivity comments = open(5);
        assertTrue(screen(comments) instanceof CommentsPreferencesFragment);
        assertFalse(SettingsSingleton.getSettings().commentMediaFull);
        screen(comments).findPreference("media_preview_full").performClick();
        SingletonReset.resetAll(false); // as MainActivity does on resume after a settings change
        assertTrue(SettingsSingleton.getSettings().commentMediaFull);

        // The biometric lock switches off even once the device's biometrics are gone.
        SettingsHelper.getAccountPreferencesFor("test").edit().putBoolean("biometric", true).commit();
        PreferencesActivity security = open(23);
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(
                security.getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(false);
        screen(security).findPreference("biometric").performClick();
        assertFalse(SettingsHelper.getAccountPreferencesFor("test").getBoolean("biometric", true));
    }

    /** Settings search finds a setting, opens its section with it highlighted; ultra_ keys stay hidden. */
    @Test
    public void searchFindsSettingAndHidesUltra() {
        PreferencesSearchActivity a = Robolectric.buildActivity(PreferencesSearchActivity.class).setup().get();
        Fragment search = a.getSupportFragmentManager().findFragmentById(ViewIds.mainContainer);
        EditText input = search.getView().findViewById(ViewIds.searchInput);
        assertEquals("Search settings", input.getHint().toString());
        assertTrue(input.isShown() && input.getHeight() > 0);
        input.setText("back up");
        SearchablePreferenceFragment results = shown(search, SearchablePreferenceFragment.class);
        List<String> found = keys(results.getPreferenceScreen());
        assertTrue(found.toString(), found.contains("backup_all"));
        assertFalse(found.toString(), found.contains("ultra_backup_all"));

        results.findPreference("backup_all").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(3, next.getIntExtra("mode", -1));
        assertEquals("backup_all", next.getStringExtra("highlight"));

        input.setText("   ");
        assertEquals(0, results.getPreferenceScreen().getPreferenceCount());
    }

    /** A section opened for a setting inside one of its categories shows that setting's row at its top, below the category's. */
    @Test
    @Config(qualifiers = "w360dp-h400dp-xhdpi")
    public void highlightedSettingInACategoryOpensAtItsRow() {
        SettingsHelper.getAccountPreferencesFor("test").edit().putBoolean("tablet_mode", true).commit();
        PreferencesActivity a = open(new Intent().putExtra("mode", RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.tablet))
                .putExtra("highlight", "tablet_dual_pane_portrait"));
        RecyclerView list = screen(a).getListView();
        int top = ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals("tablet_dual_pane_portrait", ((androidx.preference.PreferenceGroupAdapter) list.getAdapter()).getItem(top).getKey());
    }

    /** A theme JSON is imported, text that is not JSON is refused; night mode forced on; font sheet; app icon alias. */
    @Test
    public void themeImportAndAppIcon() throws Exception {
        PreferencesActivity themes = open(26);
        screen(themes).findPreference("load").performClick();
        MonetThemeImporter importer = shown(host(themes), MonetThemeImporter.class);
        importer.onSubmitSingle("not a theme");
        assertEquals(themes.getString(R.string.themeImportFailed), ShadowToast.getTextOfLatestToast());

        screen(themes = open(26)).findPreference("load").performClick();
        shown(host(themes), MonetThemeImporter.class)
                .onSubmitSingle("{\"monet_manual_theme_color\":\"#FF0000\",\"monet_color_intensity\":2,\"plain_key\":\"9\"}");
        assertEquals(Color.RED, SettingsSingleton.getSettings().monet_manual_theme_color);
        assertEquals(2f, SettingsSingleton.getSettings().monet_color_intensity, 0f);
        assertNull(SettingsHelper.getAccountPreferencesFor("test").getString("plain_key", null));

        PreferencesActivity night = open(6);
        assertFalse(app.util.NightModeHelper.isNightModeOn());
        screen(night).findPreference("night_mode_force_on").performClick();
        assertTrue(app.util.NightModeHelper.isNightModeOn());
        assertFalse(SettingsHelper.getAccountPreferencesFor("test").getBoolean("night_mode_follow", true));
        screen(night).findPreference("night_mode_follow").performClick();
        assertFalse(app.util.NightModeHelper.isNightModeOn());

        PreferencesActivity comments = open(5);
        screen(comments).findPreference("comments_body").performClick();
        assertEquals("comments_body_typeface",
                shown(host(comments), FontPreferenceFragment.class).getArguments().getString("typeface_key"));

        PreferencesActivity general = open(12);
        screen(general).findPreference("icon_preference").performClick();
        AppIconFragment icons = shown(screen(general), AppIconFragment.class);
        java.lang.reflect.Field pride = AppIconFragment.class.getDeclaredField("prideIcon");
        pride.setAccessible(true);
        icons.setCallback((app.ui.sheet.BaseSheetFragment.SheetItem) pride.get(icons));
        PackageManager pm = general.getPackageManager();
        String home = "io.sellalio.lemmy_sync.ui.activities.HomeActivity";
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(general, home + ".Pride")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(general, home + ".Default")));
    }

    /** With no folder chosen the picker comes first; the backup file restores the settings; cloud backup stays gated. */
    @Test
    public void backupRestoreAndGate() throws Exception {
        File folder = FolderDocumentsProvider.register("backups");

        PreferencesActivity a = open(3);
        BackupPreferencesFragment backup = (BackupPreferencesFragment) screen(a);
        assertFalse(backup.findPreference("ultra_backup_all").isShown());
        SettingsHelper.getAccountPreferencesFor("test").edit().putBoolean("media_preview_full", true)
                .putLong("x_long", 5L).putFloat("x_float", 2f).commit();

        backup.findPreference("backup_all").performClick();
        BackupLocationPickerFragment picker = shown(host(a), BackupLocationPickerFragment.class);
        assertTrue(StartApp.texts(picker.getView()).contains(a.getString(R.string.picker_primary_action)));
        picker.onActivityResult(101, Activity.RESULT_OK, null);
        assertEquals(a.getString(app.image.ResourceIdsOne.folderNotSelected), ShadowToast.getTextOfLatestToast());
        picker.onActivityResult(101, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri("jobs.folder", "root")));
        File[] written = folder.listFiles();
        assertEquals(1, written.length);
        assertTrue(written[0].getName().startsWith("sync_backup_"));
        assertTrue(Files.readString(written[0].toPath()).contains("\"media_preview_full\": true"));

        SettingsHelper.getAccountPreferencesFor("test").edit().putBoolean("media_preview_full", false).commit();
        backup.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(written[0])));
        StartApp.settle(() -> SettingsHelper.getAccountPreferencesFor("test").getBoolean("media_preview_full", false), 3000);
        // The restored settings take hold through the prompt's Reconnect, which restarts the app.
        View prompt = shown(host(a), LoginPromptSheet.class).getView();
        assertTrue(StartApp.texts(prompt).contains(a.getString(R.string.lemmy_reconnect)));
        assertFalse(prompt.findViewById(ViewIds.messageView).isShown()); // it sets no message
        SingletonReset.resetAll(false);
        assertTrue(SettingsSingleton.getSettings().commentMediaFull);
        // Numbers come back with the type they were stored with.
        assertEquals(5L, SettingsHelper.getAccountPreferencesFor("test").getLong("x_long", 0L));
        assertEquals(2f, SettingsHelper.getAccountPreferencesFor("test").getFloat("x_float", 0f), 0f);
    }

    /** Reset settings removes the screen's changed keys; history clears; crash reports off; the rate prompt opens the store listing. */
    @Test
    public void resetHistoryAndRatePrompt() throws Exception {
        PreferencesActivity a = open(5);
        screen(a).findPreference("media_preview_full").performClick();
        host(a).onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.resetItem));
        shown(host(a), ResetSettingsDialog.class).onPrimaryAction();
        assertFalse(SettingsSingleton.getSettings().commentMediaFull);

        PreferencesActivity history = open(13);
        screen(history).findPreference("history_all").performClick();
        assertEquals(history.getString(app.image.ResourceIdsOne.clearedRes), ShadowToast.getTextOfLatestToast());

        PreferencesActivity privacy = open(21);
        assertFalse(app.util.AppLog.isCrashReportingDisabled());
        com.google.firebase.crashlytics.FirebaseCrashlytics crashlytics = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
        assertTrue(crashlytics.isCrashlyticsCollectionEnabled()); // this host is a release build
        screen(privacy).findPreference("tracking_fabric").performClick();
        assertTrue(app.util.AppLog.isCrashReportingDisabled());
        io.sellalio.lemmy_sync.LemmyApplication.setupTrackers(); // as on the restart the screen offers
        assertFalse(crashlytics.isCrashlyticsCollectionEnabled());
        SingletonReset.resetAll(false);
        assertTrue(app.util.AppLog.isCrashReportingDisabled());
        screen(privacy).findPreference("firebase_delete").performClick();
        StartApp.settle(() -> screen(privacy).getChildFragmentManager().getFragments().size() > 0, 5000);
        String id = shown(screen(privacy), app.dialog.InstallationIdFragment.class).getArguments().getString("url");
        assertTrue(String.valueOf(id), id != null && id.length() > 10);

        PreferencesActivity about = open(9);
        screen(about).findPreference("rate_preference").performClick();
        // Taken before the looper runs on: its image host is out of reach here, and a failed load closes the sheet.
        about.getSupportFragmentManager().executePendingTransactions();
        app.dialog.RatePromptDialog rate =
                (app.dialog.RatePromptDialog) about.getSupportFragmentManager().findFragmentByTag("RatePromptDialog");
        assertNotNull(rate);
        // The webhook's host is a constant in the code with no setting to point it here: the posted request is
        // taken as queued, and cancelled before it leaves.
        List<com.android.volley.Request<?>> posted = new ArrayList<>();
        io.sellalio.lemmy_sync.LemmyApplication.backgroundRequestQueue.addRequestEventListener((request, event) -> {
            if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED && posted.add(request)) request.cancel();
        });
        rate.onFirstActionClicked(null);
        assertTrue(SettingsHelper.getDefaultPreferencesFor("test").getBoolean("sync_checked", false));
        assertEquals("market://details?id=io.sellalio.lemmy_sync", shadowOf(about).getNextStartedActivity().getDataString());
        assertEquals(1, posted.size());
        assertEquals(com.android.volley.Request.Method.POST, posted.get(0).getMethod());
        assertTrue(posted.get(0).getUrl().startsWith("https://canary.discord.com/api/webhooks/"));
        assertTrue(new String(posted.get(0).getBody()).contains("\"content\":\"Someone is leaving a review!\""));
    }

    /** Clearing the caches empties the cache folders; the debug screen reports what it can reach, its account jobs wait for a login. */
    @Test
    public void clearCachesAndDebugScreen() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        File cached = new File(context.getExternalCacheDir(), "images/old.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        PreferencesActivity caches = open(17);
        screen(caches).findPreference("cache_manual").performClick();
        assertEquals(caches.getString(app.image.ResourceIdsOne.cacheClearedRes), ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        PreferencesActivity debug = open(8);
        PreferenceFragmentCompat screen = screen(debug);
        assertEquals("Not subscribed", screen.findPreference("ultra_status").getSummary());
        // Its stats and lists hosts are constants with no setting; out of reach here, each row says so.
        StartApp.settle(() -> "Error loading API".equals(String.valueOf(screen.findPreference("instances").getSummary())), 10000);
        assertEquals("Error loading API", screen.findPreference("instances").getSummary());
        assertEquals("Error loading cache status", screen.findPreference("cache_status").getSummary());
        assertFalse(screen.findPreference("messaging_unread").isEnabled());
        screen.findPreference("instances_job").performClick();
        assertEquals(debug.getString(app.image.ResourceIdsOne.msg_triggered_grab_instances_work), ShadowToast.getTextOfLatestToast());
    }

    /** On each view type's screen, reached from the hub, a changed row is kept and its preview redrawn. */
    @Test
    public void viewTypeRowsRedrawPreview() {
        String[] rows = {"thumbnail_align", "compact_thumbnails", "thumbnail_align", "small_card_buttons_share", "card_full_width", "slide_selftext_previews"};
        for (int mode = 0; mode < rows.length; mode++) {
            UiModeSingleton.getInstance().setMode(mode);
            PreferencesActivity root = open(0);
            screen(root).findPreference("27").performClick();
            PreferenceFragmentCompat viewType = screen((FragmentActivity) StartApp.follow(root));
            TwoStatePreference row = viewType.findPreference(rows[mode]);
            boolean before = row.isChecked();
            row.performClick();
            assertEquals(rows[mode], !before, row.isChecked());
            ViewGroup preview = viewType.getListView().findViewById(ViewIds.preview_container);
            assertEquals(rows[mode], 1, preview.getChildCount());
            assertTrue(StartApp.texts(preview), StartApp.texts(preview).contains("1d")); // the sample's byline time
            // The title has a size; the preview's buttons each have one and stand side by side (the
            // list layouts stack their type and expand buttons at most), not in a column.
            StartApp.settle(() -> false, 50);
            assertTrue(rows[mode], StartApp.find(preview, "Sample post title").getHeight() > 0);
            List<Integer> centres = new ArrayList<>();
            buttonCentres(preview, centres);
            Collections.sort(centres);
            int lines = 1;
            for (int i = 1; i < centres.size(); i++) if (centres.get(i) - centres.get(i - 1) >= 8) lines++;
            assertTrue(rows[mode] + " " + centres, !centres.isEmpty() && centres.get(0) >= 0 && lines <= 2);
        }
    }

    /** The vertical centre on screen of each shown button (a clickable image) under v; -1 for one without a size. */
    private static void buttonCentres(View v, List<Integer> out) {
        if (v instanceof ImageView && v.isShown() && v.isClickable()) {
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            out.add(v.getHeight() > 0 && v.getWidth() > 0 ? at[1] + v.getHeight() / 2 : -1);
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) buttonCentres(((ViewGroup) v).getChildAt(i), out);
    }

    /** The comment body font's typeface list opens on the stored font, lists every font, and stores the one picked. */
    @Test
    public void typefaceListStoresPickedFont() {
        PreferencesActivity root = open(0);
        screen(root).findPreference("5").performClick();
        FragmentActivity comments = (FragmentActivity) StartApp.follow(root);
        screen(comments).findPreference("comments_body").performClick();
        FontPreferenceFragment font = shown(host(comments), FontPreferenceFragment.class);
        assertEquals("Font settings", comments.getString(font.getTitle()));
        font.setCallback(font.getItemAt(0));
        TypefaceDialogFragment typefaces = shown(host(comments), TypefaceDialogFragment.class);
        assertEquals("OpenDyslexic", typefaces.getItemAt(15).text.toString()); // each font the code loads
        assertTrue(typefaces.getItemAt(0).checked); // Roboto, value 9, the default
        typefaces.setListener(typefaces.getItemAt(5));
        assertEquals(4, SettingsSingleton.getSettings().comments_body_typeface);
    }

    /** Remove ads is one hub row that opens the purchase screen, hidden once ads are removed. */
    @Test
    public void removeAdsRow() {
        PreferencesActivity root = open(0);
        Preference removeAds = screen(root).findPreference("201");
        assertTrue(removeAds.isVisible());
        assertNull(screen(root).findPreference("103"));
        removeAds.performClick();
        assertEquals(RemoveAdsActivity.class.getName(),
                shadowOf(root).getNextStartedActivity().getComponent().getClassName());

        IapHelper.markRemoveAdsPurchased();
        assertFalse(screen(open(0)).findPreference("201").isVisible());
    }

    /** "Show the author's name", switched off on the Post options screen, leaves the author out of the feed's posts. */
    @Test
    public void postOptionsSwitchTakesEffectInFeed() throws Exception {
        FeedJobsTest.startServer();
        PreferencesActivity root = open(0);
        screen(root).findPreference("20").performClick();
        // Tapped in the list, as a user does: the row's switch shows the setting turned off.
        RecyclerView list = screen((FragmentActivity) StartApp.follow(root)).getListView();
        int at = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition("posts_show_author");
        list.scrollToPosition(at);
        StartApp.settle(() -> list.findViewHolderForAdapterPosition(at) != null, 2000);
        assertTrue(((Checkable) list.findViewHolderForAdapterPosition(at).itemView.findViewById(ViewIds.monetSwitch)).isChecked());
        list.findViewHolderForAdapterPosition(at).itemView.performClick();
        StartApp.settle(() -> false, 300);
        assertFalse(((Checkable) list.findViewHolderForAdapterPosition(at).itemView.findViewById(ViewIds.monetSwitch)).isChecked());

        Activity main = FeedJobsTest.feed();
        View row = StartApp.find(main.getWindow().getDecorView(), "Welcome to the stand-in");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        String shown = StartApp.texts(row);
        assertTrue(shown, shown.contains("just now"));
        assertFalse(shown, shown.contains("alice")); // shown as "General alice mod • just now" with the switch on
    }
}
