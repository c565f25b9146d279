/*
 * Reads a large set of per-account preferences into one in-memory Settings object and shares it
 * across the process through a lazily created singleton guarded by a lock. loadSettings first
 * tidies two stored keys. It then fills every field from the account preferences that
 * SettingsHelper returns, parsing numbers, floats and colors that are stored as strings;
 * loadTypefaces fills the font fields and reloadTypefaces can rerun it on its own. The put*Pref,
 * putIntAsString and removeKey methods only write preferences, while setBooleanField, setIntField
 * and the data-saving setters change the cached object, and reload replaces the whole instance.
 * Settings.getHash reduces the field values to one int so hasChanged can spot edits, and
 * Settings.Account stores the profile fields and copies the display name into the content
 * provider.
 */
package io.sellalio.lemmy_sync.singleton;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;

import app.actor.Actor;
import app.image.ColorResIds;
import app.image.ResourceIdsOne;
import app.lists.ActorIconCache;
import app.util.CustomTabsSupport;
import app.util.NetworkUtils;
import app.util.SettingsHelper;
import app.util2.LogUtils;
import app.util2.StringChecks2;

import datasaver.DataSavingUtils;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.provider.LemmyProvider;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Objects;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds exactly one cached Settings per instance and swaps instances on reload, so code that keeps
 * a reference to an older SettingsSingleton or Settings keeps reading the values from before the
 * reload.
 */
public final class SettingsSingleton {

	/**
	 * Built once in the constructor and never reassigned. Changes reach it only through mutation
	 * of its fields (setters, saveAccount, reloadTypefaces) or by replacing the whole singleton in
	 * reload.
	 */
	private Settings settings;
	/**
	 * Null until the first getInstance call. Both getInstance and reload assign it only while
	 * holding lock, so two threads cannot each create a separate first instance.
	 */
	private static SettingsSingleton instance;
	/**
	 * A private monitor rather than the class object, so only the code in this class can take part
	 * in instance creation and replacement.
	 */
	private static final Object lock = new Object();

	/**
	 * Private, so instances come only from getInstance or reload. The full preference read,
	 * including the key clean-up writes in loadSettings, runs here while the caller holds lock.
	 */
	private SettingsSingleton(Context context) {
		settings = loadSettings(context);
	}

	/**
	 * Static shortcut that goes through getInstance, so the first call anywhere triggers the
	 * complete settings load before the account is returned.
	 */
	public static Settings.Account getAccount() {
		return SettingsSingleton.getInstance().getSettings().account;
	}

	public static SettingsSingleton getInstance() {
		// Every call takes the lock, not only the first one. Because of this, a reader can never
		// see an instance between reload's assignment and its own check, at the cost of contention
		// on each access.
		synchronized (lock) {
			if (instance == null) {
				// Uses the application context rather than any caller's context, so the singleton
				// keeps no reference to a shorter-lived component.
				instance = new SettingsSingleton(LemmyApplication.getAppContext());
			}
			return instance;
		}
	}

	/**
	 * Returns the same fixed base URL string for any argument; the context parameter is not read.
	 */
	public static String getBaseUrl(Context context) {
		return "https://oauth.reddit.com/";
	}

	/**
	 * Maps a media kind to its preload policy: type 0 reads preloadImages, 1 reads
	 * preloadPreviews, 2 reads preloadThumbs and 3 reads preloadGifs. The stored policy value 0
	 * means preload, 1 means whatever NetworkUtils.isNetworkConnected() reports, and anything else
	 * means no preload. With the load defaults, images, previews and thumbs are "0" and gifs are
	 * "1", so a fresh install preloads gifs only when that network check passes.
	 */
	public static boolean shouldPreload(int type) {
		// This check comes before the type switch. While aggressive data saving is on, the method
		// returns false even for an out-of-range type, so the exception below is thrown only when
		// data saving is off.
		if (DataSavingUtils.isAggressiveDataSaving()) {
			return false;
		}
		int typeInt;
		if (type == 0) {
			typeInt = SettingsSingleton.getInstance().getCached().preloadImages;
		} else if (type == 1) {
			typeInt = SettingsSingleton.getInstance().getCached().preloadPreviews;
		} else if (type == 2) {
			typeInt = SettingsSingleton.getInstance().getCached().preloadThumbs;
		} else if (type == 3) {
			typeInt = SettingsSingleton.getInstance().getCached().preloadGifs;
		} else {
			// Covers every type other than 0 to 3, negative values included. Callers must use one
			// of those four codes.
			throw new IllegalArgumentException("Invalid type");
		}

		// Example: preloadThumbs stored as "2" parses to 2, falls through to the last branch, and
		// thumbnails are never preloaded whatever the network state.
		if (typeInt == 0) {
			return true;
		} else if (typeInt == 1) {
			return NetworkUtils.isNetworkConnected();
		} else {
			return false;
		}
	}

	/**
	 * The context is ignored; this is equivalent to shouldPreload(type), with the same exception
	 * for an unknown type.
	 */
	public static boolean shouldPreloadFor(Context c, int type) {
		return shouldPreload(type);
	}

