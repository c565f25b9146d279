/*
 * Holds resource ids as public static int fields on an abstract class, so callers read them as
 * ResourceIds.name without an instance. There are two kinds of field: ones whose value is a
 * literal equal to the digits in their own name, and named ones copied from the string and
 * drawable tables of the generated R class. No initializer reads another field, so the first
 * access to any field initializes the class and runs them all in textual order. None is final, so
 * an assignment anywhere changes what every later reader sees.
 */
package app.image;

import io.sellalio.lemmy_sync.R;

/**
 * Being abstract, the class cannot be created with new, and it has no instance members, so it acts
 * only as a namespace for static ids. A subclass would share these same static fields rather than
 * get copies, so writing through it changes the values seen here.
 */
public abstract class ResourceIds {
	/**
	 * Each literal field holds exactly the digits of its name: resId2131230909 holds 2131230909.
	 * Editing a literal without renaming the field breaks that match. Because the field is not
	 * final, an assignment elsewhere can also make the value differ from the name at run time.
	 */
	public static int resId2131230909 = 2131230909;
	public static int resId2131231096 = 2131231096;
	public static int resId2131231622 = 2131231622;
	public static int resId2131232371 = 2131232371;

	/**
	 * Blank lines split the literals into runs, and within every run the values rise from first to
	 * last, as in 2131230910, 2131231100, 2131231636, 2131232386 here. Each position also rises
	 * from run to run: the first position goes 2131230909, 2131230910, 2131230912 and so on. No
	 * code in this class relies on that order.
	 */
	public static int resId2131230910 = 2131230910;
	public static int resId2131231100 = 2131231100;
	public static int resId2131231636 = 2131231636;
	public static int resId2131232386 = 2131232386;

	public static int resId2131230912 = 2131230912;
	public static int resId2131231106 = 2131231106;
	public static int resId2131231637 = 2131231637;
	public static int resId2131232425 = 2131232425;

	public static int resId2131230916 = 2131230916;
	public static int resId2131231114 = 2131231114;
	public static int resId2131231650 = 2131231650;
	public static int resId2131232439 = 2131232439;

	public static int resId2131230918 = 2131230918;
	public static int resId2131231115 = 2131231115;
	public static int resId2131231651 = 2131231651;
	public static int resId2131232445 = 2131232445;

	public static int resId2131230938 = 2131230938;
	public static int resId2131231120 = 2131231120;
	public static int resId2131231653 = 2131231653;
	public static int resId2131232452 = 2131232452;

	public static int resId2131230946 = 2131230946;
	public static int resId2131231124 = 2131231124;
	public static int resId2131231662 = 2131231662;
	public static int resId2131232467 = 2131232467;

	public static int resId2131230948 = 2131230948;
	public static int resId2131231125 = 2131231125;
	public static int resId2131231700 = 2131231700;
	public static int resId2131232496 = 2131232496;

	public static int resId2131230949 = 2131230949;
	public static int resId2131231126 = 2131231126;
	public static int resId2131231711 = 2131231711;
	public static int resId2131232497 = 2131232497;

	public static int resId2131230950 = 2131230950;
	public static int resId2131231127 = 2131231127;
	public static int resId2131231725 = 2131231725;
	public static int resId2131232499 = 2131232499;

	public static int resId2131230956 = 2131230956;
	public static int resId2131231128 = 2131231128;
	public static int resId2131231749 = 2131231749;
	public static int resId2131232532 = 2131232532;

	public static int resId2131230960 = 2131230960;
	public static int resId2131231129 = 2131231129;
	public static int resId2131231754 = 2131231754;
	public static int resId2131232535 = 2131232535;

	public static int resId2131230967 = 2131230967;
	public static int resId2131231130 = 2131231130;
	public static int resId2131231803 = 2131231803;
	public static int resId2131232575 = 2131232575;

	public static int resId2131230969 = 2131230969;
	public static int resId2131231131 = 2131231131;
	public static int resId2131231805 = 2131231805;
	public static int resId2131232579 = 2131232579;

	public static int resId2131230973 = 2131230973;
	public static int resId2131231132 = 2131231132;
	public static int resId2131231811 = 2131231811;
	public static int resId2131232602 = 2131232602;

	public static int resId2131230974 = 2131230974;
	public static int resId2131231133 = 2131231133;
	public static int resId2131231834 = 2131231834;
	public static int resId2131232603 = 2131232603;

	public static int resId2131230990 = 2131230990;
	public static int resId2131231148 = 2131231148;
	public static int resId2131231844 = 2131231844;
	public static int resId2131232604 = 2131232604;

