/*
 * Holds a table of int identifiers as public static fields on an abstract class, so callers read
 * them by class name, such as AppResourceIdsM.resIda, without creating an instance. The first part
 * holds literal numbers under the resId names, each value larger than the one before it in
 * declaration order. The second part copies values out of the generated R.layout class. Each field
 * gets its value from its own initializer, and these run in declaration order when the class is
 * first initialized. None of the fields is final, so any caller can reassign one at runtime, and
 * every later reader then sees the new value.
 */
package app.image;

import io.sellalio.lemmy_sync.R;

/**
 * The class is abstract and declares no constructor, so new cannot create it directly; it serves
 * only as a holder for static state. A subclass would share these same static fields rather than
 * get copies of them.
 */
public abstract class AppResourceIdsM {
	   /**
	    * The resIda to resIdz run is 26 consecutive integers: resIda starts at 2131492892 and each
	    * next letter adds one, so resIdz is 2131492892 + 25 = 2131492917. Because the fields are
	    * not final, they are not constant variables, so javac does not inline them into callers,
	    * and each read fetches the field's current value.
	    */
	   public static int resIda = 2131492892;
	   public static int resIdb = 2131492893;
	   public static int resIdc = 2131492894;
	   public static int resIdd = 2131492895;
	   public static int resIde = 2131492896;
	   public static int resIdf = 2131492897;
	   public static int resIdg = 2131492898;
	   public static int resIdh = 2131492899;
	   public static int resIdi = 2131492900;
	   public static int resIdj = 2131492901;
	   public static int resIdk = 2131492902;
	   public static int resIdl = 2131492903;
	   public static int resIdm = 2131492904;
	   public static int resIdn = 2131492905;
	   public static int resIdo = 2131492906;
	   public static int resIdp = 2131492907;
	   public static int resIdq = 2131492908;
	   public static int resIdr = 2131492909; 
	   public static int resIds = 2131492910;
	   public static int resIdt = 2131492911;
	   public static int resIdu = 2131492912; 
	   public static int resIdv = 2131492913;
	   public static int resIdw = 2131492914; 
	   public static int resIdx = 2131492915;
	   public static int resIdy = 2131492916;
	   public static int resIdz = 2131492917;
	  
	   
	   /**
	    * Java names are case-sensitive, so resIda and resIdA are separate fields with different
	    * values. The upper-case run continues straight on from resIdz: resIdA is 2131492917 + 1 =
	    * 2131492918, and the values stay consecutive through resIdI at 2131492926.
	    */
	   public static int resIdA = 2131492918;
	   public static int resIdB = 2131492919;
	   public static int resIdC = 2131492920;
	   public static int resIdD = 2131492921;
	   public static int resIdE = 2131492922;
	   public static int resIdF = 2131492923;
	   public static int resIdG = 2131492924;
	   public static int resIdH = 2131492925;
	   public static int resIdI = 2131492926;
	   /**
	    * From here the values are no longer consecutive. resIdJ is four above resIdI (2131492926
	    * to 2131492930), resIdL is 19 above resIdK (2131492931 to 2131492950), and resIdS is six
	    * above resIdR (2131492957 to 2131492963). So no field can be computed from its neighbour
	    * by a fixed offset; read each one by name.
	    */
	   public static int resIdJ = 2131492930;
	   public static int resIdK = 2131492931;
	   public static int resIdL = 2131492950;
	   public static int resIdM = 2131492951;
	   public static int resIdN = 2131492952;
	   public static int resIdO = 2131492953;
	   public static int resIdP = 2131492954;
	   public static int resIdQ = 2131492955;
	   public static int resIdR = 2131492957;
	   public static int resIdS = 2131492963;
	   public static int resIdT = 2131492964;
	   public static int resIdU = 2131492965;
	   public static int resIdV = 2131492966;
	   public static int resIdW = 2131492967;
	   public static int resIdX = 2131492968;
	   public static int resIdY = 2131492969;
	   public static int resIdZ = 2131492970;
	   