	/**
	 * Builds a brand-new Settings on every call and does not touch this.settings. The constructor,
	 * hasChanged and loadFreshSettings all reuse it. Each call also repeats the two preference
	 * clean-ups below, so merely checking for changes can write to storage.
	 */
	private Settings loadSettings(Context context) {
		// store a default browser if none is set
		if (StringChecks2.isBlank(SettingsHelper.getAccountPreferencesFor("SettingsSingleton: default browser").getString("default_browser", null))) {
			// Stores getDefaultBrowser's "0" or "1" as a string because the parse further down
			// reads default_browser with getString and Integer.parseInt. A missing or blank value
			// is replaced before that read rather than failing in it.
			SettingsHelper.getAccountPreferencesFor("SettingsSingleton: default browser").edit().putString("default_browser", getDefaultBrowser()).apply();
		}
		// remove the recently viewed key if present
		if (!StringChecks2.isBlank(SettingsHelper.getAccountPreferencesFor("SettingsSingleton: remove recent").getString("recently_viewed_final", null))) {
			// Deletes the key only when it holds non-blank text, so a load with nothing to clean
			// issues no edit.
			SettingsHelper.getAccountPreferencesFor("SettingsSingleton: remove recent").edit().remove("recently_viewed_final").apply();
		}
		// The single handle that all field reads below use. The label string passed to
		// SettingsHelper differs per call site, while the keys read from it are the same stored
		// names as the writers use.
		SharedPreferences preferences = SettingsHelper.getAccountPreferencesFor("SettingsSingleton: main");
		Settings settings = new Settings();

		// active account
		settings.actor_id = AccountSingleton.getInstance().getActorId();
		// Reads the profile fields from the same preferences, while actor_id just above comes from
		// AccountSingleton. saveAccount later compares these two sources and refuses to save when
		// they disagree.
		settings.account = new Settings.Account(preferences);
		// Each getBoolean returns the stored value, or the second argument when the key is absent.
		// Many stored key names differ from the field names (fastScroller reads
		// "subreddits_fast_scroller", tapUsernamesOpen reads "inline_usernames"), so renaming a
		// key string leaves a user's earlier choice unread and the default is used instead.
		settings.hide_piped = preferences.getBoolean("hide_piped", false);
		settings.hide_bot_posts = preferences.getBoolean("hide_bot_posts", false);
		settings.doh = preferences.getBoolean("doh", false);
		settings.fixedHeightVideo = preferences.getBoolean("fixed_height_video", false);
		settings.amoled_divider = preferences.getBoolean("amoled_divider", false);
		settings.stickyHighlight = preferences.getBoolean("sticky_highlight", false);
		settings.commentsReplyFab = preferences.getBoolean("comments_reply_fab", true);
		settings.commentsReplyFabAutoHide = preferences.getBoolean("comments_reply_fab_autohide", true);
		settings.developerVideo = preferences.getBoolean("developer_video", false);
		settings.developerCommentPaths = preferences.getBoolean("developer_comment_paths", false);
		settings.developerHighlightPreview = preferences.getBoolean("developer_highlight_preview", false);
		settings.incognitoKeyboard = preferences.getBoolean("incognito_keyboard", false);
		settings.incognitoTabs = preferences.getBoolean("incognito_tabs", false);
		// The default comes from a boolean resource, so a device with no stored choice gets a
		// value that depends on its resource configuration. It must be assigned before fontSize is
		// read further down, because that default depends on this field.
		settings.tabletMode = preferences.getBoolean("tablet_mode", context.getResources().getBoolean(ColorResIds.colorRes2));
		settings.tabletModeFoldable = preferences.getBoolean("tablet_foldable", false);
		settings.tabletDualPaneLandscape = preferences.getBoolean("tablet_dual_pane_landscape", true);
		settings.tabletDualPanePortrait = preferences.getBoolean("tablet_dual_pane_portrait", false);
		settings.tabletTabs = preferences.getBoolean("tablet_tabs", true);
		settings.tabletInsets = preferences.getBoolean("tablet_insets", false);
		settings.monetForceAmoled = preferences.getBoolean("force_amoled", false);
		settings.darkOverlay = preferences.getBoolean("dark_overlay", false);
		settings.imageShareTitle = preferences.getBoolean("image_share_title", true);
		settings.ultra_rickroll = preferences.getBoolean("ultra_rickroll", true);
		settings.ultra_website_previews = preferences.getBoolean("ultra_website_previews", true);
		settings.ultra_summarizer = preferences.getBoolean("ultra_summarizer", true);
		settings.ultra_default_to_logged_out = preferences.getBoolean("ultra_default_to_logged_out", false);
		settings.commentSwipeActions = preferences.getBoolean("comment_swipe_actions", true);
		settings.commentSwipeActionsVibrate = preferences.getBoolean("comment_swipe_actions_vibrate", false);
		settings.postSwipeActions = preferences.getBoolean("post_swipe_actions", true);
		settings.postSwipeActionsVibrate = preferences.getBoolean("post_swipe_actions_vibrate", false);
		settings.commentsEmotes = preferences.getBoolean("comments_emotes", true);
		settings.commentsAnimatedImages = preferences.getBoolean("comments_animated_images", true);
		settings.flairModern = preferences.getBoolean("flair_modern", true);
		settings.flairMinimal = preferences.getBoolean("flair_minimal", false);
		settings.flairNone = preferences.getBoolean("flair_none", false);
		// Key strings are matched exactly, including trailing underscores such as this one,
		// "save_folders_" and "cct_preload_". Writers must use the identical spelling or their
		// value is never read back.
		settings.commentDividers = preferences.getBoolean("comments_dividers_", false);
		settings.commentsTopLevelPadding = preferences.getBoolean("comments_top_level_padding", true);
		settings.commentMediaThumbnail = preferences.getBoolean("media_preview_thumbnail", false);
		settings.commentMediaCropped = preferences.getBoolean("media_preview_cropped", true);
		settings.commentMediaFull = preferences.getBoolean("media_preview_full", false);
		settings.snap = preferences.getBoolean("snap", true);
		settings.persistHiding = preferences.getBoolean("persist_hiding", true);
		settings.secretPanel = preferences.getBoolean("secret_panel", false);
		settings.recordHistory = preferences.getBoolean("record_history", true);
		settings.recordTopSubreddits = preferences.getBoolean("record_top_subreddits", true);
		settings.transparentStatus = preferences.getBoolean("transparent_status", false);
		settings.communityIcons = preferences.getBoolean("community_icons", true);
		settings.actionsContextualChips = preferences.getBoolean("actions_contextual_chips", false);
		settings.actionsFullyExpand = preferences.getBoolean("actions_fully_expand", false);
		settings.actionsHideRead = preferences.getBoolean("actions_hide_read", true);
		settings.actionsSaved = preferences.getBoolean("actions_saved", true);
		settings.actionsProfile = preferences.getBoolean("actions_profile", true);
		settings.actionsSubmit = preferences.getBoolean("actions_submit", true);
		settings.actionsView = preferences.getBoolean("actions_view", true);
		settings.actionsRandom = preferences.getBoolean("actions_random", true);
		settings.actionsRandomNsfw = preferences.getBoolean("actions_random_nsfw", false);
		settings.actionsDarkMode = preferences.getBoolean("actions_dark", true);
		settings.actionsFriends = preferences.getBoolean("actions_friends", false);
		settings.actionsSettings = preferences.getBoolean("actions_settings", true);
		settings.actionsDataSaving = preferences.getBoolean("actions_data_saving", false);
		settings.actionsFilters = preferences.getBoolean("actions_filters", false);
		settings.actionsRecentlyViewed = preferences.getBoolean("actions_recently_viewed", false);
		settings.actionsToggleAccount = preferences.getBoolean("actions_toggle_account", false);
		settings.actionsSort = preferences.getBoolean("actions_sort", true);
		settings.actionsRefresh = preferences.getBoolean("actions_refresh", true);
		settings.actionsAbout = preferences.getBoolean("actions_about", true);
		settings.actionsSync = preferences.getBoolean("actions_sync", false);
		settings.actionsSearch = preferences.getBoolean("actions_search", true);
		settings.actionsSwipe = preferences.getBoolean("actions_swipe", true);
		settings.actionsMessaging = preferences.getBoolean("actions_messaging", false);
		settings.actionsSubreddits = preferences.getBoolean("actions_subreddits", false);
		settings.actionsDarkOverlay = preferences.getBoolean("actions_dark_overlay", false);
		settings.actionsScrollToTop = preferences.getBoolean("actions_scroll_top", false);
		settings.comment_action_reply = preferences.getBoolean("comment_action_reply", true);
		settings.comment_action_refresh = preferences.getBoolean("comment_action_refresh", true);
		settings.comment_action_other = preferences.getBoolean("comment_action_other", true);
		settings.comment_action_about = preferences.getBoolean("comment_action_about", true);
		settings.comment_action_images = preferences.getBoolean("comment_action_images", true);
		settings.comment_action_collapse_all = preferences.getBoolean("comment_action_collapse_all", true);
		settings.comment_action_sports_mode = preferences.getBoolean("comment_action_sports_mode", true);
		settings.comment_action_settings = preferences.getBoolean("comment_action_settings", true);
		settings.comment_action_translate = preferences.getBoolean("comment_action_translate", true);
		settings.comment_action_sort = preferences.getBoolean("comment_action_sort", true);
		settings.comment_action_recents = preferences.getBoolean("comment_action_recents", true);
		settings.comment_action_search = preferences.getBoolean("comment_action_search", true);
		settings.searchFocusOnOpen = preferences.getBoolean("search_focus_on_open", true);
		settings.highlightDefault = preferences.getBoolean("highlight_default", true);
		settings.duplicateFavs = preferences.getBoolean("duplicate_favs", false);
		settings.fastScroller = preferences.getBoolean("subreddits_fast_scroller", false);
		settings.subredditsFullyExpand = preferences.getBoolean("subreddits_fully_expand", false);
		settings.subredditsFocusOnOpen = preferences.getBoolean("subreddits_focus_on_open", false);
		settings.subredditsRememberPosition = preferences.getBoolean("subreddits_remember_position", false);
		settings.subredditsShowFeeds = preferences.getBoolean("subreddits_show_feeds", true);
		settings.subredditsShowFav = preferences.getBoolean("subreddits_show_fav", true);
		settings.subredditsShowSubscriptions = preferences.getBoolean("subreddits_show_subscriptions", true);
		settings.subredditsShowTop = preferences.getBoolean("subreddits_show_top", true);
		settings.subredditsShowModerator = preferences.getBoolean("subreddits_show_moderator", true);
		settings.collapseFeeds = preferences.getBoolean("collapse_feeds", false);
		settings.collapseFav = preferences.getBoolean("collapse_fav", false);
		settings.collapseSubscriptions = preferences.getBoolean("collapse_subscriptions", false);
		settings.collapseTop = preferences.getBoolean("collapse_top", false);
		settings.collapseModerated = preferences.getBoolean("collapse_moderated", false);
		settings.collapseSearchRecent = preferences.getBoolean("collapse_search_recent", false);
		settings.collapseSearchSubscribed = preferences.getBoolean("collapse_search_subscribed", false);
		settings.collapseSearchResults = preferences.getBoolean("collapse_search_results", false);
		settings.collapseSearchAction = preferences.getBoolean("collapse_search_actions", false);
		settings.drawerSubIcons = preferences.getBoolean("drawer_sub_icons", true);
		settings.postsCommentsNewActivity = preferences.getBoolean("posts_comments_new_activity", false);
		settings.tapUsernamesOpen = preferences.getBoolean("inline_usernames", false);
		settings.tapSubredditsOpen = preferences.getBoolean("inline_subreddits", false);
		settings.tapDomainsOpen = preferences.getBoolean("inline_domains", false);
		settings.first_time_full_height = preferences.getBoolean("first_time_full_height", true);
		settings.first_time_paint = preferences.getBoolean("first_time_paint", true);
		settings.first_time_tag = preferences.getBoolean("first_time_tag", true);
		settings.first_time_legacy_settings = preferences.getBoolean("first_time_legacy_settings", true);
		settings.first_time_legacy_comment_settings = preferences.getBoolean("first_time_legacy_comment_settings", true);
		settings.first_time_monet_intro_settings = preferences.getBoolean("first_time_monet_intro_settings", true);
		settings.hideReddit = preferences.getBoolean("posts_hide_reddit", true);
		settings.postsDisplayNew = preferences.getBoolean("posts_display_new", false);
		settings.postsLongPress = preferences.getBoolean("post_long_press", false);
		settings.viewedPeek = preferences.getBoolean("viewed_peek", false);
		settings.viewerShowSave = preferences.getBoolean("viewer_show_save", false);
		settings.dimImages = preferences.getBoolean("dim_images", false);
		settings.reverseDrawers = preferences.getBoolean("reverse_drawers", false);
		settings.postScoresShort = preferences.getBoolean("post_scores_short", true);
		settings.biometric = preferences.getBoolean("biometric", false);
		settings.biometric_start = preferences.getBoolean("biometric_start", false);
		settings.hide_username = preferences.getBoolean("hide_username", false);
		settings.highlightOp = preferences.getBoolean("highlight_op", true);
		settings.highlightYourself = preferences.getBoolean("highlight_yourself", true);
		settings.highlightFriends = preferences.getBoolean("highlight_friends", true);
		settings.highlightNewAccounts = preferences.getBoolean("highlight_new_accounts", false);
		settings.pushNotifications = preferences.getBoolean("push_notifications", false);
		settings.delimitCommentScores = preferences.getBoolean("delimit_preference", false);
		settings.analyticsGoogle = preferences.getBoolean("tracking_google_analytics", true);
		settings.analyticsFabric = preferences.getBoolean("tracking_fabric", true);
		settings.analyticsFlurry = preferences.getBoolean("tracking_flurry", true);
		settings.card_buttons_save = preferences.getBoolean("card_buttons_save", true);
		settings.card_buttons_hide = preferences.getBoolean("card_buttons_hide", false);
		settings.card_buttons_share = preferences.getBoolean("card_buttons_share", false);
		settings.card_buttons_mod = preferences.getBoolean("card_buttons_mod", true);
		settings.slide_button_vote_right = preferences.getBoolean("slide_button_vote_right", false);
		settings.slide_buttons_save = preferences.getBoolean("slide_buttons_save", true);
		settings.slide_buttons_hide = preferences.getBoolean("slide_buttons_hide", false);
		settings.slide_buttons_share = preferences.getBoolean("slide_buttons_share", false);
		settings.slide_buttons_mod = preferences.getBoolean("slide_buttons_mod", true);
		settings.slide_hide_all_buttons = preferences.getBoolean("slide_hide_all_buttons", false);
		settings.small_card_buttons_upvote = preferences.getBoolean("small_card_buttons_upvote", true);
		settings.small_card_buttons_downvote = preferences.getBoolean("small_card_buttons_downvote", true);
		settings.small_card_buttons_save = preferences.getBoolean("small_card_buttons_save", true);
		settings.small_card_buttons_hide = preferences.getBoolean("small_card_buttons_hide", false);
		settings.small_card_buttons_share = preferences.getBoolean("small_card_buttons_share", false);
		settings.small_card_buttons_mod = preferences.getBoolean("small_card_buttons_mod", true);
		settings.slidesThickDivider = preferences.getBoolean("slide_thick_divider", true);
		settings.commentsHideAutomod = preferences.getBoolean("comments_hide_automod", false);
		settings.peek = preferences.getBoolean("peek", true);
		settings.peekOptions = preferences.getBoolean("peek_options", true);
		settings.peekMute = preferences.getBoolean("peek_mute", false);
		settings.zoomTall = preferences.getBoolean("zoom_tall", true);
		settings.forceAutoRotate = preferences.getBoolean("view_auto_rotate", false);
		settings.imageColorfulBackground = preferences.getBoolean("image_colorful_background", true);
		settings.markAsReadOnScroll = preferences.getBoolean("history_mark_read_on_scroll", false);
		settings.filtersContentLink = preferences.getBoolean("new_filters_content_link", true);
		settings.filtersContentImage = preferences.getBoolean("new_filters_content_image", true);
		settings.filtersContentGif = preferences.getBoolean("new_filters_content_gif", true);
		settings.filtersContentAlbum = preferences.getBoolean("new_filters_content_album", true);
		settings.filtersContentVideo = preferences.getBoolean("new_filters_content_video", true);
		settings.filtersContentText = preferences.getBoolean("new_filters_content_text", true);
		settings.filtersContentNsfw = preferences.getBoolean("new_filters_content_nsfw", true);
		settings.formattingButtonUser = preferences.getBoolean("formatting_button_user", true);
		settings.formattingButtonPreview = preferences.getBoolean("formatting_button_preview", true);
		settings.formattingButtonEmoji = preferences.getBoolean("formatting_button_emoji", true);
		settings.formattingButtonDraft = preferences.getBoolean("formatting_button_draft", true);
		settings.formattingButtonImage = preferences.getBoolean("formatting_button_image", true);
		settings.formattingButtonLink = preferences.getBoolean("formatting_button_link", true);
		settings.formattingButtonSpoiler = preferences.getBoolean("formatting_button_spoiler", true);
		settings.formattingButtonBold = preferences.getBoolean("formatting_button_bold", true);
		settings.formattingButtonItalic = preferences.getBoolean("formatting_button_italic", true);
		settings.formattingButtonStrikethrough = preferences.getBoolean("formatting_button_strikethrough", true);
		settings.formattingButtonSuperscript = preferences.getBoolean("formatting_button_superscript", true);
		settings.formattingButtonSpeech = preferences.getBoolean("formatting_button_speech", true);
		settings.formattingButtonBullet = preferences.getBoolean("formatting_button_bullet", true);
		settings.formattingButtonNumbered = preferences.getBoolean("formatting_button_numbered", true);
		settings.formattingButtonPromo = preferences.getBoolean("formatting_button_promo", true);
		settings.formattingButtonInfo = preferences.getBoolean("formatting_button_info", true);
		settings.formattingButtonBugReport = preferences.getBoolean("formatting_button_bug_report", true);
		settings.commentsAlwaysShow = preferences.getBoolean("comments_always_show_bar", false);
		settings.commentsRememberPos = preferences.getBoolean("comments_remember_pos", true);
		settings.commentsReverseActions = preferences.getBoolean("comments_reverse_actions", false);
		settings.cardImageAbove = preferences.getBoolean("card_image_above", true);
		settings.cardImageFullHeight = preferences.getBoolean("card_image_full_height", false);
		settings.cardSelftextPreviews = preferences.getBoolean("card_selftext_previews", true);
		settings.cardTextLabels = preferences.getBoolean("card_text_labels", false);
		settings.cardFullWidth = preferences.getBoolean("card_full_width", false);
		settings.cardSelftextExpand = preferences.getBoolean("card_selftext_expand", true);
		settings.slideImageTop = preferences.getBoolean("slide_image_top", false);
		settings.slideImageFullHeight = preferences.getBoolean("slide_image_full_height", true);
		settings.slideFullWidth = preferences.getBoolean("slide_full_width", false);
		settings.slideSelftextPreviews = preferences.getBoolean("slide_selftext_previews", true);
		settings.slideImagePreviews = preferences.getBoolean("slide_image_previews", true);
		settings.slideSubredditThumbnail = preferences.getBoolean("slide_subreddit_thumbnail", true);
		settings.postsQuickScroll = preferences.getBoolean("posts_quick_scroll", true);
		settings.redditVideoQualityCheck = preferences.getBoolean("reddit_video_quality_check", false);
		settings.postsHome = preferences.getBoolean("posts_home", true);
		settings.postDividers = preferences.getBoolean("post_dividers", false);
		settings.images_immersive = preferences.getBoolean("images_immersive", true);
		settings.cacheStreamingVideos = preferences.getBoolean("cache_streaming_videos", true);
		settings.commentsScrollbar = preferences.getBoolean("comments_scrollbar", false);
		settings.postScrollbar = preferences.getBoolean("posts_scrollbar", false);
		settings.slideSelftextBorder = preferences.getBoolean("slide_selftext_border", true);
		settings.postsShowAuthor  = preferences.getBoolean("posts_show_author", true);
		settings.subFolders = preferences.getBoolean("save_folders_", false);
		settings.saveNomedia = preferences.getBoolean("save_nomedia", false);
		settings.zoomVideo = preferences.getBoolean("zoom_videos", true);
		settings.limitImage = preferences.getBoolean("limit_image_size", true);
		settings.iconShortcuts = preferences.getBoolean("icon_shotcuts", true);
		settings.changelogs = preferences.getBoolean("changelog_preference", true);
		settings.updateReminder = preferences.getBoolean("update_reminder", true);
		settings.gifSeek = preferences.getBoolean("gif_seek", true);
		settings.gifSpeed = preferences.getBoolean("gif_speed", true);
		settings.videoMute = preferences.getBoolean("video_mute", false);
		settings.commentsCollapseAllDefault = preferences.getBoolean("comments_collapse_all_default", false);
		settings.commentsHighlightNew = preferences.getBoolean("comments_highlight_new", true);
		settings.commentsHighlightNewBackground = preferences.getBoolean("comments_highlight_new_background", false);
		settings.animateTransitionImage = preferences.getBoolean("animate_transition_image", true);
		settings.animateTransitionComments = preferences.getBoolean("animate_comments_transition", true);
		settings.animateEnter = preferences.getBoolean("animate_enter_exit", true);
		settings.animatePostHide = preferences.getBoolean("animate_hide_posts",true);
		settings.animateCommentCollapse = preferences.getBoolean("animate_comment_collapse",true);
		settings.animateCommentMore = preferences.getBoolean("animate_comment_more",true);
		settings.animateCommentActions = preferences.getBoolean("animate_comment_action",true);
		settings.animateCommentInsert = preferences.getBoolean("animate_comment_insert",true);
		settings.animateCommentsNavigation = preferences.getBoolean("animate_comment_nav",true);
		settings.volumeKeyNavigation = preferences.getBoolean("comments_volume_nav", false);
		settings.dualLandscape = preferences.getBoolean("dual_landscape",true);
		settings.dualPortait = preferences.getBoolean("dual_portrait", false);
		settings.selftextLinksExpanded = preferences.getBoolean("posts_links_expanded", false);
		settings.commentsLinksExpanded = preferences.getBoolean("comments_links_expanded", false);
		settings.colorfulCommentQuotes = preferences.getBoolean("comments_colored_quotes", false);
		settings.colorfulComments = preferences.getBoolean("comments_colored_preference", false);
		settings.commentsDoubleSpacing = preferences.getBoolean("comments_row_double", false);
		settings.swipeHidePosts = preferences.getBoolean("swipe_hide_posts_new", false);
		settings.swipeDim = preferences.getBoolean("swipe_dim", true);
		settings.cctPreload = preferences.getBoolean("cct_preload_", false);
		settings.commentNavBar = preferences.getBoolean("md2_comment_nav_bar", false);
		settings.commentNavBarHide = preferences.getBoolean("md2_comment_nav_bar_hide", true);
		settings.cachedComments = preferences.getBoolean("cached_comments", false);
		settings.inlineLinkSources = preferences.getBoolean("inline_link_sources", true);
		settings.largeLinkSources = preferences.getBoolean("large_link_sources", true);
		settings.collapseParent = preferences.getBoolean("collapse_parent", false);
		settings.typeIndicators = preferences.getBoolean("type_indicators", true);
		settings.compactThumbnails = preferences.getBoolean("compact_thumbnails", true);
		settings.compactSingleLine = preferences.getBoolean("compact_single_lines", false);
		settings.smallCardsAlignThumbnailsLeft = preferences.getBoolean("small_cards_thumbnail_align_left", false);
		settings.alignThumbnailsRight = preferences.getBoolean("thumbnail_align", false);
		settings.inlineImagePreviews = preferences.getBoolean("inline_image_previews", true);
		settings.quickDismiss = preferences.getBoolean("quick_dismiss_preference", true);
		settings.swipeDismiss = preferences.getBoolean("swipe_dismiss_preference", true);
		settings.streamable = preferences.getBoolean("streamable_preference", true);
		settings.mixtape = preferences.getBoolean("mixtape_preference", false);
		settings.catbox = preferences.getBoolean("catbox_preference", true);
		settings.vidme = preferences.getBoolean("vidme_preference", true);
		settings.gfycat = preferences.getBoolean("gfycat_preference", true);
		settings.redgifs = preferences.getBoolean("redgifs_preference", true);
		settings.imageDebug = preferences.getBoolean("debug_image", true);
		settings.swipeSubs = preferences.getBoolean("swipe_subs_preference", false);
		settings.commentsSingle = preferences.getBoolean("comments_single", false);
		settings.coloredNavBar = preferences.getBoolean("colored_navigation_preference", false);
		settings.blackNavBar = preferences.getBoolean("black_navigation_preference", false);
		// Unlike the other booleans, the default here comes from a resource read through the
		// application context instead of the context parameter; both resolve resources for the
		// same app.
		settings.whiteNavBar = preferences.getBoolean("white_navigation_preference", LemmyApplication.getAppContext().getResources().getBoolean(ColorResIds.colorRes3));
		settings.coloredNavBarNight = preferences.getBoolean("colored_navigation_preference_night", false);
		settings.blackNavBarNight = preferences.getBoolean("black_navigation_preference_night", true);
		settings.whiteNavBarNight = preferences.getBoolean("white_navigation_preference_night", false);
		settings.navigationBottom = preferences.getBoolean("navigation_bottom", true);
		settings.navigationBottomHide = preferences.getBoolean("navigation_bottom_hide", true);
		settings.navigationBottomLabels = preferences.getBoolean("navigation_bottom_labels_new", true);
		settings.navigationBottomActions = preferences.getBoolean("navigation_bottom_actions", false);
		settings.drawerUnread=preferences.getBoolean("message_drawer", true);
		settings.useDrawer = preferences.getBoolean("use_drawer", false);
		settings.usePanel = preferences.getBoolean("use_panel", false);
		settings.commentsSwipe=preferences.getBoolean("swipe_hide", true);
		settings.exitConfirmation = preferences.getBoolean("exit_preference", true);
		settings.drawerBack = preferences.getBoolean("drawer_back_preference", false);
		settings.tumblrPosts = preferences.getBoolean("tumblr_post_preference", true);
		// Set to false on every load without consulting preferences. A setBooleanField change to
		// it lasts only until the next load or reload.
		settings.imgurGallery = false;
		settings.extendedSort = preferences.getBoolean("extended_sort_preference", false);
		settings.imageHandling = preferences.getBoolean("appimages_preference", true);
		settings.nsfwPreviews = preferences.getBoolean("nsfw_previews_preference", false);
		settings.selectiveNsfwPreviews = preferences.getBoolean("selective_nsfw_previews_preference", true);
		settings.nsfwRecents = preferences.getBoolean("nsfw_recents", false);
		settings.nsfwMute = preferences.getBoolean("nsfw_mute", false);
		settings.bypass_amp = preferences.getBoolean("bypass_amp", true);
		settings.commentsAlternative = preferences.getBoolean("comments_alternative", true);
		settings.autohideToolbar = preferences.getBoolean("toolbar_autohide_preference", true);
		settings.toolbarExpanded = preferences.getBoolean("toolbar_expanded", true);
		settings.mainFab = preferences.getBoolean("main_fab_display", true);
		settings.mainFabAutohide = preferences.getBoolean("main_fab_hide", true);

		// Fills all font and size fields from the same preferences. The logic is split out so
		// reloadTypefaces can refresh just those fields on the live object.
		loadTypefaces(settings, preferences);

		// Numeric choices are stored as strings and parsed here. A stored value that is not a
		// decimal integer throws NumberFormatException, which escapes loadSettings and therefore
		// the constructor, getInstance, hasChanged and reload. Keys read this way must be written
		// with putIntAsString or putStringPref, not putIntPref.
		settings.navigationRailGravity = Integer.parseInt(preferences.getString("rail_gravity", "0"));
		settings.commentsDefaultNavigation = Integer.parseInt(preferences.getString("comments_default_navigation_new", "7"));
		settings.preloadImages = Integer.parseInt(preferences.getString("images_preload", "0"));
		settings.preloadPreviews = Integer.parseInt(preferences.getString("preview_preload", "0"));
		settings.preloadThumbs = Integer.parseInt(preferences.getString("thumbs_preload", "0"));
		settings.preloadGifs = Integer.parseInt(preferences.getString("gifs_preload", "1"));
		settings.defaultBrowser = Integer.parseInt(preferences.getString("default_browser",  "0"));
		settings.commentLoadDepth = Integer.parseInt(preferences.getString("comments_load_depth", "3"));
		settings.commentsParentButton = Integer.parseInt(preferences.getString("comments_parent_button", "2"));
		// The default depends on tabletMode set earlier: with no stored value, a tablet-mode
		// device gets "2" and any other device gets "1".
		settings.fontSize = Integer.parseInt(preferences.getString("fontsize_preference", settings.tabletMode ? "2" : "1"));
		settings.commentAutoRefreshValue = Integer.parseInt(preferences.getString("live_comments_refresh", "15"));
		settings.commentPadding = Integer.parseInt(preferences.getString("comment_padding", "1"));
		// Column defaults come from string resources, so those resources must contain plain
		// integer text for the parse to succeed.
		settings.postColumnsPortrait = Integer.parseInt(preferences.getString("post_columns_portrait", context.getResources().getString(ResourceIdsOne.postColumnsPortraitRes)));
		settings.postColumnsLandscape = Integer.parseInt(preferences.getString("post_columns_landscape", context.getResources().getString(ResourceIdsOne.postColumnsLandscapeRes)));
		// The default "1" equals what setDataSavingLow writes; setDataSavingHigh stores "4".
		settings.dataSavingMode = Integer.parseInt(preferences.getString("data_saving", "1"));
		settings.imageCacheDuration = Integer.parseInt(preferences.getString("cache_preference", "1"));
		settings.mainFabAction = Integer.parseInt(preferences.getString("main_fab_action", "2"));
		settings.slideThumbnailSize = Integer.parseInt(preferences.getString("slide_thumbnail_size", "0"));
		// The four night-time values are stored as ints and read with getInt, so they pair with
		// putIntPref. With these defaults the window runs from 23:00 to 06:00.
		settings.autoNightStartHour = preferences.getInt("auto_night_start_hour", 23);
		settings.autoNightStartMin = preferences.getInt("auto_night_start_min", 0);
		settings.autoNightEndHour = preferences.getInt("auto_night_end_hour", 6);
		settings.autoNightEndMin = preferences.getInt("auto_night_end_min", 0);
		settings.deepzoomDpi = Integer.parseInt(preferences.getString("deepzoom_dpi", "200"));
		settings.deepzoomMax = Integer.parseInt(preferences.getString("deepzoom_max", "30"));
		// Kept as the raw stored string with no parsing; "Hot" is used when nothing is stored.
		settings.commentSort = preferences.getString("lemmy_comment_sort_preference", "Hot");
		settings.autoplay = Integer.parseInt(preferences.getString("autoplay", "1"));

		// Stored as a string and parsed as a float, so writers must store text such as "1.25"
		// through putStringPref rather than putFloatPref.
		settings.swipeSensitivity = Float.parseFloat(preferences.getString("swipe_sens", "1.00"));
		// The default is the serialized form of Actor.createEverything(), so a fresh install goes
		// through the same Actor(String) constructor as a stored choice does.
		settings.defaultCommunity = new Actor(preferences.getString("community_default", Actor.createEverything().serialize()));
		settings.commentNavigationPosition = Integer.parseInt(preferences.getString("comment_navigation_position", "1"));
		settings.commentNavigationFirst = Integer.parseInt(preferences.getString("comment_navigation_first", "1"));
		settings.commentNavigationSecond = Integer.parseInt(preferences.getString("comment_navigation_second", "3"));
		settings.commentNavigationThird = Integer.parseInt(preferences.getString("comment_navigation_third", "0"));
		settings.postNavigationFirst = Integer.parseInt(preferences.getString("post_navigation_first", "0"));
		settings.postNavigationSecond = Integer.parseInt(preferences.getString("post_navigation_second", "1"));
		settings.postNavigationThird = Integer.parseInt(preferences.getString("post_navigation_third", "5"));
		// With no stored value, this is true on API level 31 (Build.VERSION_CODES.S) and above and
		// false below it.
		settings.monet_system = preferences.getBoolean("monet_system", Build.VERSION.SDK_INT >= Build.VERSION_CODES.S );
		settings.monet_custom_palette = false;
		settings.monet_color_intensity = Float.parseFloat(preferences.getString("monet_color_intensity", "1.0"));
		settings.monet_boost_light_color = preferences.getBoolean("monet_boost_light_color", false);
		settings.monet_boost_dark_color = preferences.getBoolean("monet_boost_dark_color", false);
		// Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" strings and throws
		// IllegalArgumentException for text it cannot parse. A six-digit value gets full alpha, so
		// the default yields an opaque color.
		settings.monet_manual_theme_color = Color.parseColor(preferences.getString("monet_manual_theme_color", "#2a68c1"));
		if (preferences.getBoolean("random_color", false)){
			// Replaces the manual color with a new random opaque color on every load. Each channel
			// is (int)(Math.random() * 255.0), which lies in 0 to 254. Because loadFreshSettings
			// and hasChanged also load, they see a different value on each call.
			settings.monet_manual_theme_color = Color.argb(255, (int) (Math.random() * 255.0), (int) (Math.random() * 255.0), (int) (Math.random() * 255.0));
		}
		// The contains check keeps parseColor from ever seeing the "" fallback, which it would
		// reject. A result of 0 means no override is stored for this slot, and the same holds for
		// the five lines below.
		settings.monet_override_dark_link_color = preferences.contains("monet_override_dark_link_color") ? Color.parseColor(preferences.getString("monet_override_dark_link_color", "")) : 0;
		settings.monet_override_dark_primary_text_color = preferences.contains("monet_override_dark_primary_text_color") ? Color.parseColor(preferences.getString("monet_override_dark_primary_text_color", "")) : 0;
		settings.monet_override_dark_secondary_text_color = preferences.contains("monet_override_dark_secondary_text_color") ? Color.parseColor(preferences.getString("monet_override_dark_secondary_text_color", "")) : 0;
		settings.monet_override_light_link_color = preferences.contains("monet_override_light_link_color") ? Color.parseColor(preferences.getString("monet_override_light_link_color", "")) : 0;
		settings.monet_override_light_primary_text_color = preferences.contains("monet_override_light_primary_text_color") ? Color.parseColor(preferences.getString("monet_override_light_primary_text_color", "")) : 0;
		settings.monet_override_light_secondary_text_color = preferences.contains("monet_override_light_secondary_text_color") ? Color.parseColor(preferences.getString("monet_override_light_secondary_text_color", "")) : 0;
		// Both branches give the same color when the key is absent: "#009be1" parses to 0xff009be1
		// because a six-digit string gets alpha 0xff, so the literal fallback matches the string
		// default.
		settings.monet_accessibility_upvote_color = preferences.contains("monet_accessibility_upvote_color") ? Color.parseColor(preferences.getString("monet_accessibility_upvote_color", "#009be1")) : 0xff009be1;
		settings.monet_accessibility_downvote_color = preferences.contains("monet_accessibility_downvote_color") ? Color.parseColor(preferences.getString("monet_accessibility_downvote_color", "#fb382f")) : 0xfffb382f;

		return settings;
	}

