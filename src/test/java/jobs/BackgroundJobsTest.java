/*
 * Runs the app's background workers, push handler, broadcast receivers and notification listener
 * under Robolectric against a seeded LemmyStandIn server reached through HostsProxy, then checks
 * stored preferences, lists, WorkManager state and posted notifications. Before each test a
 * synchronous test WorkManager is set up, so enqueued work runs on the calling thread. The finish
 * and modMail helpers wait until a unique or single request reaches a finished state, and
 * notification waits until the shadow NotificationManager holds a notification with matching text.
 * Tests that need a user call login first, which stores a session holding a token from the
 * server's store.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import app.lists.AdminList;
import app.lists.CommunityManager;
import app.lists.FavouriteCommunityManager;
import app.lists.ModeratedCommunityManager;
import app.lists.UserPaintManager;
import app.messaging.MessageCounts;
import app.messaging.MessagingScheduler;
import app.ui.common.ActorList;
import app.util.SettingsHelper;
import billing.UltraSubscriptions;
import iap.IapHelper;
import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.jobs.CheckCommunitiesJob;
import io.sellalio.lemmy_sync.jobs.GrabInstancesJob;
import io.sellalio.lemmy_sync.jobs.MessageCountJob;
import io.sellalio.lemmy_sync.jobs.ModMessageJobService;
import io.sellalio.lemmy_sync.receiver.DownloadSyncReceiver;
import io.sellalio.lemmy_sync.receiver.MessageReceiver;
import io.sellalio.lemmy_sync.service.AllNotificationService;
import io.sellalio.lemmy_sync.service.MyFirebaseMessagingService;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ultra.jobs.UltraGrabPaintsJob;
import lemmy.HostsProxy;
import lemmy.LemmyStandIn;
import start.StartApp;

/** Background work, push and the purchase gates, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BackgroundJobsTest {

    /**
     * Static because it is opened once in startServer and must outlive every test until stopProxy
     * closes it after the class.
     */
    private static HostsProxy proxy;
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.server = LemmyStandIn.start(0);
        // The seeded data is what the assertions count on: users alice and bob with SEED_PASSWORD,
        // the general community, and bob's unread replies and message.
        StartApp.server.seed();
        proxy = HostsProxy.use(StartApp.server);
    }

    @AfterClass
    public static void stopProxy() throws Exception {
        proxy.close();
    }

    @Before
    public void workManager() {
        context = RuntimeEnvironment.getApplication();
        // Initialising again before each test gives every test a fresh WorkManager, and the
        // SynchronousExecutor runs workers on the enqueuing thread rather than on a background
        // pool.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /** The session as the login screen stores it. */
    private static void login(String name) {
        StartApp.pointInstanceAtStandIn();
        String host = StartApp.server.host();
        String jwt = StartApp.server.store.login(name, LemmyStandIn.SEED_PASSWORD);
        AccountSingleton.getInstance().updateSession(2, name, name, jwt, host, "https://" + host + "/u/" + name, true);
    }

    private List<WorkInfo> work(String uniqueName) throws Exception {
        // Blocks on the future; the list is empty when nothing was ever enqueued under the name,
        // which is how the tests show that scheduling was skipped.
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork(uniqueName).get();
    }

    /** Lets the unique work run to its end. */
    private WorkInfo.State finish(String uniqueName) throws Exception {
        // An exception, such as get(0) on a still-empty list, counts as not finished, so the wait
        // goes on instead of failing early.
        StartApp.settle(() -> {
            try {
                return work(uniqueName).get(0).getState().isFinished();
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        // The state is read once more after the wait, so a worker that never ends surfaces as
        // ENQUEUED or RUNNING in the caller's assertion instead of stalling the test.
        return work(uniqueName).get(0).getState();
    }

    private Notification notification(String text) {
        // settle only waits, so the lookup runs again for the result; it is null after a timeout
        // and the caller's assertNotNull then fails.
        StartApp.settle(() -> find(text) != null, 10000);
        return find(text);
    }

    private Notification find(String text) {
        // String.valueOf turns a missing extra into the text "null", so both the plain and big
        // text are searched as substrings and the first match wins.
        for (Notification n : shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (String.valueOf(n.extras.get(Notification.EXTRA_TEXT)).contains(text)
                    || String.valueOf(n.extras.get(Notification.EXTRA_BIG_TEXT)).contains(text)) return n;
        }
        return null;
    }

    @Test
    public void checkCommunitiesFillsTheAccountsLists() throws Exception {
        String general = "https://" + StartApp.server.host() + "/c/general";
        // Logged out, only the admins are fetched.
        AccountSingleton.getInstance().logOut();
        StartApp.pointInstanceAtStandIn();
        CheckCommunitiesJob.scheduleCheck();
        assertEquals(WorkInfo.State.SUCCEEDED, finish("check_communities"));
        assertTrue(SettingsHelper.getDefaultPreferences().getString(AdminList.getStorageKey(), "").contains("/u/alice"));
        // Without a session the community list must stay empty even though the admins were stored.
        assertEquals(0, CommunityManager.getInstance().getCommunities().size());

        login("alice");
        CheckCommunitiesJob.scheduleCheck();
        assertEquals(WorkInfo.State.SUCCEEDED, finish("check_communities"));
        // The job is scheduled again after login, and this run fills the community, moderator and
        // admin checks for alice.
        assertTrue(CommunityManager.getInstance().containsCommunityNamed(general));
        assertTrue(ModeratedCommunityManager.getInstance().isModeratorOf(general));
        assertTrue(AdminList.isCurrentUserAdmin());
    }

    @Test
    public void messageCountStoresTheUnreadCounts() throws Exception {
        login("bob");
        MessageCountJob.scheduleMessageCount();
        assertEquals(WorkInfo.State.SUCCEEDED, finish("message_count_job"));
        assertEquals(2, MessageCounts.getReplyCount()); // a reply to a comment and one to a post
        assertEquals(1, MessageCounts.getMessageCount());
        // The total is the two replies plus the one private message.
        assertEquals(3, MessageCounts.getAllCount());

        AccountSingleton.getInstance().logOut();
        // Pruning removes the finished request, so the empty list below shows that scheduling
        // while logged out enqueued nothing new.
        WorkManager.getInstance(context).pruneWork();
        MessageCountJob.scheduleMessageCount();
        assertTrue(work("message_count_job").isEmpty());
    }

    @Test
    public void grabInstancesWarmsTheCacheFromTheListsHost() throws Exception {
        GrabInstancesJob.scheduleGrab();
        assertEquals(WorkInfo.State.SUCCEEDED, finish("grab_instances"));
        assertNotNull(LemmyApplication.backgroundRequestQueue.getCache().get("https://lists.example/instances.json"));
    }

    @Test
    public void messagingWorkerNotifiesUnreadMessages() throws Exception {
        login("bob");
        // The flag is written before the reset and before startIfEnabled, the same order the
        // receiver test uses before it expects work.
        SettingsHelper.getAccountPreferencesFor("test").edit().putBoolean("push_notifications", true).commit();
        app.support.SingletonReset.resetAll(false);
        MessagingScheduler.startIfEnabled(context);
        UUID id = work("messaging_work").get(0).getId();
        // The messaging work is periodic, so the test driver marks its period as met to make it
        // run at once.
        WorkManagerTestInitHelper.getTestDriver(context).setPeriodDelayMet(id);
        Notification pm = notification("Hi Bob, welcome aboard.");
        assertNotNull(pm);
        assertEquals("alice", pm.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(2, pm.actions.length); // reply and mark read
        // A second message from the seed must also get its own notification.
        assertNotNull(notification("You're welcome!"));
    }

    @Test
    public void modMailReportsOpenReports() throws Exception {
        login("alice");
        assertEquals(WorkInfo.State.SUCCEEDED, modMail());
        // The condition never turns true, so the worker gets the full 300 ms; find is then called
        // directly and must see nothing.
        StartApp.settle(() -> false, 300);
        assertNull(find("open post reports")); // nothing open

        String bob = StartApp.server.store.login("bob", LemmyStandIn.SEED_PASSWORD);
        // The id comes from the first post in the New-sorted list, so the report targets the
        // newest seeded post.
        int postId = api("GET", "/post/list?type_=All&sort=New", bob, null).getJSONArray("posts").getJSONObject(0)
                .getJSONObject("post").getInt("id");
        api("POST", "/post/report", bob, "{\"post_id\":" + postId + ",\"reason\":\"spam\"}");
        assertEquals(WorkInfo.State.SUCCEEDED, modMail());
        // With one report filed by bob, the count in the text becomes 1.
        Notification reports = notification("1 open post reports");
        assertNotNull(reports);
        // API 26+ drops a notification whose channel does not exist.
        assertNotNull("no channel " + reports.getChannelId(),
                context.getSystemService(NotificationManager.class).getNotificationChannel(String.valueOf(reports.getChannelId())));
    }

    private WorkInfo.State modMail() throws Exception {
        // A plain one-time request rather than unique work, so its state is followed by id.
        OneTimeWorkRequest check = new OneTimeWorkRequest.Builder(ModMessageJobService.class).build();
        WorkManager.getInstance(context).enqueue(check);
        StartApp.settle(() -> {
            try {
                return WorkManager.getInstance(context).getWorkInfoById(check.getId()).get().getState().isFinished();
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        return WorkManager.getInstance(context).getWorkInfoById(check.getId()).get().getState();
    }

    private static JSONObject api(String method, String path, String jwt, String body) throws Exception {
        // Every call goes to the server's /api/v3 path with bob's or another caller's token as a
        // bearer header.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + StartApp.server.host() + "/api/v3" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + jwt);
        if (body != null) {
            // Output must be enabled before the stream is opened; a request without a body skips
            // this and sends no Content-Type.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so a rejected request fails the test instead
        // of returning a JSON object.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void pushMessagesChangeSettingsAndTheSubscription() throws Exception {
        login("bob");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("type", "settings-change")
                .addData("key", "push_notifications").addData("value", "true").addData("title", "Try it").addData("body", "Turn on").build());
        // A settings-change push with title and body posts an offer; its first action, when sent,
        // writes the value to the account preferences.
        Notification offer = notification("Turn on");
        offer.actions[0].actionIntent.send();
        StartApp.settle(() -> false, 500);
        assertTrue(SettingsHelper.getAccountPreferencesFor("test").getBoolean("push_notifications", false));

        // Unpaid: the Ultra jobs stay behind the purchase check, and remove-ads is offered.
        assertFalse(UltraSubscriptions.isUltraActive());
        // Without an active subscription the scheduling call enqueues nothing and remove-ads is
        // still on offer.
        UltraGrabPaintsJob.schedulePaintsJob();
        assertTrue(work("UltraGrabPaintsJob").isEmpty());
        assertTrue(IapHelper.canPurchaseRemoveAds(context));

        // The subscribe push alone turns Ultra on, names the product from its sku, enqueues the
        // Ultra jobs and withdraws remove-ads.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("type", "subscribe")
                .addData("sku", "ultra_monthly").addData("purchase_token", "token.AO-1").build());
        assertTrue(UltraSubscriptions.isUltraActive());
        assertEquals("Sync Ultra Monthly", UltraSubscriptions.getProductDisplayName());
        assertFalse(work("UltraGrabPaintsJob").isEmpty());
        assertFalse(IapHelper.canPurchaseRemoveAds(context));
        // The callables can't be reached here, and each Ultra job reports that failure, not success.
        for (String job : new String[] {"UltraGrabPaintsJob", "UltraGrabTagsJob", "UltraGrabFavsJob"}) assertEquals(WorkInfo.State.FAILED, finish(job));

        // A paint made on another device is stored for this account.
        String alice = "https://" + StartApp.server.host() + "/u/alice";
        // The push type carries the current actor id after '#', the title is the painted user's
        // URL and the body is the colour.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("type", "paint-add#" + AccountSingleton.getInstance().getActorId())
                .addData("title", alice).addData("body", "#FF0000").build());
        StartApp.settle(() -> false, 200);
        UserPaintManager.getInstance().reset();
        assertTrue(UserPaintManager.getInstance().hasPaintFor(alice));
        // The paints job's map for this account, with one colour that doesn't parse, keeps the others.
        UserPaintManager.updateFromJob(new java.util.HashMap<>(java.util.Map.of(AccountSingleton.getInstance().getActorId(), new java.util.HashMap<>(
                java.util.Map.of("alice@lemmy.example", "#00FF00", "carol@lemmy.example", "not a colour", "dave@lemmy.example", "#0000FF")))));
        UserPaintManager.getInstance().reset();
        // Only alice and dave are asserted; carol, whose colour does not parse, must not stop the
        // valid entries from being stored.
        assertTrue(UserPaintManager.getInstance().hasPaintFor("alice@lemmy.example") && UserPaintManager.getInstance().hasPaintFor("dave@lemmy.example"));

        // An expired push switches the subscription off again.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("type", "expired").build());
        assertFalse(UltraSubscriptions.isUltraActive());

        // A favourite synced from another device lands in that account's list.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("type", "fav-add#bob")
                .addData("body", "general###General###https://h/c/general###1###3###false").build());
        StartApp.settle(() -> false, 200);
        assertEquals("https://h/c/general", ActorList.loadActorListNamed("bob", FavouriteCommunityManager.getStorageKey()).get(0).getActorId());

        // A push with no type but a title and body is shown as a plain notification.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "News").addData("body", "Plain news").build());
        assertNotNull(notification("Plain news"));
    }

    @Test
    public void leftoverReceiversDoWhatTheirCodeSays() throws Exception {
        context.sendBroadcast(new Intent(context, DownloadSyncReceiver.class));
        StartApp.settle(() -> false, 200);
        // The receiver starts an activity whose data is the store details URI for the app's own
        // package.
        assertEquals("market://details?id=io.sellalio.lemmy_sync",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // The message broadcast starts the check only while push notifications are on.
        login("bob");
        context.sendBroadcast(new Intent(context, MessageReceiver.class));
        StartApp.settle(() -> false, 200);
        // Push notifications are still off for this account, so the broadcast enqueues nothing.
        assertTrue(work("messaging_work").isEmpty());
        SettingsHelper.getAccountPreferencesFor("test").edit().putBoolean("push_notifications", true).commit();
        app.support.SingletonReset.resetAll(false);
        context.sendBroadcast(new Intent(context, MessageReceiver.class));
        StartApp.settle(() -> false, 200);
        assertFalse(work("messaging_work").isEmpty());

        // The notification listener restarts the check for the other client's notifications only.
        WorkManager.getInstance(context).cancelAllWork();
        WorkManager.getInstance(context).pruneWork();
        AllNotificationService listener = Robolectric.setupService(AllNotificationService.class);
        listener.onNotificationPosted(posted("com.example.other"));
        assertTrue(work("messaging_work").isEmpty());
        // Only the package named in this second call enqueues the messaging check; the first
        // package leaves the list empty.
        listener.onNotificationPosted(posted("com.reddit.frontpage"));
        assertFalse(work("messaging_work").isEmpty());
    }

    private static StatusBarNotification posted(String pkg) {
        // Only the package is varied; the tag is null and the uid, pid, score and post time are
        // zero.
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, new Notification(), Process.myUserHandle(), 0L);
    }

    /** A subscribe push shows its notification once its picture has come from the image host. */
    @Test
    public void subscribePushShowsItsNotification() throws Exception {
        // No login comes first here; the title and body carried in the push must appear as the
        // notification's title and text.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("type", "subscribe").addData("sku", "ultra_monthly").addData("purchase_token", "token.AO-2")
                .addData("title", "Ultra is on").addData("body", "Thanks for subscribing").build());
        Notification shown = notification("Thanks for subscribing");
        assertNotNull(shown);
        assertEquals("Ultra is on", shown.extras.getString(Notification.EXTRA_TITLE));
    }
}