	   /**
	    * The suffix 0 starts a second lower-case alphabet at 2131492971, one past resIdZ at
	    * 2131492970. It keeps ascending with small skips at resIdq0 (2131492988), resIdr0
	    * (2131492990) and resIdv0 (2131492999).
	    */
	   public static int resIda0 = 2131492971;
	   public static int resIdb0 = 2131492972;
	   public static int resIdc0 = 2131492973;
	   public static int resIdd0 = 2131492974;
	   public static int resIde0 = 2131492975;
	   public static int resIdf0 = 2131492976;
	   public static int resIdg0 = 2131492977;
	   public static int resIdh0 = 2131492978;
	   public static int resIdi0 = 2131492979;
	   public static int resIdj0 = 2131492980;
	   public static int resIdk0 = 2131492981;
	   public static int resIdl0 = 2131492982;
	   public static int resIdm0 = 2131492983;
	   public static int resIdn0 = 2131492984; 
	   public static int resIdo0 = 2131492985;
	   public static int resIdp0 = 2131492986;
	   public static int resIdq0 = 2131492988;
	   public static int resIdr0 = 2131492990;
	   public static int resIds0 = 2131492991;
	   public static int resIdt0 = 2131492992;
	   public static int resIdu0 = 2131492993;
	   public static int resIdv0 = 2131492999;
	   public static int resIdw0 = 2131493000;
	   public static int resIdx0 = 2131493001;
	   public static int resIdy0 = 2131493002;
	   public static int resIdz0 = 2131493003;
	   
	   
	   /**
	    * The upper-case suffix-0 run starts at 2131493004, one past resIdz0 at 2131493003. It then
	    * jumps by three, to 2131493007, for resIdB0.
	    */
	   public static int resIdA0 = 2131493004;
	   public static int resIdB0 = 2131493007;
	   public static int resIdC0 = 2131493008;
	   public static int resIdD0 = 2131493009;
	   public static int resIdE0 = 2131493010;
	   public static int resIdF0 = 2131493011;
	   public static int resIdG0 = 2131493012;
		 public static int resIdH0 = 2131493013;
	   public static int resIdI0 = 2131493014;
	   public static int resIdJ0 = 2131493015; 
	   public static int resIdK0 = 2131493016;
	   public static int resIdL0 = 2131493017; 
	   public static int resIdM0 = 2131493018;
	   /**
	    * resIdN0 skips one value: resIdM0 is 2131493018 and resIdN0 is 2131493020.
	    */
	   public static int resIdN0 = 2131493020; 
	   public static int resIdO0 = 2131493021;
	   public static int resIdP0 = 2131493022; 
	   
	   /**
	    * From resIdQ0 through resIdZ0 the values are consecutive again, ten letters covering
	    * 2131493023 up to 2131493032.
	    */
	   public static int resIdQ0 = 2131493023;
	   public static int resIdR0 = 2131493024;
	   public static int resIdS0 = 2131493025;
	   public static int resIdT0 = 2131493026;
	   public static int resIdU0 = 2131493027;
	   public static int resIdV0 = 2131493028;
	   public static int resIdW0 = 2131493029;
	   public static int resIdX0 = 2131493030;
	   public static int resIdY0 = 2131493031;
	   public static int resIdZ0 = 2131493032;
	   
	   /**
	    * resIda1 starts the suffix-1 series at 2131493036, four above resIdZ0, and resIdb1 then
	    * jumps another 20, to 2131493056.
	    */
	   public static int resIda1 = 2131493036;	
	  