	/**
	 * The first position now passes 2131231000, but the pattern holds. Here 2131231007 follows
	 * 2131230990 in the run above, and the fourth position steps from 2131232604 to 2131232605.
	 */
	public static int resId2131231007 = 2131231007;
	public static int resId2131231151 = 2131231151;
	public static int resId2131231876 = 2131231876;
	public static int resId2131232605 = 2131232605;

	public static int resId2131231008 = 2131231008;
	public static int resId2131231163 = 2131231163;
	public static int resId2131231894 = 2131231894;
	public static int resId2131232606 = 2131232606;

	public static int resId2131231009 = 2131231009;
	public static int resId2131231164 = 2131231164;
	public static int resId2131231898 = 2131231898;
	public static int resId2131232607 = 2131232607;

	public static int resId2131231011 = 2131231011;
	public static int resId2131231208 = 2131231208;
	public static int resId2131231941 = 2131231941;
	public static int resId2131232608 = 2131232608;

	public static int resId2131231013 = 2131231013;
	public static int resId2131231216 = 2131231216;
	public static int resId2131231956 = 2131231956;
	public static int resId2131232609 = 2131232609;

	public static int resId2131231014 = 2131231014;
	public static int resId2131231217 = 2131231217;
	public static int resId2131231957 = 2131231957;
	public static int resId2131232610 = 2131232610;

	public static int resId2131231015 = 2131231015;
	public static int resId2131231234 = 2131231234;
	public static int resId2131231961 = 2131231961;
	public static int resId2131232611 = 2131232611;

	public static int resId2131231016 = 2131231016;
	public static int resId2131231237 = 2131231237;
	public static int resId2131231973 = 2131231973;
	public static int resId2131232612 = 2131232612;

	/**
	 * This run closes the first four-literal layout. Its last value, 2131232613, is the highest so
	 * far, and the next run restarts lower at 2131230846.
	 */
	public static int resId2131231017 = 2131231017;
	public static int resId2131231246 = 2131231246;
	public static int resId2131231991 = 2131231991;
	public static int resId2131232613 = 2131232613;

	/**
	 * Runs from here hold five literals each. Their first values restart at 2131230846, below
	 * every value above, so the literals are not sorted as a whole across the class. Each field is
	 * read by name, so that ordering has no effect on lookups.
	 */
	public static int resId2131230846 = 2131230846;
	public static int resId2131231019 = 2131231019;
	public static int resId2131231251 = 2131231251;
	public static int resId2131232002 = 2131232002;
	public static int resId2131232621 = 2131232621;

	public static int resId2131230847 = 2131230847;
	public static int resId2131231021 = 2131231021;
	public static int resId2131231308 = 2131231308;
	public static int resId2131232004 = 2131232004;
	public static int resId2131232622 = 2131232622;

	public static int resId2131230852 = 2131230852;
	public static int resId2131231024 = 2131231024;
	public static int resId2131231317 = 2131231317;
	public static int resId2131232030 = 2131232030;
	public static int resId2131232623 = 2131232623;

	public static int resId2131230853 = 2131230853;
	public static int resId2131231025 = 2131231025;
	public static int resId2131231321 = 2131231321;
	public static int resId2131232067 = 2131232067;
	public static int resId2131232624 = 2131232624;

	public static int resId2131230854 = 2131230854;
	public static int resId2131231028 = 2131231028;
	public static int resId2131231330 = 2131231330;
	public static int resId2131232072 = 2131232072;
	public static int resId2131232626 = 2131232626;

	public static int resId2131230855 = 2131230855;
	public static int resId2131231037 = 2131231037;
	public static int resId2131231356 = 2131231356;
	public static int resId2131232090 = 2131232090;
	public static int resId2131232627 = 2131232627;

	/**
	 * Within the five-literal runs every position still rises from run to run. For example, the
	 * second position goes 2131231019, 2131231021, 2131231024 and reaches 2131231052 in the last
	 * five-literal run.
	 */
	public static int resId2131230863 = 2131230863;
	public static int resId2131231041 = 2131231041;
	public static int resId2131231359 = 2131231359;
	public static int resId2131232110 = 2131232110;
	public static int resId2131232631 = 2131232631;

	public static int resId2131230865 = 2131230865;
	public static int resId2131231043 = 2131231043;
	public static int resId2131231373 = 2131231373;
	public static int resId2131232111 = 2131232111;
	public static int resId2131232642 = 2131232642;

	public static int resId2131230869 = 2131230869;
	public static int resId2131231044 = 2131231044;
	public static int resId2131231385 = 2131231385;
	public static int resId2131232114 = 2131232114;
	public static int resId2131232646 = 2131232646;

