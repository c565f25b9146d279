/*
 * Shared base for the single- and multi-image viewer activities: static factories pack media
 * details into intent extras, and initFromIntent unpacks them into fields that subclasses read
 * through protected getters. onCreate registers the activity with DefaultInstanceHolder, loads the
 * extras, optionally allows sensor rotation and sets system UI flags by gesture navigation and
 * dominant color; onDestroy unregisters it. Keep-screen-on is added on each resume and cleared on
 * each pause. The back key goes through exitWithTransition, whose behavior depends on a transition
 * flag kept in step with the intent.
 */
package io.sellalio.lemmy_sync.ui.activities.media;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import androidx.core.app.ActivityCompat;

import app.util2.ColorUtils;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;
import io.sellalio.lemmy_sync.ui.views.AdWrapper;

import java.lang.reflect.Field;

import app.image.MenuIds;
import app.image.ThemeAttrIds;
import app.image.ViewIds;
import resources.StyleRes;
import app.support.DefaultInstanceHolder;
import app.util.DisplayUtils;
import app.util.NavBarUtils;

public abstract class AbstractImageActivity extends BaseActivity {
    private String subreddit;
    private String urlContent;
    private String urlPreview;
    private String urlTitle;
    private String commentsUrl;
    private boolean viewed;
    private boolean nsfw;
    /**
     * Read once from the intent; the extra is then removed, so a later read of the same intent
     * yields the default 0.
     */
    private int startVideoPosition;
    /**
     * The bundle given to onCreate, null on first launch, kept so subclasses can restore state
     * after onCreate returns.
     */
    protected Bundle savedState;
    private boolean transitionEnabled;
    RelativeLayout rootLayout;
    AdWrapper adWrapper;
    /**
     * Index of the item being shown; starts at 0 and changes through setCurrentPosition or
     * subclasses.
     */
    protected int currentPosition = 0;

    protected boolean transitionAllowed  = true;

    /**
     * Width and height from the extras, defaulting to the display size when absent.
     */
    private int sourceWidth;
    private int sourceHeight;


    /**
     * Optional strings are put only when non-empty, so a reader gets null rather than an empty
     * string; url_content and every flag and number are always written. Example: a null urlPreview
     * leaves no url_preview extra, and getUrlPreview later returns null.
     */
    public static void putImageExtras(Intent intent,
                                      String subreddit,
                                      String urlContent,
                                      String urlPreview,
                                      String urlTitle,
                                      String commentsUrl,
                                      boolean needTransition,
                                      boolean viewed,
                                      boolean nsfw,
                                      int sourceWidth,
                                      int sourceHeight,
                                      int startVideoPosition,
                                      int domColor) {
        if (!TextUtils.isEmpty(subreddit)) {
            intent.putExtra("subreddit", subreddit);
        }
        intent.putExtra("url_content", urlContent);
        if (!TextUtils.isEmpty(urlPreview)) {
            intent.putExtra("url_preview", urlPreview);
        }
        if (!TextUtils.isEmpty(urlTitle)) {
            intent.putExtra("url_title", urlTitle);
        }
        if (!TextUtils.isEmpty(commentsUrl)) {
            intent.putExtra("comments_url", commentsUrl);
        }
        intent.putExtra("transition", needTransition);
        intent.putExtra("viewed", viewed);
        intent.putExtra("nsfw", nsfw);
        intent.putExtra("source_width", sourceWidth);
        intent.putExtra("source_height", sourceHeight);
        intent.putExtra("start_video_position", startVideoPosition);
        intent.putExtra("dom_color", domColor);
    }