	   public static int resIdb1 = 2131493056;
	   /**
	    * resIdc1 is the widest step in the whole table: it is 42 above resIdb1 (2131493056 to
	    * 2131493098).
	    */
	   public static int resIdc1 = 2131493098;
	   /**
	    * resIdd1 through resIdn1 advance by one, two, three or four at a time (2131493100 up to
	    * 2131493119), so even adjacent letters cannot be assumed to be one apart.
	    */
	   public static int resIdd1 = 2131493100;
	   public static int resIde1 = 2131493101;
	   public static int resIdf1 = 2131493103;
	   public static int resIdg1 = 2131493104;
	   public static int resIdh1 = 2131493106;
	   public static int resIdi1 = 2131493109;
	   public static int resIdj1 = 2131493113;
	   public static int resIdk1 = 2131493115;
	   public static int resIdl1 = 2131493116;
	   public static int resIdm1 = 2131493117;
	   public static int resIdn1 = 2131493119;
	   public static int resIdo1 = 2131493120;
	   public static int resIdp1 = 2131493121;
	   public static int resIdq1 = 2131493122;
	   public static int resIdr1 = 2131493123;
	   public static int resIds1 = 2131493124;
	   public static int resIdt1 = 2131493125;
	   public static int resIdu1 = 2131493126;
	   public static int resIdv1 = 2131493127;
	   public static int resIdw1 = 2131493128;
	   /**
	    * resIdx1 jumps 13 above resIdw1 (2131493128 to 2131493141), which ends the consecutive
	    * block that runs from resIdo1 at 2131493120.
	    */
	   public static int resIdx1 = 2131493141;
	   public static int resIdy1 = 2131493143;
	   public static int resIdz1 = 2131493144;
	   /**
	    * The upper-case suffix-1 letters continue the lower-case ones without a reset: resIdz1 is
	    * 2131493144 and resIdA1 is 2131493145.
	    */
	   public static int resIdA1 = 2131493145;
	   public static int resIdB1 = 2131493146;
	   public static int resIdC1 = 2131493147;
	   public static int resIdD1 = 2131493148;
	   public static int resIdE1 = 2131493149;
	   public static int resIdF1 = 2131493150;

	   
	   public static int resIdG1 = 2131493151;
	   public static int resIdH1 = 2131493152;
	   /**
	    * resIdI1 skips one value above resIdH1 (2131493152 to 2131493154). From there the values
	    * run consecutively up to resIdW1 at 2131493168.
	    */
	   public static int resIdI1 = 2131493154;
	   public static int resIdJ1 = 2131493155;
	   public static int resIdK1 = 2131493156;
	   public static int resIdL1 = 2131493157;
	   public static int resIdM1 = 2131493158;
	   public static int resIdN1 = 2131493159;
	   public static int resIdO1 = 2131493160;
	   public static int resIdP1 = 2131493161;
	   public static int resIdQ1 = 2131493162;
	   public static int resIdR1 = 2131493163;
	   public static int resIdS1 = 2131493164;
	   public static int resIdT1 = 2131493165;
	   public static int resIdU1 = 2131493166;
	   public static int resIdV1 = 2131493167;
	   public static int resIdW1 = 2131493168;
	   
	   /**
	    * resIdX1 resumes after skipping 2131493169 and covers 2131493170. resIdY1 and resIdZ1
	    * follow at 2131493171 and 2131493172.
	    */
	   public static int resIdX1 = 2131493170;
	   public static int resIdY1 = 2131493171;
	   public static int resIdZ1 = 2131493172;
	   
	   
	   /**
	    * The suffix-2 series holds 17 consecutive values, resIda2 to resIdq2, covering 2131493175
	    * to 2131493191. resIdq2 is the last and largest numeric field in the class.
	    */
	   public static int resIda2 = 2131493175;
	   public static int resIdb2 = 2131493176;
	   public static int resIdc2 = 2131493177;
	   public static int resIdd2 = 2131493178;
	   public static int resIde2 = 2131493179;
	   public static int resIdf2 = 2131493180;
	   public static int resIdg2 = 2131493181;
	   public static int resIdh2 = 2131493182;
	   public static int resIdi2 = 2131493183;
	   public static int resIdj2 = 2131493184;
	   public static int resIdk2 = 2131493185;
	   public static int resIdl2 = 2131493186;
	   public static int resIdm2 = 2131493187;
	   public static int resIdn2 = 2131493188;
	   public static int resIdo2 = 2131493189;
	   public static int resIdp2 = 2131493190;
	   public static int resIdq2 = 2131493191;
	   

