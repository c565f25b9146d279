/*
 * Drives the app's login, account picker, account settings, biometric start lock, inbox and
 * private message screens under Robolectric against a seeded LemmyStandIn server reached through
 * HostsProxy. Results are checked both on screen and by asking the server directly through the
 * app's request queue. Before every test, setUp starts a new server, pauses Choreographer frames,
 * installs a synchronous WorkManager and logs the singleton out; stopServer closes the proxy and
 * then the server afterwards. The helpers find views by text or class, wait with StartApp.settle
 * and send requests through call, so each test reads as user actions followed by server checks.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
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

import api.request.InboxRequest;
import api.request.PrivateMessagesRequest;
import api.request.UnreadCountRequest;
import app.account.AccountLoginBase;
import app.actor.Actor;
import app.compose.AccountPickerFragment;
import app.api.AccountInfo;
import app.api.SiteRequest;
import app.api.request.MarkAllReadRequest;
import app.dialog.InstanceListSheet;
import app.dialog.ResetDataMenu;
import app.dialog.UserActionDialog;
import app.image.IntegerRes;
import app.image.R;
import app.image.ResourceIdsOne;
import app.model.Message;
import app.reddit.RedditRequestHelper;
import app.settings2.AccountSettingsFragment2;
import app.settings2.UltraPreferencesFragment;
import app.util.SettingsHelper;
import app.widget.AccountRowView;
import app.image.ViewIds;
import io.sellalio.lemmy_sync.jobs.CheckCommunitiesJob;
import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.receiver.JwtReceiver;
import io.sellalio.lemmy_sync.receiver.MarkMessageAsReadReceiver;
import io.sellalio.lemmy_sync.receiver.MessageReplyReceiver;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.HomeActivity;
import io.sellalio.lemmy_sync.ui.activities.LoginActivity;
import io.sellalio.lemmy_sync.ui.activities.MainActivity;
import io.sellalio.lemmy_sync.ui.activities.MessagingActivity;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import io.sellalio.lemmy_sync.ui.activities.RemoveAdsActivity;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomTextInputLayout;
import lemmy.HostsProxy;
import lemmy.LemmyStandIn;
import start.StartApp;

/** Log in, accounts, instance, account settings, biometric lock, inbox and messages. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountsInboxJobsTest {

    /**
     * Returned by HostsProxy.use for this test's server, and closed after each test before the
     * server stops.
     */
    private HostsProxy proxy;
    private Context context;

    /** A fresh seeded stand-in for each test, so no test sees another's changes. */
    @Before
    public void setUp() throws Exception {
        // StartApp.server is a shared static field: replacing it here points every StartApp helper
        // and the api helper at this test's freshly seeded server.
        StartApp.server = LemmyStandIn.start(0);
        StartApp.server.seed();
        proxy = HostsProxy.use(StartApp.server);
        // Frames only when the clock moves, so a spinning progress sheet cannot keep the looper busy.
        ShadowChoreographer.setPaused(true);
        context = RuntimeEnvironment.getApplication();
        // SynchronousExecutor runs enqueued work inline, so the work
        // CheckCommunitiesJob.scheduleCheck schedules runs without a background worker.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        AccountSingleton.getInstance().logOut(); // the singleton outlives each test's application
        // This has to follow logOut: as changeTheInstanceOfTheSession shows, a logged-out session
        // is left on lemmy.world, which would undo this pointing.
        StartApp.pointInstanceAtStandIn();
    }

    @After
    public void stopServer() throws Exception {
        // Closed in the reverse of the order in which setUp opened them.
        proxy.close();
        StartApp.server.stop();
    }

    /**
     * Waits up to millis for the supplier to give a non-null value, then asks once more and
     * returns that answer, which is null on timeout; callers that dereference it then fail with a
     * NullPointerException rather than an assertion message.
     */
    private static <T> T await(Supplier<T> found, long millis) {
        StartApp.settle(() -> found.get() != null, millis);
        return found.get();
    }

    private static <T extends Fragment> T shown(FragmentActivity a, Class<T> c) {
        // Searches the activity's fragments, including the children of added ones, for the first
        // of class c, waiting up to 3 seconds.
        return await(() -> find(a.getSupportFragmentManager().getFragments(), c), 3000);
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> c) {
        for (Fragment f : fragments) {
            if (c.isInstance(f)) return c.cast(f);
            // Depth first: a fragment that matches wins over its children, and the children of a
            // fragment that is not added are skipped.
            T inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), c) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static LoginActivity openLogin(android.content.Intent intent) {
        // setup() takes the activity through create, start and resume; waiting for the login
        // button makes sure the form's views exist before fields are filled.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        await(() -> a.findViewById(ViewIds.login_button), 3000);
        return a;
    }

    private static void fillAndLogin(Activity a, String user, String password) {
        // A null user leaves the username field as it is, as after a reauth intent that has
        // already filled it.
        if (user != null) ((TextView) a.findViewById(ViewIds.username_input)).setText(user);
        ((TextView) a.findViewById(ViewIds.password_input)).setText(password);
        // rowOf climbs from the "Log in" text to its first clickable ancestor, so the click
        // reaches the button and not the label.
        rowOf(a.getWindow().getDecorView(), "Log in").performClick();
    }

    /** Logs in through the login screen, as the account picker's add row does. */
    private static void logIn(String name) {
        LoginActivity a = openLogin(new android.content.Intent());
        fillAndLogin(a, name, LemmyStandIn.SEED_PASSWORD);
        shown(a, ResetDataMenu.class).getCommentMoreCount(); // the sheet's "go on" button: fresh singletons, main screen
        // Each logIn makes its account the current one, so in a sequence of logIns the last one is
        // the current account.
        assertEquals(name, AccountSingleton.getInstance().getName());
    }

    private static List<AccountRowView> rows(View v, List<AccountRowView> out) {
        if (v instanceof AccountRowView) out.add((AccountRowView) v);
        // Collects every AccountRowView in the tree, pre-order and including nested ones, into
        // out.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rows(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static AccountRowView row(AccountPickerFragment picker, String name) {
        // Returns the first row whose texts contain name, or null after 3 seconds; callers pass
        // name followed by @ to match the handle, and the null result is what shows that the
        // current account is not listed.
        return await(() -> rows(picker.getView(), new ArrayList<>()).stream()
                .filter(r -> StartApp.texts(r).contains(name)).findFirst().orElse(null), 3000);
    }

    /** The picker as the toolbar's account button opens it; hosted off the feed, whose rows are not under test here. */
    private static AccountPickerFragment openPicker() {
        PreferencesActivity host = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // showIfAbsent is given the host's manager, and shown then waits for the fragment to be
        // attached.
        AccountPickerFragment.showIfAbsent(host.getSupportFragmentManager());
        return shown(host, AccountPickerFragment.class);
    }

    /** Switches to a stored account as the account picker does. */
    private void switchTo(String name) {
        // Reads the stored row for the account from LemmyProvider and gives its id, token,
        // instance and actor id to updateSession, with the name also used as the title.
        try (Cursor c = context.getContentResolver().query(LemmyProvider.ACCOUNTS_URI, null, "account_name=?", new String[]{name}, null)) {
            // Fails if no earlier logIn stored an account of that name.
            assertTrue(c.moveToFirst());
            AccountSingleton.getInstance().updateSession(c.getInt(c.getColumnIndex("account_id")), name, name,
                    c.getString(c.getColumnIndex("account_jwt")), c.getString(c.getColumnIndex("account_instance")),
                    c.getString(c.getColumnIndex("account_actor_id")), true);
        }
    }

    private int accountRows(String name) {
        // Rows are matched by exact name in Java rather than by a selection, so an account stored
        // twice counts as 2.
        try (Cursor c = context.getContentResolver().query(LemmyProvider.ACCOUNTS_URI, null, null, null, null)) {
            int n = 0;
            while (c.moveToNext()) if (name.equals(c.getString(c.getColumnIndex("account_name")))) n++;
            return n;
        }
    }

    /** An empty password is caught, a wrong one refused, the right one stores the account; a rejected token asks to log in again. */
    @Test
    public void logInAndLogInAgainWhenTheTokenIsRejected() {
        LoginActivity a = openLogin(new android.content.Intent());
        // The login screen opens on the session's instance, which setUp pointed at this test's
        // server.
        assertEquals(StartApp.server.host(), ((TextView) a.findViewById(ViewIds.instance_input)).getText().toString());
        // A password of one space is refused on the screen: the password field shows an error, the
        // username field does not, and no LoginDialog opens.
        fillAndLogin(a, "bob", " ");
        assertTrue(((CustomTextInputLayout) a.findViewById(ViewIds.password_layout)).isErrorEnabled());
        assertFalse(((CustomTextInputLayout) a.findViewById(ViewIds.username_layout)).isErrorEnabled());
        assertNull(find(a.getSupportFragmentManager().getFragments(), app.dialog.LoginDialog.class));

        // A wrong password goes to the server and comes back as the toast checked below, and the
        // session stays logged out.
        fillAndLogin(a, "bob", "wrong-password");
        String refused = a.getString(R.string.lemmy_account_necessary);
        StartApp.settle(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 5000);
        // settle can time out, so the check is repeated as an assertion that prints the toast's
        // actual text.
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertFalse(AccountSingleton.getInstance().isLoggedIn());

        // The two-factor toggle must be laid out with a height before it is clicked; the code
        // field it reveals is then waited for until it is laid out too.
        View toggle = rowOf(a.getWindow().getDecorView(), "Enter a two-factor code");
        assertTrue(toggle.isShown() && toggle.getHeight() > 0);
        toggle.performClick();
        TextView code = a.findViewById(ViewIds.confirm_input);
        assertTrue(StartApp.settle(() -> code.isShown() && code.getHeight() > 0, 1000));
        code.setText("123456");
        fillAndLogin(a, "bob", LemmyStandIn.SEED_PASSWORD);
        StartApp.settle(() -> AccountSingleton.getInstance().isLoggedIn(), 5000);
        assertEquals("bob", AccountSingleton.getInstance().getName());
        assertEquals(StartApp.server.host(), AccountSingleton.getInstance().getLemmyInstance());
        // Logging in stores the account exactly once.
        assertEquals(1, accountRows("bob"));
        String firstJwt = AccountSingleton.getInstance().getJwt();

        // The server no longer knows the token: the background account check asks to log in again.
        AccountSingleton s = AccountSingleton.getInstance();
        // Replaces only the token, with one the server does not know, and keeps the rest of the
        // session, so the next authenticated request is rejected.
        s.updateSession(s.getId(), s.getName(), s.getTitle(), "expired", s.getLemmyInstance(), s.getActorId(), true);
        // Opened first so that it can be passed to the receivers as their context and can host the
        // re-login sheet.
        LoginActivity open = openLogin(new android.content.Intent());
        CheckCommunitiesJob.scheduleCheck();
        // With the synchronous WorkManager the job's account check runs inline; the test waits up
        // to 5 seconds for JwtReceiver's action among the application's sent broadcasts.
        android.content.Intent rejected = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> JwtReceiver.getJwtAction().equals(i.getAction())).findFirst().orElse(null), 5000);
        // Android hands a receiver the activity that registered it; Robolectric hands it its base context.
        for (android.content.BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(rejected))
            r.onReceive(open, rejected);
        AccountLoginBase sheet = shown(open, AccountLoginBase.class);
        assertNotNull(sheet);
        // The sheet's primary action starts a login whose intent carries the reauth flag.
        sheet.onPrimaryAction();
        android.content.Intent reauth = shadowOf(open).getNextStartedActivity();
        assertTrue(reauth.getBooleanExtra("reauth", false));

        LoginActivity again = openLogin(reauth);
        // The login screen opened from the reauth intent already holds the username.
        assertEquals("bob", ((TextView) again.findViewById(ViewIds.username_input)).getText().toString());
        fillAndLogin(again, null, LemmyStandIn.SEED_PASSWORD);
        // Only the token changes: the account still has one stored row, and the login goes on to
        // MainActivity.
        StartApp.settle(() -> !"expired".equals(AccountSingleton.getInstance().getJwt()), 5000);
        assertNotEquals("expired", AccountSingleton.getInstance().getJwt());
        assertNotNull(firstJwt);
        assertEquals(1, accountRows("bob"));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** The picker lists the other accounts, switches to one, removes one (its sheet names it by its handle), and switches to logged-out mode; unpaid, its Ultra row opens the Ultra screen. */
    @Test
    public void switchRemoveAndLogOutFromThePicker() {
        // Registers on the store while holding its monitor, so these writes do not interleave with
        // other code that locks it.
        synchronized (StartApp.server.store) {
            StartApp.server.store.register("carol", LemmyStandIn.SEED_PASSWORD, false);
            StartApp.server.store.register("dave", LemmyStandIn.SEED_PASSWORD, false);
        }
        // Gives carol a display name through the server's API, so the sheet below must show her by
        // handle and not by that name.
        api("PUT", "/api/v3/user/save_user_settings", "carol", java.util.Map.of("display_name", "Carol the Cartographer"));
        logIn("dave");
        logIn("bob");
        // Logged in one after another, so carol is current at the end and the picker lists only
        // dave and bob.
        logIn("carol");
        // With three accounts the card is taller than the 640dp screen: its rows scroll to "Remove ads" and the version line.
        AccountPickerFragment tall = openPicker();
        // Waits for a row to appear before measuring, so the card's contents are in place.
        row(tall, "dave@");
        View card = await(() -> find(tall.getView(), android.widget.ScrollView.class), 3000);
        assertTrue(StartApp.settle(() -> card.getHeight() > 0, 2000));
        // ScrollView clamps scrollTo to its range, so scrolling by the content's full height stops
        // exactly at the end.
        card.scrollTo(0, ((ViewGroup) card).getChildAt(0).getHeight()); // to its end
        // settle with a condition that is never true just lets the looper run for the given time,
        // here 100 ms.
        StartApp.settle(() -> false, 100);
        View version = withText(tall.getView(), "Sync for Lemmy v24.03.26-14:56"), removeAds = rowOf(tall.getView(), "Remove ads");
        android.graphics.Rect seen = new android.graphics.Rect();
        // A visible rect as tall as the view means the scroll view's edge does not cut it off.
        assertTrue(version.getGlobalVisibleRect(seen) && seen.height() == version.getHeight());
        assertTrue(removeAds.getGlobalVisibleRect(seen) && seen.height() == removeAds.getHeight());
        tap(tall.getView(), "Remove ads");
        assertEquals(RemoveAdsActivity.class.getName(), shadowOf(tall.getActivity()).getNextStartedActivity().getComponent().getClassName());
        // Each step opens a fresh picker in a new PreferencesActivity, so getNextStartedActivity
        // reads only that step's start.
        AccountPickerFragment picker = openPicker();
        assertNull(row(picker, "carol@"));
        // Tapping another account switches the session to it and starts MainActivity.
        row(picker, "bob@").performClick();
        StartApp.settle(() -> "bob".equals(AccountSingleton.getInstance().getName()), 3000);
        assertEquals("bob", AccountSingleton.getInstance().getName());
        assertTrue(AccountSingleton.getInstance().isLoggedIn());
        assertEquals(MainActivity.class.getName(), shadowOf(picker.getActivity()).getNextStartedActivity().getComponent().getClassName());

        picker = openPicker();
        // A long press on a row opens UserActionDialog for that account.
        row(picker, "carol@").performLongClick();
        FragmentActivity host = picker.getActivity();
        UserActionDialog sheet = shown(host, UserActionDialog.class);
        // The sheet names the account as @handle@host, not by the display name set above.
        assertNotNull(withText(sheet.getView(), "@carol@" + StartApp.server.host()));
        View avatar = sheet.getView().findViewById(ViewIds.deviceIconView).findViewById(ViewIds.actorView);
        // The avatar must be laid out and narrower than half the sheet, so an unsized or
        // full-width avatar fails.
        assertTrue(StartApp.settle(() -> avatar.isShown() && avatar.getWidth() > 0 && avatar.getWidth() < sheet.getView().getWidth() / 2, 2000));
        // The primary action removes the stored account with a toast, and the session stays on
        // bob.
        sheet.onPrimaryAction();
        StartApp.settle(() -> accountRows("carol") == 0, 3000);
        assertEquals(0, accountRows("carol"));
        assertEquals(host.getString(ResourceIdsOne.accountRemoved), ShadowToast.getTextOfLatestToast());
        assertEquals("bob", AccountSingleton.getInstance().getName());

        // The Anonymous row logs out but keeps bob's stored row.
        row(picker, "Anonymous").performClick();
        StartApp.settle(() -> !AccountSingleton.getInstance().isLoggedIn(), 3000);
        assertFalse(AccountSingleton.getInstance().isLoggedIn());
        assertEquals(1, accountRows("bob"));

        // The picker's rows stand one under another: the stored accounts above "Add account", which opens the login screen.
        picker = openPicker();
        int[] account = new int[2], add = new int[2];
        row(picker, "bob@").getLocationInWindow(account);
        rowOf(picker.getView(), "Add account").getLocationInWindow(add);
        // The account row's bottom must be at or above the add row's top, so the stored accounts
        // come first.
        assertTrue(account[1] + row(picker, "bob@").getHeight() <= add[1]);
        tap(picker.getView(), "Add account");
        assertEquals(LoginActivity.class.getName(), shadowOf(picker.getActivity()).getNextStartedActivity().getComponent().getClassName());
        // Unpaid, Get Ultra opens the Ultra screen.
        picker = openPicker();
        tap(picker.getView(), "Get Ultra");
        android.content.Intent ultra = shadowOf(picker.getActivity()).getNextStartedActivity();
        // The Ultra screen is chosen by the integer mode extra, which must equal the ultraMode
        // resource; the default of -1 stands for an absent extra.
        assertEquals(context.getResources().getInteger(IntegerRes.ultraMode), ultra.getIntExtra("mode", -1));
        // Opening a PreferencesActivity with that intent must show UltraPreferencesFragment.
        assertNotNull(shown(Robolectric.buildActivity(PreferencesActivity.class, ultra).setup().get(), UltraPreferencesFragment.class));
    }

    private static PreferenceFragmentCompat accountSettings() {
        // With mode 1 the preference screen sits as a child fragment of the fragment in
        // mainContainer, so both fragment managers are walked while waiting for it.
        PreferencesActivity a = Robolectric.buildActivity(PreferencesActivity.class,
                new android.content.Intent().putExtra("mode", 1)).setup().get();
        return await(() -> {
            Fragment host = a.getSupportFragmentManager().findFragmentById(ViewIds.mainContainer);
            return (PreferenceFragmentCompat) host.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        }, 3000);
    }

    /** Logged out, the account card's button changes the session's instance; an empty instance is not taken. */
    @Test
    public void changeTheInstanceOfTheSession() {
        // After logging out the instance is lemmy.world, which is the value the sheet then shows.
        AccountSingleton.getInstance().logOut();
        PreferenceFragmentCompat screen = accountSettings();
        assertTrue(screen instanceof AccountSettingsFragment2);
        tap(screen.getView(), "Choose an instance");
        InstanceListSheet sheet = shown(screen.getActivity(), InstanceListSheet.class);
        TextView input = sheet.getView().findViewById(ViewIds.primaryInput);
        assertEquals("lemmy.world", input.getText().toString());
        input.setText("  ");
        // A blank instance sent with the Go action leaves the session's instance unchanged.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("lemmy.world", AccountSingleton.getInstance().getLemmyInstance());

        input.setText(StartApp.server.host());
        // A real host is taken: the session moves to it, stays logged out, shows the update toast
        // and starts MainActivity.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(StartApp.server.host(), AccountSingleton.getInstance().getLemmyInstance());
        assertFalse(AccountSingleton.getInstance().isLoggedIn());
        assertEquals(screen.getString(R.string.lemmy_instance_update), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(screen.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Two account settings are changed, saved to the server and read back from it. */
    @Test
    public void editAccountSettingsOnTheServer() {
        logIn("bob");
        PreferenceFragmentCompat screen = accountSettings();
        screen.findPreference("show_nsfw").performClick();
        // Each click flips one setting, and the read-back below expects show_nsfw on and
        // show_scores off afterwards.
        screen.findPreference("show_scores").performClick();
        View save = screen.getParentFragment().getView().findViewById(R.id.dismissButton);
        // The save button is waited for until it is visible before it is clicked.
        StartApp.settle(() -> save.getVisibility() == View.VISIBLE, 1000);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();

        AccountInfo[] read = new AccountInfo[1];
        boolean[] asking = {false};
        // Polls the server with SiteRequest, keeping at most one request in flight through asking,
        // until the saved show_nsfw is seen or 15 seconds pass; a failed request clears asking so
        // that the next poll asks again.
        StartApp.settle(() -> {
            if (read[0] != null && read[0].account.showNsfw) return true;
            if (!asking[0]) {
                asking[0] = true;
                RedditRequestHelper.addRequest(new SiteRequest(StartApp.server.host(), AccountSingleton.getInstance().getJwt(),
                        info -> { read[0] = info; asking[0] = false; }, error -> asking[0] = false));
            }
            return false;
        }, 15000);
        assertTrue(read[0].account.showNsfw);
        assertFalse(read[0].account.showScores);
    }

    /** The start lock can only be set with biometrics present; once set, the start waits for the prompt. */
    @Test
    public void biometricLockHoldsTheStart() {
        // Mode 23 opens the screen that holds the biometric_start switch.
        PreferencesActivity a = Robolectric.buildActivity(PreferencesActivity.class,
                new android.content.Intent().putExtra("mode", 23)).setup().get();
        PreferenceFragmentCompat screen = await(() -> (PreferenceFragmentCompat) a.getSupportFragmentManager()
                .findFragmentById(ViewIds.mainContainer).getChildFragmentManager().findFragmentById(R.id.fragmentContainer), 3000);
        androidx.preference.TwoStatePreference lock = screen.findPreference("biometric_start");
        // The shadow of the platform BiometricManager decides whether biometrics can authenticate.
        org.robolectric.shadows.ShadowBiometricManager biometrics = org.robolectric.shadow.api.Shadow.extract(
                context.getSystemService(android.hardware.biometrics.BiometricManager.class));
        biometrics.setCanAuthenticate(false);
        lock.performClick();
        // Without biometrics the switch stays off and a toast gives the reason.
        assertFalse(lock.isChecked());
        assertEquals(a.getString(ResourceIdsOne.settings_msgs_biometric_unavailable), ShadowToast.getTextOfLatestToast());

        biometrics.setCanAuthenticate(true);
        lock.performClick();
        assertTrue(lock.isChecked());

        // commit writes synchronously, so show_onboarding is already false when HomeActivity reads
        // it and the start does not go to the onboarding.
        SettingsHelper.getDefaultPreferencesFor("test").edit().putBoolean("show_onboarding", false).commit();
        HomeActivity home = startWithPrompt();
        answerPrompt(home, "onAuthenticationError", BiometricPrompt.ERROR_USER_CANCELED, "Cancelled");
        // A cancelled prompt finishes HomeActivity, shows the error toast and starts nothing.
        assertTrue(home.isFinishing());
        assertEquals("Authentication error: Cancelled", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        home = startWithPrompt();
        // A null argument tells answerPrompt to build the result object itself.
        answerPrompt(home, "onAuthenticationSucceeded", new Object[]{null});
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static HomeActivity startWithPrompt() {
        // Launched as the launcher would launch it; the prompt fragment must be showing and no
        // activity started yet, so the prompt holds the start.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new android.content.Intent(android.content.Intent.ACTION_MAIN)
                .addCategory(android.content.Intent.CATEGORY_LAUNCHER)).setup().get();
        assertNotNull(shown(home, androidx.biometric.BiometricFragment.class));
        assertNull(shadowOf(home).getNextStartedActivity());
        return home;
    }

    /** The system's answer to the prompt, handed to the library's prompt fragment as the platform would. */
    private static void answerPrompt(HomeActivity home, String callback, Object... args) {
        Fragment prompt = shown(home, androidx.biometric.BiometricFragment.class);
        try {
            // Calls every declared method of the prompt fragment whose name is callback, made
            // accessible, with args; callers always pass at least one argument, since args[0] is
            // read.
            for (java.lang.reflect.Method m : prompt.getClass().getDeclaredMethods()) {
                if (!m.getName().equals(callback)) continue;
                m.setAccessible(true);
                if (args[0] == null) {
                    // A null first argument is replaced by an instance of the method's first
                    // parameter type, built through its first declared constructor with null and
                    // the biometric result type.
                    java.lang.reflect.Constructor<?> c = m.getParameterTypes()[0].getDeclaredConstructors()[0];
                    c.setAccessible(true);
                    args = new Object[]{c.newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)};
                }
                m.invoke(prompt, args);
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes a test failure.
            throw new AssertionError(e);
        }
        // Lets the looper run for 300 ms so that what the callback queued, such as the next
        // activity start, takes place.
        StartApp.settle(() -> false, 300);
    }

    /** Sends a request through the app's queue and waits for its answer (or its error). */
    private static Object call(java.util.function.BiFunction<com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener, com.android.volley.Request> make) {
        // Both listeners write the same slot, so the result is the response or the error,
        // whichever arrives; it is null if neither arrives within 8 seconds.
        Object[] out = new Object[1];
        RedditRequestHelper.addRequest(make.apply(r -> out[0] = r, e -> out[0] = e));
        StartApp.settle(() -> out[0] != null, 8000);
        return out[0];
    }

    private static List<String> inbox(int mode) {
        Object got = call((ok, err) -> new InboxRequest(mode, 1, ok, err));
        // Anything other than a Message array, such as an error, fails with its own text as the
        // message.
        assertTrue(String.valueOf(got), got instanceof Message[]);
        List<String> out = new ArrayList<>();
        for (Message m : (Message[]) got) out.add(m.content);
        return out;
    }

    private static Message first(int mode) {
        // The first message of page 1; an empty page throws ArrayIndexOutOfBoundsException.
        return ((Message[]) call((ok, err) -> new InboxRequest(mode, 1, ok, err)))[0];
    }

    /** The view whose text (or, for an image, content description) starts with the text. */
    private static View withText(View v, String text) {
        // Pre-order search by prefix: a parent whose own text or description matches is returned
        // before its children, and the first of several texts that start alike wins.
        CharSequence shown = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
        if (shown != null && shown.toString().startsWith(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View v, Class<? extends View> c) {
        // The first view in pre-order that is an instance of c, the root included.
        if (c.isInstance(v)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), c);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the control that shows the text (its word or description), once it is drawn with a size. */
    private static void tap(View root, String text) {
        View v = rowOf(root, text);
        // Waits until the control is shown with a non-zero size, failing with the text as the
        // message, so a click never reaches a view that is not laid out.
        assertTrue(text, StartApp.settle(() -> v.isShown() && v.getWidth() > 0 && v.getHeight() > 0, 2000));
        v.performClick();
    }

    /** The clickable row around the shown text. */
    private static View rowOf(View root, String text) {
        // Waits up to 8 seconds for the text, then climbs to its nearest clickable or
        // long-clickable ancestor; if there is none, the cast fails once the climb passes the top
        // view.
        View v = await(() -> withText(root, text), 8000);
        while (!v.isClickable() && !v.isLongClickable()) v = (View) v.getParent();
        return v;
    }

    private static MessagingActivity openInbox() {
        MessagingActivity a = Robolectric.buildActivity(MessagingActivity.class,
                new android.content.Intent().putExtra("section", 0)).setup().get();
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(ViewIds.recycler_view);
        // Section 0 is ready once the list has items and one row shows "Comment reply".
        assertTrue(StartApp.settle(() -> list.getAdapter().getItemCount() > 0 && withText(list, "Comment reply") != null, 8000));
        return a;
    }

    private static String listed(MessagingActivity a) {
        // All texts under the inbox list, used both for the check and as the failure message.
        return StartApp.texts(a.findViewById(ViewIds.recycler_view));
    }

    /** Picks an inbox filter from the section chip's sheet. */
    private static void filter(MessagingActivity a, int label, String expected, String gone) {
        View chips = await(() -> find(a.getWindow().getDecorView(), app.ui.chips.SectionChipGroup.class), 3000);
        assertEquals(View.VISIBLE, chips.getVisibility());
        // The section chips must be visible; their third chip opens a CacheSizeMenu sheet, and its
        // row with the label's text picks the filter.
        chips.findViewById(ViewIds.sortThirdChip).performClick();
        View sheet = shown(a, app.dialog.CacheSizeMenu.class).getView();
        rowOf(sheet, a.getString(label)).performClick();
        // The list must then show expected and no longer show gone.
        assertTrue(listed(a), StartApp.settle(() -> listed(a).contains(expected) && !listed(a).contains(gone), 8000));
    }

    /** The user calls the stand-in's API, as another client would (e.g. Alice comments on a post, naming Bob). */
    private static void api(String method, String path, String user, java.util.Map<String, Object> body) {
        try {
            javax.net.ssl.HttpsURLConnection c = (javax.net.ssl.HttpsURLConnection) new java.net.URL(
                    "https://" + StartApp.server.host() + path).openConnection();
            c.setRequestMethod(method);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            // Gets a fresh token by logging the user in on the server's store directly, so the
            // call acts as that user whatever the app's session is.
            c.setRequestProperty("Authorization", "Bearer " + StartApp.server.store.login(user, LemmyStandIn.SEED_PASSWORD));
            c.getOutputStream().write(new org.json.JSONObject(body).toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // Any status but 200, and any I/O error wrapped into an AssertionError, fails the
            // test.
            assertEquals(200, c.getResponseCode());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The main screen's inbox tab scrolls its last row clear of the bottom bar; the inbox screen (all, through the inbox host) lists replies, a mention and a message; each filter shows its own kind. */
    @Test
    public void inboxShowsRepliesAndMessagesByFilter() {
        logIn("bob");
        // Finds the post of the "You're welcome!" message in mode 2 of bob's inbox, and has alice
        // comment on it naming bob, which adds a mention to his inbox.
        api("POST", "/api/v3/comment", "alice", java.util.Map.of("content", "Ask @bob about it", "post_id", Integer.parseInt(java.util.Arrays.stream((Message[]) call((ok, err) -> new InboxRequest(2, 1, ok, err)))
                .filter(m -> m.content.equals("You're welcome!")).findFirst().get().postId))); // alice's own post

        // Scrolled to its end, the bottom bar hides and leaves the last row's buttons clear; Back to the feed shows the bar again.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View bar = main.findViewById(ViewIds.bottom_navigation);
        tap(bar, "Inbox");
        View v = rowOf(main.getWindow().getDecorView(), "Ask @bob about it");
        while (!(v instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) v;
        // nestedScrollBy drives the list through nested scrolling, the path a drag takes; 5000 px
        // is more than the list holds.
        list.nestedScrollBy(0, 5000); // as a finger's drag up the list
        StartApp.settle(() -> false, 500);
        // The list can no longer scroll down, so it is at its end.
        assertFalse(list.canScrollVertically(1));
        View last = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        int[] barAt = new int[2], at = new int[2];
        bar.getLocationInWindow(barAt);
        for (String words : new String[]{"Mark read or unread", "Reply", "Open", "More"}) {
            View button = rowOf(last, words);
            button.getLocationInWindow(at);
            // Each action button of the last row must end at or above the bar's top, so none of
            // them sits under the bar.
            assertTrue(words, button.isShown() && at[1] + button.getHeight() <= barAt[1]);
        }
        main.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        // Back returns to the posts tab and brings the bar back to a translation of 0.
        assertTrue(StartApp.settle(() -> bar.getTranslationY() == 0, 2000));
        assertEquals(ViewIds.navigation_posts, main.getSelectedNavItemId());
        // Back on the feed, its bar offers search again, where the inbox's offered only reload.
        StartApp.settle(() -> false, 300);
        View search = main.findViewById(ViewIds.action_search);
        assertTrue(search != null && search.isShown());

        MessagingActivity a = openInbox();
        // Four rows under the all section, with the list's texts as the failure message.
        assertEquals(listed(a), 4, ((androidx.recyclerview.widget.RecyclerView) a.findViewById(ViewIds.recycler_view)).getAdapter().getItemCount());
        // Each filter must show its own kind and drop a row of another kind.
        filter(a, ResourceIdsOne.mentionsLabel, "Ask @bob about it", "You're welcome!");
        filter(a, ResourceIdsOne.unreadMessagesLabel, "Direct message from alice", "Interesting read.");
        filter(a, ResourceIdsOne.unreadRepliesLabel, "You're welcome!", "Hi Bob");
    }

    /** Taps the row with the words on the inbox item's long-press sheet. */
    private static void fromSheet(MessagingActivity a, String item, String words) {
        // A long press on the item opens its MessageActionsMenu, whose row with the words is then
        // tapped.
        rowOf(a.findViewById(ViewIds.recycler_view), item).performLongClick();
        rowOf(shown(a, app.dialog.MessageActionsMenu.class).getView(), words).performClick();
        StartApp.settle(() -> false, 300);
    }

    /** From a reply's sheet in the inbox, it is marked read and unread again (then read by the row's button) and each other row opens what it says; then everything is marked read. */
    @Test
    public void markReadUnreadAndAllRead() {
        logIn("bob");
        // The reply acted on is the first message of mode 3, which holds two items before it is
        // read and one after.
        Message reply = first(3);
        MessagingActivity a = openInbox();
        fromSheet(a, reply.content, "Mark read");
        assertTrue(StartApp.settle(() -> inbox(3).size() == 1 && !inbox(3).contains(reply.content), 5000));
        fromSheet(a, reply.content, "Mark unread");
        assertTrue(StartApp.settle(() -> inbox(3).size() == 2, 5000));
        // The row's own button marks the reply read again.
        tap(rowOf(a.findViewById(ViewIds.recycler_view), reply.content), "Mark read or unread");
        assertTrue(StartApp.settle(() -> inbox(3).size() == 1, 5000));
        assertEquals(1, inbox(7).size());
        fromSheet(a, reply.content, "Report");
        assertNotNull(shown(a, app.dialog.CommentInputDialog.class));
        fromSheet(a, reply.content, "Write a reply");
        assertNotNull(shown(a, app.compose.ComposeDialogFragment.class));
        fromSheet(a, reply.content, "Open post");
        // Open post starts an activity whose "Post" extra is a Thing carrying the reply's post id.
        assertEquals(reply.postId, ((app.db.entity.Thing) shadowOf(a).getNextStartedActivity().getSerializableExtra("Post")).get_id());
        fromSheet(a, reply.content, "Open profile");
        assertEquals(reply.getAuthor(), shadowOf(a).getNextStartedActivity().getSerializableExtra("community"));
        fromSheet(a, reply.content, "Open community");
        assertEquals(reply.getLink(), shadowOf(a).getNextStartedActivity().getSerializableExtra("community"));

        call((ok, err) -> new MarkAllReadRequest(ok, err));
        // After MarkAllReadRequest, modes 1 and 7 are empty while mode 0 still lists three items.
        assertEquals(List.of(), inbox(1));
        assertEquals(List.of(), inbox(7));
        assertEquals(3, inbox(0).size());
    }

    /** From the inbox row, the conversation is read and answered (a blank answer is not sent), the other side's unread count follows, and the answer is deleted. */
    @Test
    public void privateConversation() {
        logIn("bob");
        MessagingActivity a = openInbox();
        // Climbs from the message text to the direct child of the RecyclerView, so tap finds this
        // row's Open button.
        View row = withText(a.findViewById(ViewIds.recycler_view), "Hi Bob, welcome aboard.");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        tap(row, "Open");
        app.dialog.MessagesFragment talk = shown(a, app.dialog.MessagesFragment.class);
        View sheet = talk.getView();
        assertNotNull(await(() -> withText(sheet.findViewById(ViewIds.messageList), "Hi Bob, welcome aboard."), 8000));
        TextView input = sheet.findViewById(ViewIds.messageInput);
        input.setText("   ");
        // The blank message is submitted with Send; the count of exactly two messages below shows
        // that it was not posted.
        tap(sheet, "Send");
        input.setText("Hello Alice");
        tap(sheet, "Send");
        assertNotNull(await(() -> withText(sheet.findViewById(ViewIds.messageList), "Hello Alice"), 8000));
        // A sent message clears the input.
        assertEquals("", input.getText().toString());
        // The author of mode 6's first message is the other side of the conversation.
        Actor alice = first(6).getAuthor();
        Message[] both = (Message[]) call((ok, err) -> new PrivateMessagesRequest(alice, 1, ok, err));
        assertEquals(2, both.length);

        // Logging in as alice makes her current, so UnreadCountRequest counts her unread private
        // messages, which is the one just sent.
        logIn("alice");
        Object count = call((ok, err) -> new UnreadCountRequest(ok, err));
        assertEquals(1, ((UnreadCountRequest.UnreadCount) count).getPrivateMessages());

        // switchTo brings bob back from his stored row without going through the login screen.
        switchTo("bob");
        rowOf(sheet.findViewById(ViewIds.messageList), "Hello Alice").performLongClick();
        rowOf(shown(a, app.dialog.MessageActionsMenu.class).getView(), a.getString(ResourceIdsOne.deleteLabel)).performClick();
        assertTrue(StartApp.settle(() -> withText(sheet.findViewById(ViewIds.messageList), "Hello Alice") == null, 3000));
        // After deletion the message leaves the list, and the server's conversation is back to one
        // message.
        assertTrue(StartApp.settle(() -> ((Message[]) call((ok, err) -> new PrivateMessagesRequest(alice, 1, ok, err))).length == 1, 5000));
    }

    private static android.content.Intent fromNotification(String action, Message message, String reply) {
        // Builds the intent a notification action would send: notification id 7, the message, and
        // the typed text under reply_key as RemoteInput results.
        android.content.Intent i = new android.content.Intent(action).putExtra("notification_id", 7).putExtra("message", message);
        android.os.Bundle typed = new android.os.Bundle();
        typed.putString("reply_key", reply);
        androidx.core.app.RemoteInput.addResultsToIntent(new androidx.core.app.RemoteInput[]{
                new androidx.core.app.RemoteInput.Builder("reply_key").build()}, i, typed);
        return i;
    }

    /** A message is answered and a reply marked read from their notifications; an empty answer sends nothing. */
    @Test
    public void actOnANotification() {
        logIn("bob");
        android.app.NotificationManager nm = context.getSystemService(android.app.NotificationManager.class);
        // Posted with id 7, the id the intents carry, so that its dismissal can be checked.
        nm.notify(7, new androidx.core.app.NotificationCompat.Builder(context, "messages").setSmallIcon(android.R.drawable.ic_dialog_email).build());
        Message pm = first(6);
        new MessageReplyReceiver().onReceive(context, fromNotification("reply", pm, ""));
        new MessageReplyReceiver().onReceive(context, fromNotification("reply", pm, "Thanks Alice"));
        // After both calls no notification remains.
        assertEquals(0, nm.getActiveNotifications().length);
        assertTrue(StartApp.settle(() -> {
            Object talk = call((ok, err) -> new PrivateMessagesRequest(pm.getAuthor(), 1, ok, err));
            return java.util.Arrays.stream((Message[]) talk).filter(m -> m.content.startsWith("Thanks Alice")).count() == 1;
        }, 5000));
        Object all = call((ok, err) -> new PrivateMessagesRequest(pm.getAuthor(), 1, ok, err));
        // Exactly two messages, the seeded one and the single reply, so the empty answer added
        // none.
        assertEquals(2, ((Message[]) all).length);

        Message reply = first(3);
        // The read action's receiver marks the reply read on the server, which drops it from mode
        // 3.
        new MarkMessageAsReadReceiver().onReceive(context, fromNotification("read", reply, null));
        assertTrue(StartApp.settle(() -> !inbox(3).contains(reply.content), 5000));
    }
}