	public static int resId2131230870 = 2131230870;
	public static int resId2131231046 = 2131231046;
	public static int resId2131231386 = 2131231386;
	public static int resId2131232155 = 2131232155;
	public static int resId2131232648 = 2131232648;

	public static int resId2131230872 = 2131230872;
	public static int resId2131231050 = 2131231050;
	public static int resId2131231439 = 2131231439;
	public static int resId2131232157 = 2131232157;
	public static int resId2131232650 = 2131232650;

	public static int resId2131230877 = 2131230877;
	public static int resId2131231052 = 2131231052;
	public static int resId2131231464 = 2131231464;
	public static int resId2131232160 = 2131232160;
	/**
	 * This 2131232653 is the largest literal in the class, and 2131230846 at the start of the
	 * five-literal runs is the smallest, a difference of 1807. Both are below Integer.MAX_VALUE,
	 * 2147483647, so every literal fits an int without overflow.
	 */
	public static int resId2131232653 = 2131232653;

	/**
	 * Runs return to four literals and continue each position from the five-literal runs. The
	 * first position, 2131230879, follows 2131230877, and the fourth, 2131232164, follows
	 * 2131232160.
	 */
	public static int resId2131230879 = 2131230879;
	public static int resId2131231056 = 2131231056;
	public static int resId2131231467 = 2131231467;
	public static int resId2131232164 = 2131232164;

	public static int resId2131230880 = 2131230880;
	public static int resId2131231057 = 2131231057;
	public static int resId2131231479 = 2131231479;
	public static int resId2131232165 = 2131232165;

	public static int resId2131230881 = 2131230881;
	public static int resId2131231062 = 2131231062;
	public static int resId2131231481 = 2131231481;
	public static int resId2131232176 = 2131232176;

	public static int resId2131230882 = 2131230882;
	public static int resId2131231063 = 2131231063;
	public static int resId2131231485 = 2131231485;
	public static int resId2131232189 = 2131232189;

	public static int resId2131230883 = 2131230883;
	public static int resId2131231065 = 2131231065;
	public static int resId2131231488 = 2131231488;
	public static int resId2131232220 = 2131232220;

	public static int resId2131230894 = 2131230894;
	public static int resId2131231067 = 2131231067;
	public static int resId2131231492 = 2131231492;
	public static int resId2131232231 = 2131232231;

	public static int resId2131230895 = 2131230895;
	public static int resId2131231074 = 2131231074;
	public static int resId2131231495 = 2131231495;
	public static int resId2131232234 = 2131232234;

	public static int resId2131230896 = 2131230896;
	public static int resId2131231075 = 2131231075;
	public static int resId2131231499 = 2131231499;
	public static int resId2131232242 = 2131232242;

	public static int resId2131230897 = 2131230897;
	public static int resId2131231076 = 2131231076;
	public static int resId2131231540 = 2131231540;
	public static int resId2131232265 = 2131232265;

	public static int resId2131230898 = 2131230898;
	public static int resId2131231077 = 2131231077;
	public static int resId2131231542 = 2131231542;
	public static int resId2131232281 = 2131232281;

	public static int resId2131230899 = 2131230899;
	public static int resId2131231080 = 2131231080;
	public static int resId2131231546 = 2131231546;
	public static int resId2131232296 = 2131232296;

	public static int resId2131230900 = 2131230900;
	public static int resId2131231087 = 2131231087;
	public static int resId2131231591 = 2131231591;
	public static int resId2131232314 = 2131232314;

	public static int resId2131230902 = 2131230902;
	public static int resId2131231088 = 2131231088;
	public static int resId2131231596 = 2131231596;
	public static int resId2131232315 = 2131232315;

	public static int resId2131230908 = 2131230908;
	public static int resId2131231090 = 2131231090;
	public static int resId2131231610 = 2131231610;
	/**
	 * This is the last literal run. The named fields after it take their values from R instead of
	 * fixed numbers, so they follow whatever ids the resource build assigns.
	 */
	public static int resId2131232350 = 2131232350;