	   // Named resources, generated by aapt from src/main/res.
	   public static int activity_html_render = R.layout.activity_html_render;
	   /**
	    * Unlike the numeric fields above, these take their values from R.layout when this class is
	    * initialized, so they follow whatever ids the resource build assigns. The field names mix
	    * conventions. Snake_case names such as activity_intent match the resource name. CamelCase
	    * names such as activityBase (for activity_base) and upper-case names such as
	    * MESSAGING_CHAT_VIEW do not, so searching by resource name needs the right-hand side.
	    */
	   public static int activity_intent = R.layout.activity_intent;
	   public static int activity_login = R.layout.activity_login;
	   public static int activity_main_nav = R.layout.activity_main_nav;
	   public static int activity_main_panel = R.layout.activity_main_panel;
	   public static int activity_main_panel_tablet = R.layout.activity_main_panel_tablet;
	   public static int activity_main_phone_drawer = R.layout.activity_main_phone_drawer;
	   public static int activity_messaging = R.layout.activity_messaging;
	   public static int activity_mod = R.layout.activity_mod;
	   public static int activityBase = R.layout.activity_base;
	   public static int activityPreferences = R.layout.activity_preferences;
	   public static int activityPreferencesSearch = R.layout.activity_preferences_search;
	   public static int activityPreferencesTablet = R.layout.activity_preferences_tablet;
	   public static int activityRemoveAds = R.layout.activity_remove_ads;
	   public static int activitySingleImage = R.layout.activity_single_image;
	   public static int activitySubmit = R.layout.activity_submit;
	   public static int activitySummarizer = R.layout.activity_summarizer;
	   public static int activitySwipe = R.layout.activity_swipe;
	   public static int activityTest = R.layout.activity_test;
	   public static int activityTestDialog = R.layout.activity_test_dialog;
	   public static int actorCard = R.layout.actor_card;
	   public static int actorHeader = R.layout.actor_header;
	   public static int actorPicker = R.layout.actor_picker;
	   public static int actorView = R.layout.actor_view;
	   public static int addDomainDialog = R.layout.add_domain_dialog;
	   public static int auto_tldr_button = R.layout.auto_tldr_button;
	   public static int bottomSheet = R.layout.bottom_sheet;
	   public static int bypassDomainsFragment = R.layout.bypass_domains_fragment;
	   public static int cardItem = R.layout.card_item;
	   public static int cardPostPreview = R.layout.card_post_preview;
	   public static int cardPostTable = R.layout.card_post_table;
	   public static int cardPostThumbnail = R.layout.card_post_thumbnail;
	   public static int casualDrawerLayout = R.layout.casual_drawer_layout;
	   public static int casualLayout = R.layout.casual_layout;
	   public static int casualPanelDrawerLayout = R.layout.casual_panel_drawer_layout;
	   public static int casualTabletLayout = R.layout.casual_tablet_layout;
	   public static int categoryHeaderPreference = R.layout.category_header_preference;
	   public static int checkBoxPreference = R.layout.check_box_preference;
	   public static int chipsSheet = R.layout.chips_sheet;
	   public static int colorOverridePreferenceLayout = R.layout.color_override_preference_layout;
	   public static int colorPicker = R.layout.color_picker;
	   public static int colorPreference = R.layout.color_preference;
	   public static int commentsLayout = R.layout.comments_layout;
	   public static int contentPreview = R.layout.content_preview;
	   public static int contextualChips = R.layout.contextual_chips;
	   public static int contextualChipsDropIn = R.layout.contextual_chips_drop_in;
	   public static int darkModePage = R.layout.dark_mode_page;
	   public static int deviceIconContent = R.layout.device_icon_content;
	   public static int dialogAddFilter = R.layout.dialog_add_filter;
	   public static int dialogSelectText = R.layout.dialog_select_text;
	   public static int domainListItem = R.layout.domain_list_item;
	   public static int draftItemLayout = R.layout.draft_item_layout;
	   public static int draftListDialog = R.layout.draft_list_dialog;
	   public static int draftListItem = R.layout.draft_list_item;
	   public static int drawer = R.layout.drawer;
	   public static int drawerFab = R.layout.drawer_fab;
	   public static int drawerHeaderRowLayout = R.layout.drawer_header_row_layout;
	   public static int drawerRowLayout = R.layout.drawer_row_layout;
	   public static int editorScreen = R.layout.editor_screen;
	   public static int eightChips = R.layout.eight_chips;
	   public static int filterChips = R.layout.filter_chips;
	   public static int filterRow = R.layout.filter_row;
	   public static int formattingToolbar = R.layout.formatting_toolbar;
	   public static int fragment_comments = R.layout.fragment_comments;
	   public static int fragment_list_sheet = R.layout.fragment_list_sheet;
	   public static int fragment_messaging = R.layout.fragment_messaging;
	   public static int fragment_placeholder = R.layout.fragment_placeholder;
	   public static int fragment_tabbed_comments = R.layout.fragment_tabbed_comments;
	   public static int fragmentFilterList = R.layout.fragment_filter_list;
	   public static int fragmentHostLayout = R.layout.fragment_host_layout;
	   public static int fragmentImageViewer = R.layout.fragment_image_viewer;
	   public static int fragmentWebPage = R.layout.fragment_web_page;
	   public static int headerModePage = R.layout.header_mode_page;
	   public static int highlightButtons = R.layout.highlight_buttons;
	   public static int holder_base = R.layout.holder_base;
	   public static int htmlSheet = R.layout.html_sheet;
	   public static int icon_progress = R.layout.icon_progress;
	   public static int image_button_bar = R.layout.image_button_bar;
	   public static int image_text_row = R.layout.image_text_row;
	   public static int imageActions = R.layout.image_actions;
	   public static int imageGridFragment = R.layout.image_grid_fragment;
	   public static int imageGridItem = R.layout.image_grid_item;
	   public static int imageSheet = R.layout.image_sheet;
	   public static int inputSheet = R.layout.input_sheet;
	   public static int insertLinkDialog = R.layout.insert_link_dialog;
	   public static int insertLinkLayout = R.layout.insert_link_layout;
	   public static int item_comment = R.layout.item_comment;
	   public static int item_medium_rectangle_ad = R.layout.item_medium_rectangle_ad;
	   public static int item_messaging = R.layout.item_messaging;
	   public static int item_messaging_chat = R.layout.item_messaging_chat;
	   public static int item_sheet_row = R.layout.item_sheet_row;
	   public static int landingContent = R.layout.landing_content;
	   public static int listHeader = R.layout.list_header;
	   public static int listItemLayout = R.layout.list_item_layout;
	   public static int listSheetLayout = R.layout.list_sheet_layout;
	   public static int loadingImage = R.layout.loading_image;
	   public static int loadMoreItem = R.layout.load_more_item;
	   public static int login_preference = R.layout.login_preference;
	   public static int message_chat_item = R.layout.message_chat_item;
	   public static int messageItem = R.layout.message_item;
	   public static int messagesFragment = R.layout.messages_fragment;
	   public static int messageSheet = R.layout.message_sheet;
	   /**
	    * The upper-case name does not make this a constant: it is an ordinary mutable int like its
	    * neighbours.
	    */
	   public static int MESSAGING_CHAT_VIEW = R.layout.messaging_chat_view;
	   public static int monet_action_buttons = R.layout.monet_action_buttons;
	   /**
	    * more_actions_sheet and moreActionsSheet both read R.layout.more_actions_sheet, so they
	    * start out equal. Because neither is final, reassigning one leaves the other unchanged.
	    */
	   public static int more_actions_sheet = R.layout.more_actions_sheet;
	   public static int moreActionsSheet = R.layout.more_actions_sheet;
	   public static int navigationModePage = R.layout.navigation_mode_page;
	   public static int nineChips = R.layout.nine_chips;
	   public static int notificationsPage = R.layout.notifications_page;
	   public static int onboarding = R.layout.onboarding;
	   public static int onboarding_tablet_content = R.layout.onboarding_tablet_content;
	   public static int onboarding_terms_content = R.layout.onboarding_terms_content;
	   public static int onboardingDeviceIconView = R.layout.onboarding_device_icon_view;
	   public static int pageItem = R.layout.page_item;
	   public static int post_compact = R.layout.post_compact;
	   public static int post_compact_card = R.layout.post_compact_card;
	   public static int post_compact_short = R.layout.post_compact_short;
	   public static int postCard = R.layout.post_card;
	   public static int postDetail = R.layout.post_detail;
	   public static int postHeaderItem = R.layout.post_header_item;
	   public static int postNotice = R.layout.post_notice;
	   public static int POSTS_LARGE_COMMUNITY_TOOLBAR = R.layout.posts_large_community_toolbar;
	   public static int POSTS_SMALL_SUBREDDIT_TOOLBAR = R.layout.posts_small_subreddit_toolbar;
	   public static int postTextItem = R.layout.post_text_item;
	   public static int preference_ultra_manage = R.layout.preference_ultra_manage;
	   public static int preference_ultra_reset = R.layout.preference_ultra_reset;
	   public static int preference_ultra_restore = R.layout.preference_ultra_restore;
	   public static int preference_ultra_signup = R.layout.preference_ultra_signup;
	   public static int preference_view_type_preview = R.layout.preference_view_type_preview;
	   public static int preferenceAccount = R.layout.preference_account;
	   public static int preferenceCategoryInfoHeader = R.layout.preference_category_info_header;
	   public static int preferenceDivider = R.layout.preference_divider;
	   public static int preferenceHeader = R.layout.preference_header;
	   public static int preferencesSmallToolbar = R.layout.preferences_small_toolbar;
	   public static int profileInfo = R.layout.profile_info;
	   public static int progress_row = R.layout.progress_row;
	   public static int progressSheet = R.layout.progress_sheet;
	   public static int purchases_preference = R.layout.purchases_preference;
	   public static int purchasesPage = R.layout.purchases_page;
	   public static int radioButtonPreference = R.layout.radio_button_preference;
	   public static int removeDataLayout = R.layout.remove_data_layout;
	   public static int root_preference = R.layout.root_preference;
	   public static int search2 = R.layout.search2;
	   public static int search_preference = R.layout.search_preference;
	   public static int searchBar = R.layout.search_bar;
	   public static int searchPreferencesLayout = R.layout.search_preferences_layout;
	   public static int selectDraftLayout = R.layout.select_draft_layout;
	   public static int selectTextDialog = R.layout.select_text_dialog;
	   public static int settingsPage = R.layout.settings_page;
	   public static int sevenChips = R.layout.seven_chips;
	   public static int sheet_actor = R.layout.sheet_actor;
	   public static int sheet_color_palette = R.layout.sheet_color_palette;
	   public static int sheetRecycler = R.layout.sheet_recycler;
	   public static int simple_post = R.layout.simple_post;
	   /**
	    * The digit at the end of each simpleItemMode name matches the layout suffix, so
	    * simpleItemMode5 reads simple_item_mode5.
	    */
	   public static int simpleItemMode0 = R.layout.simple_item_mode0;
	   public static int simpleItemMode1 = R.layout.simple_item_mode1;
	   public static int simpleItemMode2 = R.layout.simple_item_mode2;
	   public static int simpleItemMode3 = R.layout.simple_item_mode3;
	   public static int simpleItemMode5 = R.layout.simple_item_mode5;
	   public static int slider_preference = R.layout.slider_preference;
	   public static int smallCardThumbnailLeft = R.layout.small_card_thumbnail_left;
	   public static int smallCardThumbnailRight = R.layout.small_card_thumbnail_right;
	   public static int SMART_MEDIA_VIEW = R.layout.smart_media_view;
	   public static int sortChips = R.layout.sort_chips;
	   public static int statsText = R.layout.stats_text;
	   public static int submitForm = R.layout.submit_form;
	   public static int theme_preview_preference = R.layout.theme_preview_preference;
	   public static int themePreview = R.layout.theme_preview;
	   public static int themeShareSheet = R.layout.theme_share_sheet;
	   public static int threeChips = R.layout.three_chips;
	   public static int videoPlayerLayout = R.layout.video_player_layout;
	   public static int view_chip_group_preference = R.layout.view_chip_group_preference;
	   /**
	    * sportsButton and activityWebView sit after the alphabetical run. Declaration order only
	    * decides when each initializer runs, and no initializer here reads another field of this
	    * class, so reordering them changes no value.
	    */
	   public static int sportsButton = R.layout.sports_button;
	   public static int activityWebView = R.layout.activity_web_view;
}
