/*
 * Process-wide setup and shared state for the app. onCreate builds a one-thread executor, stores
 * the application context, then in turn creates notification channels, HTTP clients, stored
 * community sort and view settings, UI and settings singletons, night mode, trackers and three
 * request queues, logging elapsed startup time as it goes. Default and theme bitmaps and the
 * Custom Tabs connection come from initResources, which runs inline in debug builds and on a
 * separate thread otherwise. The connection callbacks set and clear the Custom Tabs client and
 * session that warmUpSession reads before preloading a post's link.
 */
package io.sellalio.lemmy_sync;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieSyncManager;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.work.Configuration;

import browser.CustomTabsPackageResolver;

import app.request.AppRequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.mlkit.common.sdkinternal.MlKitContext;

import app.image.ResourceIds;

import app.db.entity.Thing;

import app.util2.BuildChecks;
import app.util2.LogUtils;
import app.util2.StringChecks2;

import io.sellalio.lemmy_sync.receiver.SystemMonetThemeReceiver;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.singleton.UiModeSingleton;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.network3.HttpClientProvider;

import org.ocpsoft.prettytime.PrettyTime;

import app.community.prefs.CommunitySortStore;
import app.community.prefs.CommunityViewStore;

import app.util.AppLog;
import app.util.NightModeHelper;
import app.util.NotificationChannels;

public class LemmyApplication extends Application implements Configuration.Provider {
    /**
     * Single-thread pool created in onCreate, so tasks submitted to it run one at a time in
     * submission order; it is null before onCreate.
     */
    public static ExecutorService executorService;
    /**
     * Set to this Application in onCreate before anything that calls getAppContext runs, such as
     * setupTrackers.
     */
    private static Context appContext;
    public static PrettyTime prettyTime;
    /**
     * Taken when the class loads; each startup log subtracts it from the current time, so the
     * figures are cumulative, e.g. 1,000 at load and 1,150 at the http step logs 150.
     */
    public static long startTimeMillis = System.currentTimeMillis();
    /**
     * Filled by initResources; outside debug builds decoding happens on a background thread, so a
     * reader early in startup may find these null.
     */
    public static Bitmap defaultLauncherBitmap;
    public static Bitmap defaultAvatarBitmap;
    public static Drawable defaultAvatarDrawable;
    public static Bitmap defaultLogoBitmap;
    public static Bitmap defaultCommunityBitmap;
    public static Bitmap defaultUserBitmap;
    public static Bitmap defaultPostBitmap;
    public static Bitmap defaultThumbnailBitmap;
    public static Bitmap defaultBannerBitmap;
    public static Bitmap defaultIconBitmap;
    public static Bitmap defaultSiteBitmap;
    public static Bitmap defaultMediaBitmap;
    public static Bitmap defaultPlaceholderBitmap;
    public static Bitmap themeIconBitmap;
    public static Bitmap themeBadgeBitmap;
    public static Bitmap themeMarkerBitmap;
    public static Bitmap themeOverlayBitmap;
    public static Bitmap themeIndicatorBitmap;
    public static Bitmap themeFlairBitmap;
    public static Bitmap themeEmblemBitmap;
    public static Drawable defaultPlaceholderDrawable;

    public static AppRequestQueue mainRequestQueue;
    public static AppRequestQueue imageRequestQueue;
    public static AppRequestQueue backgroundRequestQueue;

    /**
     * Written by the Custom Tabs connection callbacks in initResources and cleared on disconnect;
     * warmUpSession needs both this and the session to be non-null.
     */
    private static CustomTabsClient customTabsClient;
    private static CustomTabsSession customTabsSession;

    static CustomTabsClient getCustomTabsClient() {
        return customTabsClient;
    }

    static void setCustomTabsClient(CustomTabsClient customTabsClient) {
        LemmyApplication.customTabsClient = customTabsClient;
    }

