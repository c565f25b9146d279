/*
 * Image view that shows the avatar of a user or a community. setUser and setCommunity (or
 * setActorId, which routes on "/u/") recycle the view and store the name. They then either load
 * the icon URL found in ActorIconCache or show a colored, tinted placeholder. While attached, the
 * view registers with DefaultInstanceHolder so that its Otto @Subscribe handler reloads the icon
 * when a SubredditIconsEvent arrives. The base class callbacks onImageLoaded and onRecycled reset
 * the background, scale type and stored names. XML attributes can make the view circular and make
 * a click open the full-size icon.
 */
package io.sellalio.lemmy_sync.ui.views.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import app.color.ColorFilterCache;
import app.image.AttrIds;
import app.image.ResourceIds;
import app.image2.ImagePreloader;
import app.lists.ActorIconCache;
import app.lists.SubredditColorManager;
import app.links.LinkHandler;
import app.media.PictrsUrls;
import app.model2.SubredditIconsEvent;
import app.support.DefaultInstanceHolder;
import app.ui.common.MonetColors;
import app.util.ContextUtils;
import app.util.TransitionUtils;
import app.util2.ColorUtils;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.ui.views.images.CustomImageView;

import org.apache.commons.lang3.StringUtils;
import com.squareup.otto.Subscribe;

public class ActorView extends CustomImageView  {
    String userName;
    String communityName;

    public ActorView(Context context) {
        super(context);
    }