	// Named resources, generated by aapt from src/main/res.
	public static int actionAbout = R.string.actionAbout;
	/**
	 * Every action* field reads R.string, so each holds a string resource id, suited to text
	 * loaders such as Resources.getString rather than to drawable loaders.
	 */
	public static int actionDarkModeOff = R.string.actionDarkModeOff;
	public static int actionDarkModeOn = R.string.actionDarkModeOn;
	public static int actionDarkModeSystem = R.string.actionDarkModeSystem;
	public static int actionDarkOverlay = R.string.actionDarkOverlay;
	public static int actionDataSaving = R.string.actionDataSaving;
	public static int actionFallback = R.string.actionFallback;
	public static int actionFilters = R.string.actionFilters;
	public static int actionHideRead = R.string.actionHideRead;
	public static int actionMessaging = R.string.actionMessaging;
	public static int actionProfile = R.string.actionProfile;
	public static int actionRandom = R.string.actionRandom;
	public static int actionRandomNsfw = R.string.actionRandomNsfw;
	public static int actionRecentlyViewed = R.string.actionRecentlyViewed;
	public static int actionRefresh = R.string.actionRefresh;
	public static int actionSaved = R.string.actionSaved;
	public static int actionScrollToTop = R.string.actionScrollToTop;
	public static int actionSearch = R.string.actionSearch;
	public static int actionSettings = R.string.actionSettings;
	public static int actionSort = R.string.actionSort;
	public static int actionSubmit = R.string.actionSubmit;
	public static int actionSubreddits = R.string.actionSubreddits;
	public static int actionToggleAccount = R.string.actionToggleAccount;
	public static int actionView = R.string.actionView;
	/**
	 * From here most fields read R.drawable. The only ones that read R.string are the action block
	 * above and two fields further down, so check the R type before passing a field to a drawable
	 * loader.
	 */
	public static int addImageIcon = R.drawable.add_image_icon;
	public static int allRes = R.drawable.all_res;
	public static int archivedBadge = R.drawable.archived_badge;
	public static int archiveIcon = R.drawable.archive_icon;
	/**
	 * Some fields keep their resource's underscored spelling, as arrow_down does for
	 * R.drawable.arrow_down, while others are camel-case forms such as addImageIcon for
	 * add_image_icon. To trace a drawable, search for the R reference, not the field name.
	 */
	public static int arrow_down = R.drawable.arrow_down;
	public static int arrow_up = R.drawable.arrow_up;
	public static int backIcon = R.drawable.back_icon;
	public static int backupIcon = R.drawable.backup_icon;
	public static int banIcon = R.drawable.ban_icon;
	public static int bannedBadge = R.drawable.banned_badge;
	public static int botBadge = R.drawable.bot_badge;
	public static int cakeBadge = R.drawable.cake_badge;
	public static int casualActivityIcon = R.drawable.casual_activity_icon;
	public static int chevron_down = R.drawable.chevron_down;
	public static int chevron_up = R.drawable.chevron_up;
	public static int chip_icon = R.drawable.chip_icon;
	public static int clearIcon = R.drawable.clear_icon;
	public static int clearTagsIcon = R.drawable.clear_tags_icon;
	public static int clearTextIcon = R.drawable.clear_text_icon;
	public static int close = R.drawable.close;
	public static int collapsed_icon = R.drawable.collapsed_icon;
	public static int color_selected_indicator = R.drawable.color_selected_indicator;
	public static int commentEventIcon = R.drawable.comment_event_icon;
	/**
	 * Upper-case names such as COMMENTS, COMMUNITY, COPY, LINK, SETTINGS and USER are still
	 * assignable like the rest. COMMENTS reads R.drawable.comments, a different resource from the
	 * comments_res that commentsRes reads.
	 */
	public static int COMMENTS = R.drawable.comments;
	public static int commentsRes = R.drawable.comments_res;
	public static int COMMUNITY = R.drawable.community;
	public static int communityAddedIcon = R.drawable.community_added_icon;
	public static int communityAddIcon = R.drawable.community_add_icon;
	public static int controversialIcon = R.drawable.controversial_icon;
	/**
	 * COPY and copyIcon read two different drawables, copy and copy_icon, and ic_copy and
	 * ic_copy_24 further down are two more. Choosing among these fields changes which image is
	 * shown.
	 */
	public static int COPY = R.drawable.copy;
	public static int copyIcon = R.drawable.copy_icon;
	public static int darkModePageIcon = R.drawable.dark_mode_page_icon;
	public static int defaultAppIcon = R.drawable.default_app_icon;
	public static int defaultAvatar = R.drawable.default_avatar;
	public static int defaultBanner = R.drawable.default_banner;
	public static int defaultCommunity = R.drawable.default_community;
	public static int defaultIcon = R.drawable.default_icon;
	public static int defaultLauncher = R.drawable.default_launcher;
	public static int defaultLogo = R.drawable.default_logo;
	public static int defaultMedia = R.drawable.default_media;
	/**
	 * Each default* field reads its own default_* drawable. So defaultAvatar, defaultUser and
	 * defaultIcon are all distinct ids, and defaultIcon is not the same resource as ICON_DEFAULT
	 * below.
	 */
	public static int defaultPlaceholder = R.drawable.default_placeholder;
	public static int defaultPost = R.drawable.default_post;
	public static int defaultSite = R.drawable.default_site;
	public static int defaultThumbnail = R.drawable.default_thumbnail;
	public static int defaultTooltipIcon = R.drawable.default_tooltip_icon;
	public static int defaultUser = R.drawable.default_user;
	public static int deletedIcon = R.drawable.deleted_icon;
	public static int deleteIcon = R.drawable.delete_icon;
	public static int deleteMessageIcon = R.drawable.delete_message_icon;
	public static int devBadge = R.drawable.dev_badge;
	public static int downloadIcon = R.drawable.download_icon;
	/**
	 * downvoteIcon, ic_downvote and vect_downvote_new read three distinct drawables. The upvote
	 * side works the same way, with upvoteIcon, ic_upvote and vect_upvote_new.
	 */
	public static int downvoteIcon = R.drawable.downvote_icon;
	public static int drawer_new_posts2 = R.drawable.drawer_new_posts2;
	public static int editIcon = R.drawable.edit_icon;
	public static int enhancedBadge = R.drawable.enhanced_badge;
	public static int expand_icon = R.drawable.expand_icon;
	public static int exportIcon = R.drawable.export_icon;
	public static int favouriteIcon = R.drawable.favourite_icon;
	public static int favouriteSelectedIcon = R.drawable.favourite_selected_icon;
	public static int fetchTitleIcon = R.drawable.fetch_title_icon;
	public static int firstIcon = R.drawable.first_icon;
	public static int fullIcon = R.drawable.full_icon;
	public static int geography = R.drawable.geography;
	public static int headerModePageIcon = R.drawable.header_mode_page_icon;
	public static int hotIcon = R.drawable.hot_icon;
	/**
	 * Each ic_ field copies its resource name verbatim, size suffixes such as _24 and _white_24dp
	 * included. The field name therefore matches its drawable name one to one.
	 */
	public static int ic_about = R.drawable.ic_about;
	public static int ic_account_circle_white_24dp = R.drawable.ic_account_circle_white_24dp;
	public static int ic_add_circle = R.drawable.ic_add_circle;
	public static int ic_arrow_forward = R.drawable.ic_arrow_forward;
	public static int ic_back = R.drawable.ic_back;
	public static int ic_backup = R.drawable.ic_backup;
	public static int ic_ban_24 = R.drawable.ic_ban_24;
	public static int ic_bookmark = R.drawable.ic_bookmark;
	public static int ic_bookmark_filled = R.drawable.ic_bookmark_filled;
	public static int ic_check = R.drawable.ic_check;
	public static int ic_comment = R.drawable.ic_comment;
	public static int ic_confirmation_24 = R.drawable.ic_confirmation_24;
	public static int ic_copy = R.drawable.ic_copy;
	public static int ic_copy_24 = R.drawable.ic_copy_24;
	public static int ic_delete = R.drawable.ic_delete;
	public static int ic_double = R.drawable.ic_double;
	public static int ic_download = R.drawable.ic_download;
	public static int ic_downvote = R.drawable.ic_downvote;
	public static int ic_draft = R.drawable.ic_draft;
	public static int ic_edit_24 = R.drawable.ic_edit_24;
	public static int ic_ellipsis_overflow = R.drawable.ic_ellipsis_overflow;
	public static int ic_email_24 = R.drawable.ic_email_24;
	public static int ic_external_link = R.drawable.ic_external_link;
	public static int ic_fairy = R.drawable.ic_fairy;
	public static int ic_file_x = R.drawable.ic_file_x;
	public static int ic_hide = R.drawable.ic_hide;
	public static int ic_hide_eye_24 = R.drawable.ic_hide_eye_24;
	public static int ic_hide_icon = R.drawable.ic_hide_icon;
	public static int ic_image = R.drawable.ic_image;
	public static int ic_instance = R.drawable.ic_instance;
	public static int ic_keyboard_arrow_down_white_24dp = R.drawable.ic_keyboard_arrow_down_white_24dp;
	public static int ic_keyboard_arrow_up_white_24dp = R.drawable.ic_keyboard_arrow_up_white_24dp;
	public static int ic_launcher_drag = R.drawable.ic_launcher_drag;
	public static int ic_lemmy = R.drawable.ic_lemmy;
	public static int ic_link = R.drawable.ic_link;
	public static int ic_mastodon = R.drawable.ic_mastodon;
	public static int ic_menu = R.drawable.ic_menu;
	public static int ic_message = R.drawable.ic_message;
	public static int ic_message_24 = R.drawable.ic_message_24;
	public static int ic_mod = R.drawable.ic_mod;
	public static int ic_more_horiz = R.drawable.ic_more_horiz;
	public static int ic_new_post = R.drawable.ic_new_post;
	public static int ic_note = R.drawable.ic_note;
	public static int ic_open = R.drawable.ic_open;
	public static int ic_parent = R.drawable.ic_parent;
	public static int ic_pause_circle_filled_white_24dp = R.drawable.ic_pause_circle_filled_white_24dp;
	public static int ic_person = R.drawable.ic_person;
	public static int ic_photo_prefix = R.drawable.ic_photo_prefix;
	public static int ic_pin_24 = R.drawable.ic_pin_24;
	public static int ic_play_circle_filled_white_24dp = R.drawable.ic_play_circle_filled_white_24dp;
	public static int ic_reply = R.drawable.ic_reply;
	public static int ic_reply_icon = R.drawable.ic_reply_icon;
	public static int ic_reset = R.drawable.ic_reset;
	public static int ic_restart = R.drawable.ic_restart;
	public static int ic_share = R.drawable.ic_share;
	public static int ic_sort = R.drawable.ic_sort;
	public static int ic_sort_hot = R.drawable.ic_sort_hot;
	public static int ic_sort_new = R.drawable.ic_sort_new;
	public static int ic_sort_old = R.drawable.ic_sort_old;
	public static int ic_sort_top = R.drawable.ic_sort_top;
	public static int ic_star_24 = R.drawable.ic_star_24;
	public static int ic_toolbar_navigation = R.drawable.ic_toolbar_navigation;
	public static int ic_upvote = R.drawable.ic_upvote;
	public static int ic_video = R.drawable.ic_video;
	public static int ic_video_play = R.drawable.ic_video_play;
	public static int ic_volume_off_white_24dp = R.drawable.ic_volume_off_white_24dp;
	public static int ic_volume_up_white_24dp = R.drawable.ic_volume_up_white_24dp;
	/**
	 * icCloudBackup is the only camel-case field for an ic_ drawable. It reads ic_cloud_backup, so
	 * a search for that snake-case name finds it only through the R reference.
	 */
	public static int icCloudBackup = R.drawable.ic_cloud_backup;
	/**
	 * ICON_CLEAR and iconClear both read R.drawable.icon_clear, so they start equal. Neither is
	 * final, so assigning one later leaves the other unchanged and the two can then differ.
	 */
	public static int ICON_CLEAR = R.drawable.icon_clear;
	/**
	 * ICON_DEFAULT reads icon_default, which is a different drawable from default_icon, read by
	 * defaultIcon above.
	 */
	public static int ICON_DEFAULT = R.drawable.icon_default;
	public static int iconAction = R.drawable.icon_action;
	public static int iconClear = R.drawable.icon_clear;
	public static int iconCollapse = R.drawable.icon_collapse;
	public static int iconCommunity = R.drawable.icon_community;
	public static int iconDefaultPurchase = R.drawable.icon_default_purchase;
	public static int iconEverything = R.drawable.icon_everything;
	public static int iconExpand = R.drawable.icon_expand;
	public static int iconFriends = R.drawable.icon_friends;
	public static int iconLogin = R.drawable.icon_login;
	public static int iconMenu = R.drawable.icon_menu;
	public static int iconMessage = R.drawable.icon_message;
	public static int iconMessages = R.drawable.icon_messages;
	public static int iconMulti = R.drawable.icon_multi;
	public static int iconPlain = R.drawable.icon_plain;
	public static int iconRandom = R.drawable.icon_random;
	public static int iconRemoveAds = R.drawable.icon_remove_ads;
	public static int iconSaved = R.drawable.icon_saved;
	public static int iconSubmit = R.drawable.icon_submit;
	public static int iconSubscribed = R.drawable.icon_subscribed;
	public static int iconTextSize = R.drawable.icon_text_size;
	public static int iconThemeBacon = R.drawable.icon_theme_bacon;
	public static int iconThemePizza = R.drawable.icon_theme_pizza;
	public static int iconTypeface = R.drawable.icon_typeface;
	public static int iconUrl = R.drawable.icon_url;
	public static int iconUser = R.drawable.icon_user;
	public static int image_progress_icon = R.drawable.image_progress_icon;
	public static int imageIcon = R.drawable.image_icon;
	public static int inboxIcon = R.drawable.inbox_icon;
	public static int large_twitter = R.drawable.large_twitter;
	public static int LINK = R.drawable.link;
	public static int linkIcon = R.drawable.link_icon;
	public static int linkPreviewError = R.drawable.link_preview_error;
	public static int linkPreviewLoading = R.drawable.link_preview_loading;
	public static int lockedBadge = R.drawable.locked_badge;
	public static int lockIcon = R.drawable.lock_icon;
	public static int markAllReadIcon = R.drawable.mark_all_read_icon;
	public static int mentionIcon = R.drawable.mention_icon;
	public static int messageIcon = R.drawable.message_icon;
	public static int messages_new = R.drawable.messages_new;
	public static int moderateIcon = R.drawable.moderate_icon;
	public static int modMailIcon = R.drawable.mod_mail_icon;
	public static int moreActionsDefaultIcon = R.drawable.more_actions_default_icon;
	public static int moreActionsIconForeground = R.drawable.more_actions_icon_foreground;
	public static int navigationAuthor = R.drawable.navigation_author;
	public static int navigationBack = R.drawable.navigation_back;
	public static int navigationIcon = R.drawable.navigation_icon;
	public static int navigationImages = R.drawable.navigation_images;
	public static int navigationKeyword = R.drawable.navigation_keyword;
	public static int navigationLinks = R.drawable.navigation_links;
	public static int navigationMe = R.drawable.navigation_me;
	public static int navigationModePageIcon = R.drawable.navigation_mode_page_icon;
	public static int navigationNewComments = R.drawable.navigation_new_comments;
	public static int navigationOp = R.drawable.navigation_op;
	public static int navigationThreads = R.drawable.navigation_threads;
	public static int navigationVideos = R.drawable.navigation_videos;
	public static int newAccountBadge = R.drawable.new_account_badge;
	public static int newBadge = R.drawable.new_badge;
	public static int newIcon = R.drawable.new_icon;
	public static int notificationIcon = R.drawable.notification_icon;
	public static int notificationsPageIcon = R.drawable.notifications_page_icon;
	public static int oldIcon = R.drawable.old_icon;
	public static int onboarding_tablet_icon = R.drawable.onboarding_tablet_icon;
	public static int onboarding_terms_icon = R.drawable.onboarding_terms_icon;
	public static int opBadge = R.drawable.op_badge;
	public static int openIcon = R.drawable.open_icon;
	public static int otherSectionRes = R.drawable.other_section_res;
	public static int overviewRes = R.drawable.overview_res;
	public static int parentIcon = R.drawable.parent_icon;
	public static int pauseIcon = R.drawable.pause_icon;
	public static int phone_portrait = R.drawable.phone_portrait;
	public static int pickerIcon = R.drawable.picker_icon;
	public static int pinIcon = R.drawable.pin_icon;
	public static int pinnedBadge = R.drawable.pinned_badge;
	public static int placeholderIcon = R.drawable.placeholder_icon;
	public static int playIcon = R.drawable.play_icon;
	public static int plusCircleRes = R.drawable.plus_circle_res;
	public static int postsRes = R.drawable.posts_res;
	/**
	 * privacy_8 keeps the numeric suffix from its resource name, as terms_4 does below. The number
	 * is part of the drawable's name and carries no meaning in this class.
	 */
	public static int privacy_8 = R.drawable.privacy_8;
	public static int profileIcon = R.drawable.profile_icon;
	public static int purchasesPageIcon = R.drawable.purchases_page_icon;
	public static int purgedBadge = R.drawable.purged_badge;
	public static int purgeIcon = R.drawable.purge_icon;
	public static int quaternary2SelectorOval = R.drawable.quaternary2_selector_oval;
	public static int redActionIcon = R.drawable.red_action_icon;
	/**
	 * This field reads R.string, unlike the drawables around it, so its id names a text resource.
	 * Passing it to a drawable loader would ask for the wrong resource type.
	 */
	public static int redditQualityHint = R.string.redditQualityHint;
	public static int remoteBadge = R.drawable.remote_badge;
	public static int removedBadge = R.drawable.removed_badge;
	public static int removeIcon = R.drawable.remove_icon;
	public static int repliesIcon = R.drawable.replies_icon;
	public static int replyIcon = R.drawable.reply_icon;
	public static int resetIcon = R.drawable.reset_icon;
	public static int retryIcon = R.drawable.retry_icon;
	public static int rowForeground = R.drawable.row_foreground;
	public static int savedRes = R.drawable.saved_res;
	public static int secondIcon = R.drawable.second_icon;
	/**
	 * Only sections 0, 1, 2, 4 and 6 have an icon field here. Code that builds a field choice from
	 * a section index cannot count on a sectionN field existing for every N.
	 */
	public static int section0Icon = R.drawable.section0_icon;
	public static int section1Icon = R.drawable.section1_icon;
	public static int section2Icon = R.drawable.section2_icon;
	public static int section4Icon = R.drawable.section4_icon;
	public static int section6Icon = R.drawable.section6_icon;
	public static int selfBadge = R.drawable.self_badge;
	public static int sendIcon = R.drawable.send_icon;
	public static int sentiment_very_dissatisfied = R.drawable.sentiment_very_dissatisfied;
	public static int settingActionIcon = R.drawable.setting_action_icon;
	public static int SETTINGS = R.drawable.settings;
	public static int settingsPageIcon = R.drawable.settings_page_icon;
	public static int settingsShortcutIcon = R.drawable.settings_shortcut_icon;
	/**
	 * share reads R.string.share, while shareIcon on the next line reads R.drawable.share_icon.
	 * The two ids belong to different resource types and cannot be swapped.
	 */
	public static int share = R.string.share;
	public static int shareIcon = R.drawable.share_icon;
	public static int sheet_icon = R.drawable.sheet_icon;
	/**
	 * Each sort*Icon field reads its own drawable, separate from the ic_sort* drawables above. So
	 * two independent sets of sort images exist, and picking a field decides which set a screen
	 * uses.
	 */
	public static int sortActiveIcon = R.drawable.sort_active_icon;
	public static int sortControversialIcon = R.drawable.sort_controversial_icon;
	public static int sortDefaultIcon = R.drawable.sort_default_icon;
	public static int sortHotIcon = R.drawable.sort_hot_icon;
	public static int sortMostCommentsIcon = R.drawable.sort_most_comments_icon;
	public static int sortNewCommentsIcon = R.drawable.sort_new_comments_icon;
	public static int sortNewIcon = R.drawable.sort_new_icon;
	public static int sortOldIcon = R.drawable.sort_old_icon;
	public static int sortScaledIcon = R.drawable.sort_scaled_icon;
	public static int sortTopIcon = R.drawable.sort_top_icon;
	public static int starBadge = R.drawable.star_badge;
	public static int subscribe = R.drawable.subscribe;
	/**
	 * terms and terms_4 read two separate drawables, so they are not interchangeable even though
	 * their names differ only by the suffix.
	 */
	public static int terms = R.drawable.terms;
	public static int terms_4 = R.drawable.terms_4;
	public static int themeBadge = R.drawable.theme_badge;
	public static int themeEmblem = R.drawable.theme_emblem;
	public static int themeFlair = R.drawable.theme_flair;
	public static int themeIcon = R.drawable.theme_icon;
	public static int themeIndicator = R.drawable.theme_indicator;
	public static int themeMarker = R.drawable.theme_marker;
	public static int themeOverlay = R.drawable.theme_overlay;
	public static int thirdIcon = R.drawable.third_icon;
	public static int toolbarIcon = R.drawable.toolbar_icon;
	public static int topIcon = R.drawable.top_icon;
	public static int tts_pause_icon = R.drawable.tts_pause_icon;
	public static int tts_play_icon = R.drawable.tts_play_icon;
	public static int ultra_active_icon = R.drawable.ultra_active_icon;
	public static int ultra_cancelled_icon = R.drawable.ultra_cancelled_icon;
	public static int ultra_date_icon = R.drawable.ultra_date_icon;
	public static int ultra_manage_paints_icon = R.drawable.ultra_manage_paints_icon;
	public static int unreadInboxIcon = R.drawable.unread_inbox_icon;
	public static int upvoteIcon = R.drawable.upvote_icon;
	public static int USER = R.drawable.user;
	public static int vect_comment_icon = R.drawable.vect_comment_icon;
	public static int vect_downvote_new = R.drawable.vect_downvote_new;
	public static int vect_placeholder_large = R.drawable.vect_placeholder_large;
	public static int vect_save_icon_empty = R.drawable.vect_save_icon_empty;
	public static int vect_saved_icon_not = R.drawable.vect_saved_icon_not;
	public static int vect_upvote_new = R.drawable.vect_upvote_new;
	public static int volumeOffIcon = R.drawable.volume_off_icon;
	public static int volumeOnIcon = R.drawable.volume_on_icon;
	public static int yellowActionIcon = R.drawable.yellow_action_icon;
	/**
	 * sortIcon sits after yellowActionIcon rather than among the sort* fields. Its position
	 * changes no value, because no initializer reads another field. Textual order only sets when
	 * each R read happens during class initialization.
	 */
	public static int sortIcon = R.drawable.sort_icon;
}