	/**
	 * Public and static so it can refill either a freshly built Settings or the live cached one.
	 * Every value is a string parsed to an int, apart from comments_body_space.
	 */
	public static void loadTypefaces(Settings settings, SharedPreferences preferences) {
		settings.slide_font_title = Integer.parseInt(preferences.getString("slide_font_title", "11"));
		settings.slide_size_title = Integer.parseInt(preferences.getString("slide_size_title", "3"));
		settings.slide_font_description = Integer.parseInt(preferences.getString("slide_font_description", "9"));
		settings.slide_size_description = Integer.parseInt(preferences.getString("slide_size_description", "1"));
		settings.slide_font_selftext = Integer.parseInt(preferences.getString("slide_font_selftext", "9"));
		settings.slide_size_selftext = Integer.parseInt(preferences.getString("slide_size_selftext", "1"));

		settings.card_font_title = Integer.parseInt(preferences.getString("card_font_title", "11"));
		settings.card_size_title = Integer.parseInt(preferences.getString("card_size_title", "2"));
		settings.card_font_description = Integer.parseInt(preferences.getString("card_font_description", "9"));
		settings.card_size_description = Integer.parseInt(preferences.getString("card_size_description", "1"));
		settings.card_font_selftext = Integer.parseInt(preferences.getString("card_font_selftext", "9"));
		settings.card_size_selftext = Integer.parseInt(preferences.getString("card_size_selftext", "1"));

		settings.small_card_font_title = Integer.parseInt(preferences.getString("small_card_font_title", "1"));
		settings.small_card_size_title = Integer.parseInt(preferences.getString("small_card_size_title", "3"));
		settings.small_card_font_description = Integer.parseInt(preferences.getString("small_card_font_description", "9"));
		settings.small_card_size_description = Integer.parseInt(preferences.getString("small_card_size_description", "5"));

		settings.smaller_card_font_title = Integer.parseInt(preferences.getString("smaller_card_font_title", "1"));
		settings.smaller_card_size_title = Integer.parseInt(preferences.getString("smaller_card_size_title", "1"));
		settings.smaller_card_font_description = Integer.parseInt(preferences.getString("smaller_card_font_description", "9"));
		settings.smaller_card_size_description = Integer.parseInt(preferences.getString("smaller_card_size_description", "5"));

		settings.compact_font_title = Integer.parseInt(preferences.getString("compact_font_title", "9"));
		settings.compact_size_title = Integer.parseInt(preferences.getString("compact_size_title", "1"));
		settings.compact_font_description = Integer.parseInt(preferences.getString("compact_font_description", "9"));
		settings.compact_size_description = Integer.parseInt(preferences.getString("compact_size_description", "5"));

		settings.list_font_title = Integer.parseInt(preferences.getString("list_font_title", "9"));
		settings.list_size_title = Integer.parseInt(preferences.getString("list_size_title", "1"));
		settings.list_font_description = Integer.parseInt(preferences.getString("list_font_description", "9"));
		settings.list_size_description = Integer.parseInt(preferences.getString("list_size_description", "5"));

		settings.comments_description_typeface = Integer.parseInt(preferences.getString("comments_description_typeface", "9"));
		settings.comments_description_size = Integer.parseInt(preferences.getString("comments_description_size", "1"));
		settings.comments_body_typeface = Integer.parseInt(preferences.getString("comments_body_typeface", "9"));
		settings.comments_body_size = Integer.parseInt(preferences.getString("comments_body_size", "1"));
		// Removes every "x" before parsing, so a stored "1.5x" becomes 1.5 and the default "1"
		// becomes 1.0. Any other non-numeric text throws NumberFormatException.
		settings.comments_body_space = Float.parseFloat( preferences.getString("comments_body_space", "1").replaceAll("x", ""));

		settings.messaging_title_typeface = Integer.parseInt(preferences.getString("messaging_title_typeface", "11"));
		settings.messaging_title_size = Integer.parseInt(preferences.getString("messaging_title_size", "3"));
		settings.messaging_description_typeface = Integer.parseInt(preferences.getString("messaging_description_typeface", "9"));
		settings.messaging_description_size = Integer.parseInt(preferences.getString("messaging_description_size", "1"));
		settings.messaging_body_typeface = Integer.parseInt(preferences.getString("messaging_body_typeface", "9"));
		settings.messaging_body_size = Integer.parseInt(preferences.getString("messaging_body_size", "1"));
	}

