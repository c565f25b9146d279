/*
 * Gathers, under short names, the styleable arrays and attribute indices that the custom views
 * read from their XML attributes, plus one theme attribute. Each int[] is what
 * Context.obtainStyledAttributes takes. Each int index points into the TypedArray that such a call
 * returns, so an index only has meaning against the array of its own styleable. The field names do
 * not always say which styleable that is.
 */
package app.image;

import io.sellalio.lemmy_sync.R;

/**
 * Styleables of the custom views, their attribute indices, and theme attributes, by name.
 * Not final, like the numeric holders, so callers read the current value at run time.
 */
public abstract class AttrIds {
    /**
     * Index into the SheetHeaderView array further down, like closeButtonVisible and title.
     */
    public static int actionButtonVisible = R.styleable.SheetHeaderView_actionButtonVisible;
    public static int[] actorView = R.styleable.ActorView;
    public static int actorViewCircular = R.styleable.ActorView_actorViewCircular;
    public static int actorViewClickToOpen = R.styleable.ActorView_actorViewClickToOpen;
    /**
     * The four BaseTextView indices that follow belong to this array.
     */
    public static int[] BaseTextView = R.styleable.BaseTextView;
    public static int BaseTextView_styleKey = R.styleable.BaseTextView_styleKey;
    public static int BaseTextView_textColor = R.styleable.BaseTextView_textColor;
    public static int BaseTextView_textSize = R.styleable.BaseTextView_textSize;
    public static int BaseTextView_typeface = R.styleable.BaseTextView_typeface;
    /**
     * borderlessAttr, filterModeAttr and outlinedAttr index the TypedArray obtained from
     * redditButtonStyleable.
     */
    public static int borderlessAttr = R.styleable.AbstractRedditButton_borderlessAttr;
    public static int[] categoryHeader = R.styleable.CategoryHeaderPreference;
    /**
     * Both categoryHeader indices read from the categoryHeader array just above.
     */
    public static int categoryHeaderFlag = R.styleable.CategoryHeaderPreference_categoryHeaderFlag;
    public static int categoryHeaderTitle = R.styleable.CategoryHeaderPreference_categoryHeaderTitle;
    public static int[] categoryInfoStyleable = R.styleable.CategoryInfoHeaderPreference;
    /**
     * Index into categoryInfoStyleable, on the line before.
     */
    public static int categoryTitleAttr = R.styleable.CategoryInfoHeaderPreference_categoryTitleAttr;
    /**
     * circleShape, roundedCorners and shapeRadius index the TypedArray obtained from
     * imageFrameStyleable.
     */
    public static int circleShape = R.styleable.ImageFrameLayout_circleShape;
    public static int closeButtonVisible = R.styleable.SheetHeaderView_closeButtonVisible;
    /**
     * COMPACT, HINT and ICON_HIDDEN index the TypedArray obtained from SEARCH_BOX_STYLEABLE.
     */
    public static int COMPACT = R.styleable.MonetSearchBoxView_compact;
    public static int[] CONTENT_BACKGROUND_STYLEABLE = R.styleable.ContentBackgroundLinearLayout;
    public static int[] ContentChip = R.styleable.ContentChip;
    public static int ContentChip_forcedTheme = R.styleable.ContentChip_forcedTheme;
    public static int[] CustomExoPlayerView = R.styleable.CustomExoPlayerView;
    public static int CustomExoPlayerView_zoom_enabled = R.styleable.CustomExoPlayerView_zoom_enabled;
    public static int[] CustomImageView = R.styleable.CustomImageView;
    public static int CustomImageView_circle = R.styleable.CustomImageView_circle;
    /**
     * The field is named cornerSize, but it is bound to the imageCornerSize attribute of
     * CustomImageView, so XML sets it as imageCornerSize.
     */
    public static int CustomImageView_cornerSize = R.styleable.CustomImageView_imageCornerSize;
    public static int CustomImageView_rounded = R.styleable.CustomImageView_rounded;
    /**
     * Index into customImageViewStyleable, on the next line.
     */
    public static int customImageViewModeAttr = R.styleable.CustomImageViewTransition_customImageViewModeAttr;
    public static int[] customImageViewStyleable = R.styleable.CustomImageViewTransition;
    public static int filterModeAttr = R.styleable.AbstractRedditButton_filterModeAttr;
    public static int[] formattingStyleable = R.styleable.FormattingButton;
    public static int HINT = R.styleable.MonetSearchBoxView_hint;
    /**
     * Index into the HtmlTableView array, on the next line.
     */
    public static int html = R.styleable.HtmlTableView_html;
    public static int[] HtmlTableView = R.styleable.HtmlTableView;
    public static int ICON_HIDDEN = R.styleable.MonetSearchBoxView_iconHidden;
    /**
     * Index into formattingStyleable, declared above.
     */
    public static int iconSrcAttr = R.styleable.FormattingButton_iconSrcAttr;
    public static int[] imageFrameStyleable = R.styleable.ImageFrameLayout;
    public static int[] materialRow = R.styleable.MaterialRow;
    public static int materialRowIcon = R.styleable.MaterialRow_materialRowIcon;
    public static int materialRowTitle = R.styleable.MaterialRow_materialRowTitle;
    public static int[] MonetColorView = R.styleable.MonetColorView;
    public static int MonetColorView_color = R.styleable.MonetColorView_color;
    public static int[] monetContentHighlightButton = R.styleable.MonetContentHighlightButton;
    public static int monetContentHighlightButtonSelected = R.styleable.MonetContentHighlightButton_monetContentHighlightButtonSelected;
    /**
     * Index into navigationStyleable, on the next line.
     */
    public static int navigationModeAttr = R.styleable.NavigationTransition_navigationModeAttr;
    public static int[] navigationStyleable = R.styleable.NavigationTransition;
    public static int outlinedAttr = R.styleable.AbstractRedditButton_outlinedAttr;
    /**
     * A theme attribute id from R.attr, not a styleable index. It is looked up in the theme rather
     * than used against one of these arrays.
     */
    public static int popupMenuStyle = R.attr.popupMenuStyle;
    public static int[] redditButtonStyleable = R.styleable.AbstractRedditButton;
    /**
     * Four indices follow for this array: action, icon, summary and title.
     */
    public static int[] RootPreference = R.styleable.RootPreference;
    public static int RootPreference_action = R.styleable.RootPreference_action;
    public static int RootPreference_icon = R.styleable.RootPreference_icon;
    public static int RootPreference_summary = R.styleable.RootPreference_summary;
    public static int RootPreference_title = R.styleable.RootPreference_title;
    /**
     * Index into CONTENT_BACKGROUND_STYLEABLE, declared earlier.
     */
    public static int ROUND_CORNERS = R.styleable.ContentBackgroundLinearLayout_roundCorners;
    public static int roundedCorners = R.styleable.ImageFrameLayout_roundedCorners;
    public static int[] SEARCH_BOX_STYLEABLE = R.styleable.MonetSearchBoxView;
    public static int shapeRadius = R.styleable.ImageFrameLayout_shapeRadius;
    public static int[] SheetHeaderView = R.styleable.SheetHeaderView;
    public static int[] SingleThemePreferencePreview = R.styleable.SingleThemePreferencePreview;
    public static int SingleThemePreferencePreview_isDark = R.styleable.SingleThemePreferencePreview_isDark;
    /**
     * No index field in this class reads from this array.
     */
    public static int[] syncPreference = R.styleable.SyncPreference;
    public static int title = R.styleable.SheetHeaderView_title;
    /**
     * Four indices follow for this array: icon, resetSetting, settingName and text.
     */
    public static int[] TooltipView = R.styleable.TooltipView;
    public static int TooltipView_icon = R.styleable.TooltipView_icon;
    public static int TooltipView_resetSetting = R.styleable.TooltipView_resetSetting;
    public static int TooltipView_settingName = R.styleable.TooltipView_settingName;
    public static int TooltipView_text = R.styleable.TooltipView_text;
    public static int[] UltraPurchaseView = R.styleable.UltraPurchaseView;
    public static int UltraPurchaseView_selected = R.styleable.UltraPurchaseView_selected;
    public static int[] ViewTypePreviewPreference = R.styleable.ViewTypePreviewPreference;
    public static int ViewTypePreviewPreference_viewType = R.styleable.ViewTypePreviewPreference_viewType;
    /**
     * Index into windowStyleable, on the next line.
     */
    public static int windowModeAttr = R.styleable.WindowTransition_windowModeAttr;
    public static int[] windowStyleable = R.styleable.WindowTransition;
}