    /**
     * Both flags default to false. The TypedArray is recycled before the flags are applied.
     * Click-to-open also sets the transition name that setUser and setCommunity check before
     * preloading the full-size image.
     */
    public ActorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.actorView);
        boolean circular = typedArray.getBoolean(AttrIds.actorViewCircular, false);
        boolean clickToOpen = typedArray.getBoolean(AttrIds.actorViewClickToOpen, false);
        typedArray.recycle();
        if(circular) setCircular();
        if(clickToOpen ) {
            setTransitionName("card_preview");
            setClickToOpen();
        }
    }

    /**
     * The checks run in order. "message" matches first. Any name containing none of "/u/", "/c/",
     * "/m/", "everything" or "subscribed", including null, returns the plain icon before the later
     * checks. Example: "Saved" contains no marker, so it gets the plain icon. "/c/news" contains a
     * marker but matches no named case, so it gets the community icon.
     */
    private int getPlaceholderIcon() {
        if("message".equalsIgnoreCase(communityName)) return ResourceIds.iconMessage;
        else if(!StringUtils.containsAny(communityName, "/u/", "/c/", "/m/", "everything", "subscribed")) {
            return ResourceIds.iconPlain;
        }
        else if("subscribed".equalsIgnoreCase(communityName)) {
            return ResourceIds.iconSubscribed;
        }
        else if("everything".equalsIgnoreCase(communityName)) {
            return ResourceIds.iconEverything;
        }
        else if(StringUtils.startsWithIgnoreCase(communityName, "multi_")) {
            return ResourceIds.iconMulti;
        }
        else if("random".equalsIgnoreCase(communityName)) {
            return ResourceIds.iconRandom;
        }
        else if("Friends".equalsIgnoreCase(communityName)) {
            return ResourceIds.iconFriends;
        }
        else if("Saved".equalsIgnoreCase(communityName)) {
            return ResourceIds.iconSaved;
        }
        else if("url".equalsIgnoreCase(communityName)) {
            return ResourceIds.iconUrl;
        } else return ResourceIds.iconCommunity;

    }

    /**
     * True only when a user name is set and the cache holds a non-empty URL for it. setUser uses
     * this to choose between loading the icon and showing the default one.
     */
    private boolean hasCachedUserIcon() {
        if(StringUtils.isEmpty(userName)) return false;
        String iconUrl = ActorIconCache.getInstance().getIcon(userName);
        if(StringUtils.isNotEmpty(iconUrl)) {
            return true;
        } else return false;
    }

    /**
     * Same test as for users, keyed by the community name. setCommunity uses it to choose between
     * loading the icon and showing a placeholder.
     */
    private boolean hasCachedCommunityIcon() {
        if(StringUtils.isEmpty(communityName)) return false;
        String iconUrl = ActorIconCache.getInstance().getIcon(communityName);
        if(StringUtils.isNotEmpty(iconUrl)) {
            return true;
        } else return false;
    }

    /**
     * Returns without change when the name or its cached URL is empty. Otherwise it loads the
     * cached URL through the base class's loadImageScaled.
     */
    public void loadUserIcon() {
        if(StringUtils.isEmpty(userName)) return;
        String iconUrl = ActorIconCache.getInstance().getIcon(userName);
        if(StringUtils.isEmpty(iconUrl)) return;
        loadImageScaled(iconUrl, false, false, -1, -1, null, true, false);
    }

    public void loadCommunityIcon() {
        if(StringUtils.isEmpty(communityName)) return;
        String iconUrl = ActorIconCache.getInstance().getIcon(communityName);
        if(StringUtils.isEmpty(iconUrl)) return;
        loadImageScaled(iconUrl, false, false, -1, -1, null, true, false);
    }

    /**
     * The outline provider reads the view's size each time the outline is computed, so the oval
     * clip follows any later resize.
     */
    public void setCircular() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }

    /**
     * The null-safe equality check skips rebinding the same community. On a cache hit, it clears
     * the old drawable and loads the icon. If a transition name is set, it also preloads the
     * stripped full-size URL for the image viewer. On a miss, it uses a per-community background
     * color with a centered placeholder, tinted black on light colors and white on dark ones.
     */
    public void setCommunity(String str) {
        if(StringUtils.equals(communityName, str)) return;
        recycle();
        communityName = str;
        if(hasCachedCommunityIcon()) {
            setImageDrawable(null);
            loadCommunityIcon();
            if(StringUtils.isNotEmpty(getTransitionName())) {
                LogUtils.logDebug("CACHING UNFORMATTED COMMUNITY ACTOR");
                ImagePreloader.preloadImage(PictrsUrls.stripThumbnailParams(ActorIconCache.getInstance().getIcon(communityName)));
            }
        } else {
            int c = SubredditColorManager.getInstance().getColor(communityName);
            setBackgroundColor(c);
            setImageResource(getPlaceholderIcon());
            setScaleType(ScaleType.CENTER_INSIDE);
            if (!ColorUtils.isDark(c))
                setColorFilter(ColorFilterCache.getColorFilter(0xFF000000));
            else setColorFilter(ColorFilterCache.getColorFilter(0xFFFFFFFF));
        }
    }

    /**
     * Uses the same contrast rule as the community placeholder, with the border color as the
     * background.
     */
    public void showDefaultIcon() {
        int c = MonetColors.getBorderColor();
        setBackgroundColor(c);
        setImageResource(ResourceIds.iconUser);
        setScaleType(ScaleType.CENTER_INSIDE);
        if (!ColorUtils.isDark(c))
            setColorFilter(ColorFilterCache.getColorFilter(0xFF000000));
        else setColorFilter(ColorFilterCache.getColorFilter(0xFFFFFFFF));
    }

    /**
     * Loads any given URL directly, leaving the stored user and community names as they are.
     */
    public void loadIconUrl(String str) {
        recycle();
        setImageDrawable(null);
        loadImageScaled(str, false, false, -1, -1, null, true, false);
    }

    /**
     * Works like setCommunity, but a cache miss shows the generic user icon instead of a colored
     * placeholder.
     */
    public void setUser(String str) {
        if(StringUtils.equals(userName, str)) return;
        recycle();
        userName = str;
        if(hasCachedUserIcon()) {
            setImageDrawable(null);
            loadUserIcon();
            if(StringUtils.isNotEmpty(getTransitionName())) {
                LogUtils.logDebug("CACHING UNFORMATTED USER ACTOR");
                ImagePreloader.preloadImage(PictrsUrls.stripThumbnailParams(ActorIconCache.getInstance().getIcon(userName)));
            }
        } else showDefaultIcon();
    }

    /**
     * Shows the icon for an actor id: a user's ("/u/" in the id) or else a community's or feed's.
     */
    public void setActorId(String actorId) {
        if (StringUtils.contains(actorId, "/u/")) {
            setUser(actorId);
        } else {
            setCommunity(actorId);
        }
    }

    /**
     * A community name takes precedence over a user name. Nothing opens unless the cache has an
     * icon URL. The viewer receives both the stripped full-size URL and the cached thumbnail URL,
     * plus the community name, or null for users.
     */
    public void setClickToOpen() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(StringUtils.isNotEmpty(communityName)) {
                    if(StringUtils.isNotEmpty(ActorIconCache.getInstance().getIcon(communityName))) {
                        String iconUrl = PictrsUrls.stripThumbnailParams(ActorIconCache.getInstance().getIcon(communityName));
                        LinkHandler.openImageLink(getContext(), TransitionUtils.createSharedElements(ContextUtils.getBaseActivity(getContext()), ActorView.this), communityName, iconUrl, ActorIconCache.getInstance().getIcon(communityName), null, null, false, false, false);
                    }
                } else if(StringUtils.isNotEmpty(userName)) {
                    if(StringUtils.isNotEmpty(ActorIconCache.getInstance().getIcon(userName))) {
                        String iconUrl = PictrsUrls.stripThumbnailParams(ActorIconCache.getInstance().getIcon(userName));
                        LinkHandler.openImageLink(getContext(), TransitionUtils.createSharedElements(ContextUtils.getBaseActivity(getContext()), ActorView.this), null, iconUrl, ActorIconCache.getInstance().getIcon(userName), null, null, false, false, false);
                    }
                }
            }
        });
    }

    /**
     * Registration is tied to the window, so only attached views get icon events. Any exception is
     * logged rather than thrown.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            DefaultInstanceHolder.getInstance().register(this);
        } catch (Exception e) {
            LogUtils.logExceptionIf(e, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view unregisters before calling super, so no event reaches it after detaching.
        try {
            DefaultInstanceHolder.getInstance().unregister(this);
        } catch (Exception e) {
            LogUtils.logExceptionIf(e, false);
        }
        super.onDetachedFromWindow();

    }

    /**
     * The user icon wins over the community icon. The reload does nothing unless the cache now
     * holds a URL for the name.
     */
    @Subscribe
    public void onSubredditIconsUpdated(SubredditIconsEvent event) {
        if(StringUtils.isNotEmpty(userName)) {
            loadUserIcon();
        } else if(StringUtils.isNotEmpty(communityName)) {
            loadCommunityIcon();
        }
    }

    @Override
    protected void onImageLoaded(Drawable resource) {
        // Community icons get a transparent background and all others get the highlight color.
        // CENTER_CROP replaces the CENTER_INSIDE used for placeholders.
        if(communityName != null) {
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            setBackgroundColor(MonetColors.getHighlightColor());
        }
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onRecycled() {
        // Clearing both names means a later setUser or setCommunity call with the previous value
        // is not skipped by its equality check.
        setBackgroundColor(Color.TRANSPARENT);
        communityName = null;
        userName = null;
    }

}