	/**
	 * Updates the current cached object in place, so code that already holds that Settings
	 * reference sees the new font values without a reload. All other fields keep their earlier
	 * values.
	 */
	public static void reloadTypefaces() {
		SharedPreferences preferences = SettingsHelper.getAccountPreferencesFor("SettingsSingleton: load typefaces");
		loadTypefaces(getInstance().getSettings(), preferences);
	}

	/**
	 * Static and resolved through getInstance on every call, so after a reload it returns the new
	 * object. References fetched earlier still point to the old one.
	 */
	public static Settings getSettings() {
		return getInstance().settings;
	}

	/**
	 * Ignores blank keys and writes asynchronously with apply. The cached Settings is not changed,
	 * so the value takes effect only after a reload. Suited to keys that loadSettings reads with
	 * getInt, such as the night-time hour and minute keys.
	 */
	public void putIntPref(String key, int pref) {
		if (StringChecks2.isBlank(key)) {
			return;
		}
		SharedPreferences.Editor preferences = SettingsHelper.getAccountPreferencesFor("SettingsSingleton: update int").edit();
		preferences.putInt(key, pref);
		preferences.apply();
	}

	/**
	 * Same contract as putIntPref: blank keys are ignored, the write is asynchronous and the cache
	 * is left unchanged. It is the writer that matches the string-parsed numeric keys when the
	 * caller already holds text.
	 */
	public void putStringPref(String key, String pref) {
		if (StringChecks2.isBlank(key)) {
			return;
		}
		SharedPreferences.Editor preferences = SettingsHelper.getAccountPreferencesFor("SettingsSingleton: update string").edit();
		preferences.putString(key, pref);
		preferences.apply();
	}