    /**
     * Any exception from the window is ignored so pausing cannot fail here; setImmersiveFlags adds
     * the flag again on resume.
     */
    private void clearKeepScreenOn() {
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception ignored) {
        }
    }

    /**
     * Multi-image intent with fixed values: no transition, not viewed, not NSFW, display-size
     * source, video position 0 and a black dominant color.
     */
    public static Intent createMultiImageIntent(Context context, String subreddit, String urlContent, String urlPreview, String urlTitle, String commentsUrl) {
        Intent intent = new Intent(context, MultiImageActivity.class);
        putImageExtras(intent, subreddit, urlContent, urlPreview, urlTitle, commentsUrl, false, false, false, DisplayUtils.getDisplayWidth(), DisplayUtils.getDisplayHeight(), 0, Color.BLACK);
        return intent;
    }

    public static Intent createSingleImageIntent(Context context, String subreddit, String urlContent, String urlPreview, String urlTitle, String commentsUrl, boolean needTransition, boolean viewed, boolean nsfw, int sourceWidth, int sourceHeight, int startVideoPosition, int domColor) {
        Intent intent = new Intent(context, SingleImageActivity.class);
        putImageExtras(intent, subreddit, urlContent, urlPreview, urlTitle, commentsUrl, needTransition, viewed, nsfw, sourceWidth, sourceHeight, startVideoPosition, domColor);
        return intent;
    }

    /**
     * Uses its own keys (urls_content, descriptions, position) and none of the single-image ones,
     * so initFromIntent leaves urlContent and the other strings null and falls back to display
     * size and false flags.
     */
    public static Intent createMultiImageArrayIntent(Context context, String [] urlArray, String [] descriptions, int startIndex) {
        Intent intent = new Intent(context, MultiImageActivity.class);
        intent.putExtra("urls_content", urlArray);
        intent.putExtra("descriptions", descriptions);
        intent.putExtra("position", startIndex);
        return intent;
    }

    // Keeps the screen on and lets the window draw the system bar backgrounds
    private void setImmersiveFlags() {
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception ignored) {
        }
    }


    @Override
    protected void setupLayout() {
        // adWrapper must be set here before applyNavigationBarColor uses it in its non-gesture
        // branch.
        rootLayout = (RelativeLayout) findViewById(ViewIds.imageRoot);
        adWrapper = (AdWrapper) findViewById(ViewIds.adWrapper);
    }

    /**
     * The empty override replaces the inherited window-background step, so no background is
     * applied here.
     */
    @Override
    protected void applyWindowBackground() {
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // The navigation icon and toolbar background are both made fully transparent.
        toolbar.setNavigationIcon(new ColorDrawable(Color.TRANSPARENT));
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setPopupTheme(StyleRes.toolbarPopupTheme);
        try {
            // Hides the toolbar's button held in its private field "mNavButtonView"
            final Field f_overflowMenuButton = Toolbar.class.getDeclaredField("mNavButtonView");
            f_overflowMenuButton.setAccessible(true);
            ImageButton overflowMenuButton = (ImageButton) f_overflowMenuButton.get(toolbar);
            overflowMenuButton.setVisibility(View.GONE);
        } catch (Exception e) {
            // If the field is missing, null or not an ImageButton, the exception is only logged
            // and the button stays as it was.
            LogUtils.logException(e);
        }
    }

    @Override
    protected void applyNavigationBarColor() {
        // With gesture navigation the bar is transparent; otherwise the bar and the ad wrapper
        // share the dominant color so they match.
        if (NavBarUtils.hasGestureNavigation(this)) {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        } else {
            getWindow().setNavigationBarColor(getDominantColor());
            adWrapper.setBackgroundColor(getDominantColor());
        }
    }

    @Override
    public void applyStatusBarColor() {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }


    /**
     * Reads all single-image extras into fields. A saved state forces the transition off even if
     * the intent asked for one, so a recreated activity runs without it; setTransitionEnabled also
     * writes the value back into the intent. The start position extra is then removed, so later
     * reads fall back to 0.
     */
    protected void initFromIntent(Bundle savedInstanceState) {
        subreddit = getIntent().getStringExtra("subreddit");
        urlContent = getIntent().getStringExtra("url_content");
        viewed = getIntent().getBooleanExtra("viewed", false);
        nsfw = getIntent().getBooleanExtra("nsfw", false);
        sourceWidth = getIntent().getIntExtra("source_width",  DisplayUtils.getDisplayWidth());
        sourceHeight = getIntent().getIntExtra("source_height", DisplayUtils.getDisplayHeight());
        setTransitionEnabled(getIntent().getBooleanExtra("transition", false));
        if (savedInstanceState != null) {
            setTransitionEnabled(false);
        }
        urlPreview = getIntent().getStringExtra("url_preview");
        urlTitle = getIntent().getStringExtra("url_title");
        commentsUrl = getIntent().getStringExtra("comments_url");
        LogUtils.logDebug("CommentList URL: " + commentsUrl);
        startVideoPosition = getIntent().getIntExtra("start_video_position", 0);
        getIntent().removeExtra("start_video_position");
    }

    protected String getCommentsUrl() {
        return commentsUrl;
    }

    protected String getUrlContent() {
        return urlContent;
    }

    protected int getCurrentPosition() {
        return currentPosition;
    }


    /**
     * The && binds tighter than ?:, so dom_color is used only when the colorful-background setting
     * is on and an intent exists; otherwise the result is black. Example: setting off with a white
     * dom_color gives black.
     */
    public int getDominantColor() {
        return SettingsSingleton.getSettings().imageColorfulBackground
                && getIntent() != null ? getIntent().getIntExtra("dom_color", Color.BLACK) : Color.BLACK;
    }

    protected String getUrlTitle() {
        return urlTitle;
    }

    public boolean isNsfw() {
        return nsfw;
    }

    protected boolean isViewed() {
        return viewed;
    }

    protected String getUrlPreview() {
        return urlPreview;
    }

    protected int getStartVideoPosition() {
        return startVideoPosition;
    }

    protected String getSubreddit() {
        return subreddit;
    }

    public boolean isTransitionEnabled() {
        return transitionEnabled;
    }

    /**
     * finishAfterTransition runs first; when the transition is off, the theme's exit animations
     * are then set as the pending transition on the host activity.
     */
    public void exitWithTransition() {
        ActivityCompat.finishAfterTransition(this);
        if (!isTransitionEnabled()) {
            getHostActivity().overridePendingTransition(ThemeAttrIds.exitEnterAnim, ThemeAttrIds.exitExitAnim);
        }
    }

    protected void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }


    /**
     * Writing the flag into the intent keeps the stored extra equal to the field, so later reads
     * of "transition" from the intent see the current value.
     */
    public void setTransitionEnabled(boolean transitionEnabled) {
        LogUtils.logDebug("Setting transition enabled: " + transitionEnabled);
        this.transitionEnabled = transitionEnabled;
        getIntent().putExtra("transition", transitionEnabled);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        DefaultInstanceHolder.getInstance().register(this);
        initFromIntent(savedInstanceState);
        // Lets the sensor choose the orientation when forceAutoRotate is on.
        if (SettingsSingleton.getSettings().forceAutoRotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        if (NavBarUtils.hasGestureNavigation(this)) {
            // With gesture navigation, content is laid out behind both system bars; a light status
            // bar is requested only when the dominant color is not dark, for example a white
            // dom_color with the colorful-background setting on.
            if (!ColorUtils.isDark(getDominantColor())) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } else {
            // Without gesture navigation, the same window flags as setImmersiveFlags are applied,
            // and content is laid out only under the status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.imageViewer, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown, pairing the register call in onCreate.
        DefaultInstanceHolder.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed and routed through exitWithTransition instead of the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitWithTransition();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keep-screen-on is cleared while paused and restored in onResume, so it holds only while
        // the viewer is in the foreground.
        clearKeepScreenOn();
    }

    @Override
    public void onResume() {
        super.onResume();
        setImmersiveFlags();
    }
}