    static void setCustomTabsSession(CustomTabsSession customTabsSession) {
        LemmyApplication.customTabsSession = customTabsSession;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Reads through the stored application context, so it throws a NullPointerException if called
     * before onCreate has set appContext.
     */
    public static int getIntegerResource(int resId) {
        return appContext.getResources().getInteger(resId);
    }

    public static CustomTabsSession getCustomTabsSession() {
        return customTabsSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executorService = Executors.newFixedThreadPool(1);
        // Must precede setupTrackers, which passes getAppContext() to Firebase and ML Kit.
        appContext = this;
        prettyTime = new PrettyTime(Locale.ENGLISH);

        NotificationChannels.createAlertsChannel();
        NotificationChannels.createGenericChannel();
        NotificationChannels.createGenericErrorChannel();
        NotificationChannels.createMessagingChannel();
        NotificationChannels.createUltraChannel();

        HttpClientProvider.initClients();
        LogUtils.logDebug("Startup time http: " + (System.currentTimeMillis() - startTimeMillis));

        CommunitySortStore.load();
        CommunityViewStore.load();
        LogUtils.logDebug("Startup time per sub: " + (System.currentTimeMillis() - startTimeMillis));

        UiModeSingleton.getInstance();
        LogUtils.logDebug("Startup time ui: " + (System.currentTimeMillis() - startTimeMillis));

        SettingsSingleton.getInstance();
        LogUtils.logDebug("Startup time setting singleton: " + (System.currentTimeMillis() - startTimeMillis));

        NightModeHelper.updateNightMode(false);
        LogUtils.logDebug("Startup time night: " + (System.currentTimeMillis() - startTimeMillis));

        setupTrackers();

        // Main, image and background requests go to separate queues; the background queue is built
        // with 3 where the other two get 1.
        mainRequestQueue = AppRequestQueue.newRequestQueue(this, 1);
        imageRequestQueue = AppRequestQueue.newRequestQueue(this, 1);
        backgroundRequestQueue = AppRequestQueue.newRequestQueue(this, 3);

        // Debug builds decode resources on the main thread, so everything is ready when onCreate
        // returns; other builds hand the work to a new thread and onCreate returns first, which
        // also keeps decoding out of the final startup time logged below.
        if (BuildChecks.isDebugBuild()) {
            initResources();
        } else {
            Thread setupThread = new Thread() {
                @Override
                public void run() {
                    runDeferredInit(LemmyApplication.this);
                }
            };
            setupThread.start();
        }
        LogUtils.logDebug("Startup time final: " + (System.currentTimeMillis() - startTimeMillis));

        // Matches overlay-change broadcasts whose data is package:android; the 0 is
        // PatternMatcher.PATTERN_LITERAL, so the scheme-specific part must equal android exactly.
        // The receiver stays registered for the life of the process.
        IntentFilter filter = new IntentFilter("android.intent.action.OVERLAY_CHANGED");
        filter.addDataScheme("package");
        filter.addDataSchemeSpecificPart("android", 0);

        registerReceiver(new SystemMonetThemeReceiver(), filter);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Decodes every default and theme bitmap with one shared options object and loads the two
     * drawables, then, outside debug builds and only when a Custom Tabs provider package resolves,
     * binds that service from another thread.
     */
    private void initResources() {
        // CookieSyncManager.getInstance throws unless createInstance has run first, so this must
        // come before any cookie syncing.
        CookieSyncManager.createInstance(LemmyApplication.this);
        final Resources res = getResources();

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferQualityOverSpeed = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // With inScaled each decode is scaled from the resource's density to the screen's.
        options.inScaled = true;

        defaultLauncherBitmap = BitmapFactory.decodeResource(res, ResourceIds.defaultLauncher, options);
        defaultAvatarBitmap = BitmapFactory.decodeResource(res, ResourceIds.defaultAvatar, options);
        // Same resource as defaultAvatarBitmap, loaded as a Drawable for callers that need one.
        defaultAvatarDrawable = getResources().getDrawable(ResourceIds.defaultAvatar);
        defaultCommunityBitmap = BitmapFactory.decodeResource(res, ResourceIds.defaultCommunity, options);
        defaultUserBitmap = BitmapFactory.decodeResource(res, ResourceIds.defaultUser, options);
        defaultPostBitmap = BitmapFactory.decodeResource(res, ResourceIds.defaultPost, options);
        defaultThumbnailBitmap = BitmapFactory.decodeResource(res, ResourceIds.defaultThumbnail, options);
        defaultBannerBitmap = BitmapFactory.decodeResource(res, ResourceIds.defaultBanner, options);
        defaultIconBitmap = BitmapFactory.decodeResource(res, ResourceIds.defaultIcon, options);
        defaultSiteBitmap = BitmapFactory.decodeResource(res, ResourceIds.defaultSite, options);
        defaultMediaBitmap = BitmapFactory.decodeResource(res, ResourceIds.defaultMedia, options);
        defaultPlaceholderBitmap = BitmapFactory.decodeResource(res, ResourceIds.defaultPlaceholder, options);
        themeIconBitmap = BitmapFactory.decodeResource(res, ResourceIds.themeIcon, options);
        themeBadgeBitmap = BitmapFactory.decodeResource(res, ResourceIds.themeBadge, options);
        themeMarkerBitmap = BitmapFactory.decodeResource(res, ResourceIds.themeMarker, options);
        themeOverlayBitmap = BitmapFactory.decodeResource(res, ResourceIds.themeOverlay, options);
        themeIndicatorBitmap = BitmapFactory.decodeResource(res, ResourceIds.themeIndicator, options);
        themeFlairBitmap = BitmapFactory.decodeResource(res, ResourceIds.themeFlair, options);
        defaultLogoBitmap = BitmapFactory.decodeResource(res, ResourceIds.defaultLogo, options);
        themeEmblemBitmap = BitmapFactory.decodeResource(res, ResourceIds.themeEmblem, options);
        defaultPlaceholderDrawable = getResources().getDrawable(ResourceIds.placeholderIcon);

        // A blank result means no provider resolved, so nothing is bound and the client and
        // session stay null; the thread below resolves the package again rather than reusing this
        // value.
        String packageName = CustomTabsPackageResolver.resolvePackage(this);
        if (!StringChecks2.isBlank(packageName) && !BuildChecks.isDebugBuild()) {
            Thread chromeThread = new Thread() {
                @Override
                public void run() {
                    // The connection callbacks fill and clear the static client and session that
                    // warmUpSession reads.
                    CustomTabsClient.bindCustomTabsService(LemmyApplication.this, CustomTabsPackageResolver.resolvePackage(LemmyApplication.this), new CustomTabsServiceConnection() {
                        @Override
                        public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                            LogUtils.logDebug("Chrome custom tabs connected");
                            // Stored before warmup because the next steps read it back through
                            // getCustomTabsClient.
                            setCustomTabsClient(client);

                            // Warmup and session creation sit in separate try blocks, so a warmup
                            // failure is logged and a session is still attempted.
                            try {
                                getCustomTabsClient().warmup(0);
                            } catch (Exception e) {
                                AppLog.logException(e);
                            }

                            try {
                                CustomTabsSession session = getCustomTabsClient().newSession(new CustomTabsCallback() {
                                    @Override
                                    public void onNavigationEvent(int navigationEvent, Bundle extras) {
                                        LogUtils.logDebug("Navigation event: " + navigationEvent);
                                        super.onNavigationEvent(navigationEvent, extras);
                                    }
                                });
                                // Reached only if newSession did not throw; a null session still
                                // leaves warmUpSession skipping its preload.
                                setCustomTabsSession(session);
                            } catch (Exception e) {
                                AppLog.logException(e);
                            }
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            LogUtils.logDebug("Chrome custom tabs disconnected");
                            // Clearing both makes warmUpSession a no-op until the service connects
                            // again.
                            setCustomTabsClient(null);
                            setCustomTabsSession(null);
                        }
                    });
                }
            };
            chromeThread.start();
        }
    }

    /**
     * Only touches Crashlytics in non-debug builds, where collection follows the crash-report
     * setting (the value persists, so it is written both ways).
     */
    public static void setupTrackers() {
        // On a device FirebaseInitProvider and MlKitInitProvider have already started the default
        // app and ML Kit, which these return; a host that starts no content providers gets them
        // started here.
        FirebaseApp.initializeApp(getAppContext());
        MlKitContext.initializeIfNeeded(getAppContext());
        if (!BuildChecks.isDebugBuild()) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!AppLog.isCrashReportingDisabled());
        }