	/**
	 * Updates the cache of whatever instance getInstance returns now, which can differ from this
	 * one after a reload. It then persists "1" as a string so the next load parses the same mode.
	 */
	public void setDataSavingLow() {
		getInstance().getSettings().dataSavingMode = 1;
		this.putIntAsString("data_saving", 1);
	}

	/**
	 * Same pattern as setDataSavingLow with mode 4, stored as the text "4".
	 */
	public void setDataSavingHigh() {
		getInstance().getSettings().dataSavingMode = 4;
		this.putIntAsString("data_saving", 4);
	}

	/**
	 * Returns string codes because default_browser is stored and parsed as text: "0" when
	 * CustomTabsSupport.isNotBlocked() reports true, otherwise "1".
	 */
	public String getDefaultBrowser() {
		if (CustomTabsSupport.isNotBlocked()) {
			return "0";
		} else {
			return "1";
		}
	}

	/**
	 * Looks up a public field of Settings by its Java name, not its preference key ("fontSize",
	 * not "fontsize_preference"). Missing names and non-int fields both end in the catch below, so
	 * callers always get the same "Error grabbing key" message.
	 */
	public int getIntSetting(String name) {
		try {
			Field f = SettingsSingleton.getInstance().getSettings().getClass().getField(name);
			// For a primitive type, Class.toString() returns the bare name "int". A boxed Integer
			// field would print as a class name, fail this test and throw.
			if(f.getType().toString().equals("int")){
				return f.getInt(SettingsSingleton.getInstance().getSettings());
			}else{
				throw new RuntimeException("Not found: " + name);
			}
		} catch (Exception e) {
			throw new RuntimeException("Error grabbing key: " + name);
		}
	}

	/**
	 * Returns the field value boxed (a Boolean for a boolean field, for example). Any reflection
	 * failure, such as an unknown name, comes back wrapped in a RuntimeException.
	 */
	public Object getSetting(String name) {
		try {
			Field f = SettingsSingleton.getInstance().getSettings().getClass().getField(name);
			return f.get(SettingsSingleton.getInstance().getSettings());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Tells callers which primitive or String type a named field has, so they can pick the
	 * matching getter or writer. Fields of other types, such as account or defaultCommunity, throw
	 * "Unsupported class", and that exception is wrapped again by the catch below.
	 */
	public Class getSettingType(String name) {
		try {
			Class f = SettingsSingleton.getInstance().getSettings().getClass().getField(name).getType();
			if(f.toString().equals("int")){
				return int.class;
			} else if (f.toString().equals("float")) {
				return float.class;
			} else if (f.equals(String.class)) {
				return String.class;
			} else if (f.toString().equals("boolean") || f.toString().equals("Boolean")){
				return boolean.class;
			} else {
				throw new RuntimeException("Unsupported class: " + f);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns this instance's own field instead of going through getInstance. If the caller holds
	 * an instance that reload has since replaced, this gives the old values.
	 */
	public Settings getCached() {
		return settings;
	}

	// true if the hash of freshly loaded settings differs from the given hash
	public boolean hasChanged(int previousHash, boolean strict) {
		// Loads a separate Settings from storage and compares its hash with previousHash, leaving
		// the cache untouched. The previous hash should come from getHash with the same strict
		// flag, because the two modes hash different field sets.
		Settings s = loadSettings(LemmyApplication.getAppContext());
		return s != null && settings != null && s.getHash(strict) != previousHash;
	}

	// reads the settings from preferences again
	public Settings loadFreshSettings() {
		// Gives the caller an independent snapshot of storage. The cached settings stay as they
		// were until reload is called.
		return loadSettings(LemmyApplication.getAppContext());
	}

	/**
	 * Builds a complete new instance under lock and swaps it in. Existing references to the old
	 * instance or its Settings are not updated, which is why static accessors go through
	 * getInstance.
	 */
	public void reload() {
		LogUtils.logDebug("Reloading settings");
		synchronized (lock) {
			instance = new SettingsSingleton(LemmyApplication.getAppContext());
		}
	}

	/**
	 * Same contract as the put methods: blank keys are ignored, the removal is applied
	 * asynchronously, and the cached field keeps its value until the next load.
	 */
	public void removeKey(String key) {
		if (StringChecks2.isBlank(key)) {
			return;
		}
		SharedPreferences.Editor preferences = SettingsHelper.getAccountPreferencesFor("SettingsSingleton: remove key").edit();
		preferences.remove(key);
		preferences.apply();
	}

	/**
	 * Writes only when the account belongs to the actor the cache was loaded for. Null is ignored,
	 * and a mismatch is just logged. On a match, the cached account is replaced first and then
	 * persisted, so readers of the cache see the new values right away.
	 */
	public void saveAccount(Settings.Account account) {
		if (account == null) {
			return;
		}
		// account's actor_id must match current settings loaded
		if (StringUtils.equalsIgnoreCase(getCached().actor_id, account.actorId)) {
			// ObjectUtils.equals calls Account.equals, which also emits one debug line per
			// compared field before this summary is logged.
			LogUtils.logDebugTagged("AccountSettings", "Equals: " + ObjectUtils.equals(getCached().account, account));
			LogUtils.logDebugTagged("AccountSettings", "Saving account settings");
			getCached().account = account;
			account.save();
		} else {
			LogUtils.logDebugTagged("AccountSettings", "Actor_id did not match");
		}
	}

	/**
	 * Changes only the in-memory field and persists nothing, so the next load or reload restores
	 * the stored value. A name that refers to a non-boolean field is silently skipped; only a
	 * missing name throws.
	 */
	public void setBooleanField(String name, boolean val) {
		try {
			Field f = SettingsSingleton.getInstance().getSettings().getClass().getField(name);
			if(f.getType().toString().equals("boolean")){
				f.setBoolean(SettingsSingleton.getInstance().getSettings(), val);
			}
		} catch (Exception e) {
			throw new RuntimeException("Error grabbing key: " + name);
		}
	}

	/**
	 * Int counterpart of setBooleanField, with the same rules: memory only, non-int fields are
	 * silently skipped, and unknown names throw.
	 */
	public void setIntField(String name, int val) {
		try {
			Field f = SettingsSingleton.getInstance().getSettings().getClass().getField(name);
			if(f.getType().toString().equals("int")){
				f.setInt(SettingsSingleton.getInstance().getSettings(), val);
			}
		} catch (Exception e) {
			throw new RuntimeException("Error grabbing key: " + name);
		}
	}

	/**
	 * Blank keys are ignored and the write is asynchronous. The cache is not updated, so loaded
	 * booleans change only after a reload.
	 */
	public void putBooleanPref(String key, boolean pref) {
		if (StringChecks2.isBlank(key)) {
			return;
		}
		SharedPreferences.Editor preferences = SettingsHelper.getAccountPreferencesFor("SettingsSingleton: update boolean").edit();
		preferences.putBoolean(key, pref);
		preferences.apply();
	}

	/**
	 * Stores a real float value. The float settings that loadSettings reads (swipe_sens,
	 * monet_color_intensity, comments_body_space) are read with getString, so those keys need
	 * string writes instead.
	 */
	public void putFloatPref(String key, float pref) {
		if (StringChecks2.isBlank(key)) {
			return;
		}
		SharedPreferences.Editor preferences = SettingsHelper.getAccountPreferencesFor("SettingsSingleton: update string").edit();
		preferences.putFloat(key, pref);
		preferences.apply();
	}

	/**
	 * Writes the number as decimal text, so setDataSavingHigh's 4 is stored as "4". This matches
	 * keys that loadSettings reads with getString followed by Integer.parseInt.
	 */
	public void putIntAsString(String key, int pref) {
		if (StringChecks2.isBlank(key)) {
			return;
		}
		SharedPreferences.Editor preferences = SettingsHelper.getAccountPreferencesFor("SettingsSingleton: update int").edit();
		preferences.putString(key, Integer.toString(pref));
		preferences.apply();
	}

	/**
	 * A plain holder with public, mutable fields. The reflective accessors use the exact field
	 * names, and getHash walks every declared field, so adding, renaming or retyping a field
	 * changes both the names callers can use and the resulting hash.
	 */
	public static class Settings implements Serializable {
		// active account
		public String actor_id;

		/**
		 * Replaced as a whole by saveAccount; Account itself has only final fields.
		 */
		public Account account;

		public boolean hide_piped;
		public boolean hide_bot_posts;
		public boolean doh;
		public boolean fixedHeightVideo;
		public boolean amoled_divider;
		public boolean stickyHighlight;
		public boolean commentsReplyFab;
		public boolean commentsReplyFabAutoHide;
		public boolean developerCommentPaths;
		public boolean developerHighlightPreview;
		public boolean developerVideo;
		public boolean incognitoKeyboard;
		public boolean incognitoTabs;
		public boolean tabletMode;
		public boolean tabletModeFoldable;
		public boolean tabletDualPaneLandscape;
		public boolean tabletDualPanePortrait;
		public boolean tabletTabs;
		public boolean tabletInsets;
		public boolean monetForceAmoled;
		public boolean darkOverlay;
		public boolean imageShareTitle;
		public boolean ultra_rickroll;
		public boolean ultra_website_previews;
		public boolean ultra_summarizer;
		public boolean ultra_default_to_logged_out;
		public boolean commentSwipeActions;
		public boolean commentSwipeActionsVibrate;
		public boolean postSwipeActions;
		public boolean postSwipeActionsVibrate;
		public boolean commentsEmotes;
		public boolean commentsAnimatedImages;
		public boolean flairModern;
		public boolean flairMinimal;
		public boolean flairNone;
		public boolean commentDividers;
		public boolean commentsTopLevelPadding;
		public boolean commentMediaThumbnail;
		public boolean commentMediaCropped;
		public boolean commentMediaFull;
		public boolean snap;
		public boolean persistHiding;
		public boolean secretPanel;
		public boolean recordHistory;
		public boolean recordTopSubreddits;
		public boolean transparentStatus;
		public boolean communityIcons;
		public boolean actionsContextualChips;
		public boolean actionsFullyExpand;
		public boolean actionsHideRead;
		public boolean actionsSaved;
		public boolean actionsProfile;
		public boolean actionsSubmit;
		public boolean actionsView;
		public boolean actionsRandom;
		public boolean actionsRandomNsfw;
		public boolean actionsDarkMode;
		public boolean actionsFriends;
		public boolean actionsSettings;
		public boolean actionsDataSaving;
		public boolean actionsFilters;
		public boolean actionsRecentlyViewed;
		public boolean actionsToggleAccount;
		public boolean actionsSort;
		public boolean actionsRefresh;
		public boolean actionsAbout;
		public boolean actionsSync;
		public boolean actionsSearch;
		public boolean actionsSwipe;
		public boolean actionsMessaging;
		public boolean actionsSubreddits;
		public boolean actionsDarkOverlay;
		public boolean actionsScrollToTop;
		public boolean comment_action_reply;
		public boolean comment_action_refresh;
		public boolean comment_action_other;
		public boolean comment_action_about;
		public boolean comment_action_images;
		public boolean comment_action_collapse_all;
		public boolean comment_action_sports_mode;
		public boolean comment_action_settings;
		public boolean comment_action_translate;
		public boolean comment_action_sort;
		public boolean comment_action_recents;
		public boolean comment_action_search;
		public boolean searchFocusOnOpen;
		public boolean highlightDefault;
		public boolean duplicateFavs;
		public boolean fastScroller;
		public boolean subredditsFullyExpand;
		public boolean subredditsFocusOnOpen;
		public boolean subredditsRememberPosition;
		public boolean subredditsShowFeeds;
		public boolean subredditsShowFav;
		public boolean subredditsShowSubscriptions;
		public boolean subredditsShowTop;
		public boolean subredditsShowModerator;
		public boolean collapseFeeds;
		public boolean collapseFav;
		public boolean collapseSubscriptions;
		public boolean collapseTop;
		public boolean collapseModerated;
		public boolean collapseSearchRecent;
		public boolean collapseSearchSubscribed;
		public boolean collapseSearchResults;
		public boolean collapseSearchAction;
		public boolean drawerSubIcons;
		public boolean postsCommentsNewActivity;
		public boolean tapUsernamesOpen;
		public boolean tapSubredditsOpen;
		public boolean tapDomainsOpen;
		public boolean first_time_full_height;
		public boolean first_time_paint;
		public boolean first_time_tag;
		public boolean first_time_legacy_settings;
		public boolean first_time_legacy_comment_settings;
		public boolean first_time_monet_intro_settings;
		public boolean hideReddit;
		public boolean postsDisplayNew;
		public boolean postsLongPress;
		public boolean viewedPeek;
		public boolean viewerShowSave;
		public boolean dimImages;
		public boolean reverseDrawers;
		public boolean postScoresShort;
		public boolean biometric;
		public boolean biometric_start;
		public boolean hide_username;
		public boolean highlightOp;
		public boolean highlightYourself;
		public boolean highlightFriends;
		public boolean highlightNewAccounts;
		public boolean pushNotifications;
		public boolean delimitCommentScores;
		public boolean analyticsGoogle;
		public boolean analyticsFabric;
		public boolean analyticsFlurry;
		public boolean card_buttons_save;
		public boolean card_buttons_hide;
		public boolean card_buttons_share;
		public boolean card_buttons_mod;
		public boolean slide_button_vote_right;
		public boolean slide_buttons_save;
		public boolean slide_buttons_hide;
		public boolean slide_buttons_share;
		public boolean slide_buttons_mod;
		public boolean slide_hide_all_buttons;
		public boolean small_card_buttons_upvote;
		public boolean small_card_buttons_downvote;
		public boolean small_card_buttons_save;
		public boolean small_card_buttons_hide;
		public boolean small_card_buttons_share;
		public boolean small_card_buttons_mod;
		public boolean slidesThickDivider;
		public boolean commentsHideAutomod;
		public boolean peek;
		public boolean peekOptions;
		public boolean peekMute;
		public boolean zoomTall;
		public boolean forceAutoRotate;
		public boolean imageColorfulBackground;
		public boolean markAsReadOnScroll;
		public boolean filtersContentLink;
		public boolean filtersContentImage;
		public boolean filtersContentGif;
		public boolean filtersContentAlbum;
		public boolean filtersContentVideo;
		public boolean filtersContentText;
		public boolean filtersContentNsfw;
		public boolean formattingButtonUser;
		public boolean formattingButtonPreview;
		public boolean formattingButtonEmoji;
		public boolean formattingButtonDraft;
		public boolean formattingButtonImage;
		public boolean formattingButtonLink;
		public boolean formattingButtonSpoiler;
		public boolean formattingButtonBold;
		public boolean formattingButtonItalic;
		public boolean formattingButtonStrikethrough;
		public boolean formattingButtonSuperscript;
		public boolean formattingButtonSpeech;
		public boolean formattingButtonBullet;
		public boolean formattingButtonNumbered;
		public boolean formattingButtonPromo;
		public boolean formattingButtonInfo;
		public boolean formattingButtonBugReport;
		public boolean commentsAlwaysShow;
		public boolean commentsRememberPos;
		public boolean commentsReverseActions;
		public boolean cardImageAbove;
		public boolean cardImageFullHeight;
		public boolean cardSelftextPreviews;
		public boolean cardTextLabels;
		public boolean cardFullWidth;
		public boolean cardSelftextExpand;
		public boolean slideImageTop;
		public boolean slideImageFullHeight;
		public boolean slideFullWidth;
		public boolean slideSelftextPreviews;
		public boolean slideImagePreviews;
		public boolean slideSubredditThumbnail;
		public boolean postsQuickScroll;
		public boolean redditVideoQualityCheck;
		public boolean postsHome;
		public boolean postDividers;
		public boolean images_immersive;
		public boolean cacheStreamingVideos;
		public boolean commentsScrollbar;
		public boolean postScrollbar;
		public boolean slideSelftextBorder;
		public boolean postsShowAuthor;
		public boolean subFolders;
		public boolean saveNomedia;
		public boolean zoomVideo;
		public boolean limitImage;
		public boolean iconShortcuts;
		public boolean changelogs;
		public boolean updateReminder;
		public boolean gifSeek;
		public boolean gifSpeed;
		public boolean videoMute;
		public boolean commentsCollapseAllDefault;
		public boolean commentsHighlightNew;
		public boolean commentsHighlightNewBackground;
		public boolean animateTransitionImage;
		public boolean animateTransitionComments;
		public boolean animateEnter;
		public boolean animatePostHide;
		public boolean animateCommentCollapse;
		public boolean animateCommentMore;
		public boolean animateCommentActions;
		public boolean animateCommentInsert;
		public boolean animateCommentsNavigation;
		public boolean volumeKeyNavigation;
		public boolean dualLandscape;
		public boolean dualPortait;
		public boolean selftextLinksExpanded;
		public boolean commentsLinksExpanded;
		public boolean colorfulCommentQuotes;
		public boolean colorfulComments;
		public boolean commentsDoubleSpacing;
		public boolean swipeHidePosts;
		public boolean swipeDim;
		public boolean cctPreload;
		public boolean commentNavBar;
		public boolean commentNavBarHide;
		public boolean cachedComments;
		public boolean inlineLinkSources;
		public boolean largeLinkSources;
		public boolean collapseParent;
		public boolean typeIndicators;
		public boolean compactThumbnails;
		public boolean compactSingleLine;
		public boolean smallCardsAlignThumbnailsLeft;
		public boolean alignThumbnailsRight;
		public boolean inlineImagePreviews;
		public boolean quickDismiss;
		public boolean swipeDismiss;
		public boolean streamable;
		public boolean mixtape;
		public boolean catbox;
		public boolean vidme;
		public boolean gfycat;
		public boolean redgifs;
		public boolean imageDebug;
		public boolean swipeSubs;
		public boolean commentsSingle;
		public boolean coloredNavBar;
		public boolean blackNavBar;
		public boolean whiteNavBar;
		public boolean coloredNavBarNight;
		public boolean blackNavBarNight;
		public boolean whiteNavBarNight;
		public boolean navigationBottom;
		public boolean navigationBottomHide;
		public boolean navigationBottomLabels;
		public boolean navigationBottomActions;
		public boolean drawerUnread;
		public boolean useDrawer;
		public boolean usePanel;
		public boolean commentsSwipe;
		public boolean exitConfirmation;
		public boolean drawerBack;
		public boolean tumblrPosts;
		public boolean imgurGallery;
		public boolean extendedSort;
		public boolean imageHandling;
		public boolean nsfwPreviews;
		public boolean selectiveNsfwPreviews;
		public boolean nsfwRecents;
		public boolean nsfwMute;
		public boolean bypass_amp;
		public boolean commentsAlternative;
		public boolean autohideToolbar;
		public boolean toolbarExpanded;
		public boolean mainFab;
		public boolean mainFabAutohide;
		/**
		 * Font and size choices that loadTypefaces parses from string preferences; each pair has
		 * its own key and default.
		 */
		public int slide_font_title;
		public int slide_size_title;
		public int slide_font_description;
		public int slide_size_description;
		public int slide_font_selftext;
		public int slide_size_selftext;
		public int card_font_title;
		public int card_size_title;
		public int card_font_description;
		public int card_size_description;
		public int card_font_selftext;
		public int card_size_selftext;
		public int small_card_font_title;
		public int small_card_size_title;
		public int small_card_font_description;
		public int small_card_size_description;
		public int smaller_card_font_title;
		public int smaller_card_size_title;
		public int smaller_card_font_description;
		public int smaller_card_size_description;
		public int compact_font_title;
		public int compact_size_title;
		public int compact_font_description;
		public int compact_size_description;
		public int list_font_title;
		public int list_size_title;
		public int list_font_description;
		public int list_size_description;
		public int comments_description_typeface;
		public int comments_description_size;
		public int comments_body_typeface;
		public int comments_body_size;
		/**
		 * The only float among the font values, produced by stripping "x" from the stored text
		 * before parsing.
		 */
		public float comments_body_space;
		public int messaging_title_typeface;
		public int messaging_title_size;
		public int messaging_description_typeface;
		public int messaging_description_size;
		public int messaging_body_typeface;
		public int messaging_body_size;
		public int navigationRailGravity;
		public int commentsDefaultNavigation;
		/**
		 * The four preload policies read by shouldPreload: 0 means always, 1 defers to the network
		 * check, and any other value means never.
		 */
		public int preloadImages;
		public int preloadPreviews;
		public int preloadThumbs;
		public int preloadGifs;
		/**
		 * Parsed from the "0" or "1" string that getDefaultBrowser seeds when nothing is stored.
		 */
		public int defaultBrowser;
		public int commentLoadDepth;
		public int commentsParentButton;
		public int fontSize;
		public int commentAutoRefreshValue;
		public int commentPadding;
		public int postColumnsPortrait;
		public int postColumnsLandscape;
		/**
		 * Set to 1 by setDataSavingLow and 4 by setDataSavingHigh; other values can only come from
		 * storage.
		 */
		public int dataSavingMode;
		public int imageCacheDuration;
		public int mainFabAction;
		public int slideThumbnailSize;
		public int autoNightStartHour;
		public int autoNightStartMin;
		public int autoNightEndHour;
		public int autoNightEndMin;
		public int deepzoomDpi;
		public int deepzoomMax;
		/**
		 * Raw stored text; it is never parsed.
		 */
		public String commentSort;
		public int autoplay;
		public float swipeSensitivity;
		public Actor defaultCommunity;
		public int commentNavigationPosition;
		public int commentNavigationFirst;
		public int commentNavigationSecond;
		public int commentNavigationThird;
		public int postNavigationFirst;
		public int postNavigationSecond;
		public int postNavigationThird;
		/**
		 * Every field starting with "monet", monetForceAmoled included, is skipped by getHash when
		 * its flag is true.
		 */
		public boolean monet_system;
		public boolean monet_custom_palette;
		public float monet_color_intensity;
		public boolean monet_boost_light_color;
		public boolean monet_boost_dark_color;
		public int monet_manual_theme_color;
		/**
		 * A value of 0 means no override was stored; any stored override is a parsed color.
		 */
		public int monet_override_dark_link_color;
		public int monet_override_dark_primary_text_color;
		public int monet_override_dark_secondary_text_color;
		public int monet_override_light_link_color;
		public int monet_override_light_primary_text_color;
		public int monet_override_light_secondary_text_color;
		public int monet_accessibility_upvote_color;
		public int monet_accessibility_downvote_color;
		/**
		 * Neither loadSettings nor loadTypefaces assigns these eight color fields, so a freshly
		 * loaded object holds 0 in each of them.
		 */
		public int primaryColor;
		public int primaryColorNight;
		public int primaryTextColor;
		public int primaryTextColorNight;
		public int secondaryTextColor;
		public int secondaryTextColorNight;
		public int contentColor;
		public int contentColorNight;

		// generate a hash value representing current cached settings
		public int getHash(boolean settingsCached) {
			// Appends every field value into one string and returns that string's hashCode. For
			// example, if only fontSize changes from 1 to 2, the text and therefore the hash
			// normally change. Unrelated settings can still collide, since String.hashCode is a
			// 32-bit value.
			StringBuilder sb = new StringBuilder();
			try {
				// Covers this class's own declared fields only, in the order reflection returns
				// them. Booleans append "true" or "false", and account appends its toString, which
				// includes its hashCode.
				for (Field f : Settings.class.getDeclaredFields()) {
					// when set, monet, first-time and action fields are left out of the hash
					if (settingsCached) {
						// The prefix test is on field names. It excludes the monet,
						// defaultCommunity, first_time, actions and comment_action_ groups, so a
						// change to those alone gives the same strict hash.
						if (!(f.getName().startsWith("monet")
								|| f.getName().startsWith("defaultCommunity")
								|| f.getName().startsWith("first_time")
								|| f.getName().startsWith("reddit_video_")
								|| f.getName().startsWith("directory_media")
								|| f.getName().startsWith("actions")
								|| f.getName().startsWith("comment_action_")
								|| f.getName().startsWith("previous_version"))){
							sb.append(f.get(this));
						}
					} else {
						// The non-strict path includes every field, so a random_color load, which
						// changes monet_manual_theme_color each time, gives a different hash on
						// every fresh load.
						sb.append(f.get(this));
					}
				}
			} catch (Exception e) {
				// Any exception ends the loop early and is only logged. The returned hash then
				// covers only the fields appended before the failure.
				LogUtils.logException(e);
			}
			return (sb.toString()).hashCode();
		}

		public void printDifferences(Settings otherSettings) {

		}

		public Settings getCopy() {
			return null;
		}

		/**
		 * Immutable profile values, since every field is final. Edits are made by building a new
		 * Account and passing it to saveAccount, which checks actorId before storing.
		 */
		public static class Account implements Serializable {
			public final String actorId;
			public final String displayName;
			public final String email;
			public final String matrix;
			public final String bio;
			public final String avatar;
			public final String defaultSortType;
			public final boolean showNsfw;
			public final boolean showScores;
			public final boolean showReadPosts;
			public final boolean showAvatars;
			public final boolean showBotAccounts;
			public final boolean botAccount;
			public final boolean sendNotificationsToEmail;

			/**
			 * Copies all fourteen fields one by one. Passing null throws NullPointerException on
			 * the first access.
			 */
			public Account(Account account) {
				actorId = account.actorId;
				displayName = account.displayName;
				email = account.email;
				matrix = account.matrix;
				bio = account.bio;
				avatar = account.avatar;
				defaultSortType = account.defaultSortType;
				showNsfw = account.showNsfw;
				showScores = account.showScores;
				showReadPosts = account.showReadPosts;
				showAvatars = account.showAvatars;
				showBotAccounts = account.showBotAccounts;
				botAccount = account.botAccount;
				sendNotificationsToEmail = account.sendNotificationsToEmail;
			}

			/**
			 * The parameters are positional, with all strings first and then all booleans.
			 * Swapping two neighbours of the same type still compiles, so call sites must match
			 * this exact order.
			 */
			public Account(String actor_id, String display_name, String email, String matrix, String bio, String avatar, String default_sort_type, boolean show_nsfw, boolean show_scores, boolean show_read_posts, boolean show_avatars, boolean show_bot_accounts, boolean is_bot_account, boolean send_notifications_to_email) {
				this.actorId = actor_id;
				this.displayName = display_name;
				this.email = email;
				this.matrix = matrix;
				this.bio = bio;
				this.avatar = avatar;
				this.defaultSortType = default_sort_type;
				this.showNsfw = show_nsfw;
				this.showScores = show_scores;
				this.showReadPosts = show_read_posts;
				this.showAvatars = show_avatars;
				this.showBotAccounts = show_bot_accounts;
				this.botAccount = is_bot_account;
				this.sendNotificationsToEmail = send_notifications_to_email;
			}

			/**
			 * Reads the keys that saveToEditor writes. Missing strings become null, except
			 * defaultSortType, which becomes "Active".
			 */
			public Account(SharedPreferences preferences) {
				this.actorId = preferences.getString("actor_id", null);
				this.displayName = preferences.getString("display_name", null);
				this.email = preferences.getString("email", null);
				this.matrix = preferences.getString("matrix", null);
				this.bio = preferences.getString("bio", null);
				this.avatar = preferences.getString("avatar", null);
				this.defaultSortType = preferences.getString("default_sort_type", "Active");
				this.showNsfw = preferences.getBoolean("show_nsfw", false);
				this.showScores = preferences.getBoolean("show_scores", true);
				this.showReadPosts = preferences.getBoolean("show_read_posts", true);
				this.showAvatars = preferences.getBoolean("show_avatars", true);
				this.showBotAccounts = preferences.getBoolean("show_bot_accounts", false);
				this.botAccount = preferences.getBoolean("bot_account", false);
				this.sendNotificationsToEmail = preferences.getBoolean("send_notifications_to_email", false);
			}

			/**
			 * Gets a fresh editor and delegates; the apply happens at the end of saveToEditor,
			 * after the side effects there.
			 */
			public void save() {
				SharedPreferences.Editor p = SettingsHelper.getAccountPreferencesFor("SettingsSingleton").edit();
				saveToEditor(p);
			}

			/**
			 * Stages every field on the caller's editor, refreshes the icon cache, updates the
			 * provider row, and only then calls apply. If any earlier step throws, the staged
			 * preference values are never applied.
			 */
			public void saveToEditor(SharedPreferences.Editor e) {
				e.putString("actor_id", this.actorId);
				e.putString("display_name", this.displayName);
				e.putString("email", this.email);
				e.putString("matrix", this.matrix);
				e.putString("bio", this.bio);
				e.putString("avatar", this.avatar);
				e.putString("default_sort_type", this.defaultSortType);
				e.putBoolean("show_nsfw", this.showNsfw);
				e.putBoolean("show_scores", this.showScores);
				e.putBoolean("show_read_posts", this.showReadPosts);
				e.putBoolean("show_avatars", this.showAvatars);
				e.putBoolean("show_bot_accounts", this.showBotAccounts);
				e.putBoolean("bot_account", this.botAccount);
				e.putBoolean("send_notifications_to_email", this.sendNotificationsToEmail);

				// Removes the cached icon before caching the current avatar, so the entry for this
				// actorId follows the new avatar value.
				ActorIconCache.getInstance().removeIcon(this.actorId);
				ActorIconCache.getInstance().cacheIcon(this.actorId, this.avatar);

				// update the account row in the provider
				ContentValues values = new ContentValues();
				// The row id comes from AccountSingleton.getId(), not from this object's actorId.
				// Selection and selection arguments are null, so which rows change is decided by
				// LemmyProvider.
				values.put("account_id", Integer.valueOf(AccountSingleton.getInstance().getId()));
				// Doubles every single quote, so the display name "it's" is stored as "it''s".
				// StringUtils.replaceAll returns null for a null display name.
				values.put("account_title", StringUtils.replaceAll(this.displayName, "'", "''"));
				LemmyApplication.getAppContext().getContentResolver().update(LemmyProvider.ACCOUNTS_URI, values, null, null);

				e.apply();
			}

			@Override
			public boolean equals(Object o) {
				if (this == o) return true;
				if (o == null || getClass() != o.getClass()) return false;
				Account account = (Account) o;
				LogUtils.logDebugTagged("Settings.Account", "show_nsfw: " + this.showNsfw + " - " + account.showNsfw);
				LogUtils.logDebugTagged("Settings.Account", "show_scores: " + this.showScores + " - " + account.showScores);
				LogUtils.logDebugTagged("Settings.Account", "show_read_posts: " + this.showReadPosts + " - " + account.showReadPosts);
				LogUtils.logDebugTagged("Settings.Account", "show_avatars: " + this.showAvatars + " - " + account.showAvatars);
				LogUtils.logDebugTagged("Settings.Account", "show_bot_accounts: " + this.showBotAccounts + " - " + account.showBotAccounts);
				LogUtils.logDebugTagged("Settings.Account", "bot_account: " + this.botAccount + " - " + account.botAccount);
				LogUtils.logDebugTagged("Settings.Account", "send_notifications_to_email: " + this.sendNotificationsToEmail + " - " + account.sendNotificationsToEmail);
				LogUtils.logDebugTagged("Settings.Account", "default_sort_type: " + this.defaultSortType + " - " + account.defaultSortType);
				LogUtils.logDebugTagged("Settings.Account", "display_name: " + this.displayName + " - " + account.displayName);
				LogUtils.logDebugTagged("Settings.Account", "email: " + this.email + " - " + account.email);
				LogUtils.logDebugTagged("Settings.Account", "matrix: " + this.matrix + " - " + account.matrix);
				LogUtils.logDebugTagged("Settings.Account", "bio: " + this.bio + " - " + account.bio);
				LogUtils.logDebugTagged("Settings.Account", "avatar: " + this.avatar + " - " + account.avatar);
				boolean result = showNsfw == account.showNsfw &&
						showScores == account.showScores &&
						showReadPosts == account.showReadPosts &&
						showAvatars == account.showAvatars &&
						showBotAccounts == account.showBotAccounts &&
						botAccount == account.botAccount &&
						sendNotificationsToEmail == account.sendNotificationsToEmail &&
						// non booleans
						(StringUtils.equals(displayName, account.displayName) || StringUtils.isAllEmpty(displayName, account.displayName)) &&
						(StringUtils.equals(email, account.email) || StringUtils.isAllEmpty(email, account.email)) &&
						(StringUtils.equals(matrix, account.matrix) || StringUtils.isAllEmpty(matrix, account.matrix)) &&
						(StringUtils.equals(bio, account.bio) || StringUtils.isAllEmpty(bio, account.bio)) &&
						(StringUtils.equals(avatar, account.avatar) || StringUtils.isAllEmpty(avatar, account.avatar));
				LogUtils.logDebugTagged("Settings.Account", "Equals: " + result);
				return result;
			}

			@Override
			public int hashCode() {
				// Combines all fourteen fields, actorId and defaultSortType included. A null
				// string contributes its own fixed value and "" contributes another, so the two
				// give different hashes.
				return Objects.hash(
						actorId,
						displayName,
						email,
						matrix,
						bio,
						avatar,
						defaultSortType,
						showNsfw,
						showScores,
						showReadPosts,
						showAvatars,
						showBotAccounts,
						botAccount,
						sendNotificationsToEmail);
			}

			@Override
			public String toString() {
				// Object.toString builds the class name plus the hexadecimal of hashCode(), so the
				// text changes with the field values. That is how account edits reach
				// Settings.getHash.
				return super.toString();
			}
		}
	}
}