        LogUtils.logDebug("Trackers setup");
    }

    /**
     * Asks the browser to preload the post's getUrl2 link, and does nothing unless the post is
     * non-null with sync type 3 or 9, both Custom Tabs client and session exist, and the cached
     * cctPreload setting is on. initResources does not bind the service in debug builds.
     */
    public static void warmUpSession(Thing metaPost) {
        // Preload only for posts of sync type 3 or 9
        if ((metaPost != null && (metaPost.getSyncType() == 3
                || metaPost.getSyncType() == 9))
                && customTabsClient != null && customTabsSession != null) {
            // The setting is read only after the null and type checks have passed.
            boolean cctPreload = SettingsSingleton.getInstance().getCached().cctPreload;
            if (cctPreload) {
                LogUtils.logDebug("Warming up session!");
                customTabsClient.warmup(0);

                // Null extras and a null list of other likely URLs hint just this one link.
                customTabsSession.mayLaunchUrl(Uri.parse(metaPost.getUrl2()), null, null);
            }
        }
    }

    /**
     * Level 4 equals android.util.Log.INFO, so WorkManager's verbose and debug logging is dropped.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        Configuration.Builder builder = new Configuration.Builder();
        builder.setMinimumLoggingLevel(4);
        return builder.build();
    }

    /**
     * Entry point for the background startup thread; it only runs initResources on the given
     * instance.
     */
    private static void runDeferredInit(LemmyApplication lemmyApplication) {
        lemmyApplication.initResources();
    }
}
