package preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import app.db.entity.Thing;
import app.ui.common.TabletUtils;
import app.util.NetworkUtils;
import app.video.VideoViewProvider;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.images.CustomImageView;

import org.apache.commons.lang3.StringUtils;

/**
 * A post's large image preview. Subclasses give the width one preview gets and whether it keeps
 * the image's full height; otherwise the height is capped at getPreviewHeight(). A selected
 * preview is the one shown above the comments.
 */
public abstract class PostPreviewHelper extends CustomImageView {

    private Thing post;
    private boolean comment;
    private boolean closed;
    private boolean paused;
    private int currentPosition;

    public PostPreviewHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setTransitionName("card_preview");
    }

    protected abstract int computeItemWidth();

    protected abstract boolean isImageFullHeight();

    /**
     * The height a preview is capped at when it does not keep the full height; a square by default.
     */
    protected int getPreviewHeight() {
        return computeItemWidth();
    }

    protected boolean isComment() {
        return comment;
    }

    protected boolean isSingleColumn() {
        return isComment();
    }

    protected boolean hasTextPreview() {
        return post != null && StringUtils.isNotEmpty(post.getSelftextProcessed());
    }

    protected boolean hasThumbnail() {
        return post != null && StringUtils.isNotEmpty(post.getThumbnail());
    }

    /**
     * Slide mode is the dual pane: the list on the left side, the selected post on the right.
     */
    protected boolean isSlideMode() {
        return TabletUtils.isDualPaneEnabled();
    }

    protected boolean isLeftSide() {
        return isSlideMode() && !isComment();
    }

    protected boolean isRightSide() {
        return isSlideMode() && isComment();
    }

    public void bindPreview(Thing post) {
        this.post = post;
        int width = computeItemWidth();
        int height = applyHeight(width);
        String url = StringUtils.isNotEmpty(post.getPreviewUrl()) ? post.getPreviewUrl() : post.getThumbnail();
        loadImageSized(url, post.isAnyVisited(), post.isNsfwPreviewAllowed(), width, height);
    }

    /**
     * Keeps the image's aspect ratio at the given width, e.g. 1000px wide for a 640x360 image is
     * 562px high, then caps it unless the full height is wanted.
     */
    private int applyHeight(int width) {
        int height = getPreviewHeight();
        if (post.getPreviewWidth() > 0 && post.getPreviewHeight() > 0) {
            int fullHeight = (int) ((float) width / post.getPreviewWidth() * post.getPreviewHeight());
            height = isImageFullHeight() ? fullHeight : Math.min(fullHeight, height);
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            requestLayout();
        }
        return height;
    }

    /**
     * The preview now stands above the comments: it is resized for that and no longer dimmed.
     */
    public void onSelected() {
        comment = true;
        setFilterBypassed(true);
        if (post != null) applyHeight(computeItemWidth());
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void release() {
        recycle();
    }

    /**
     * Shows the frame the player was on, so the transition starts from what the user saw.
     */
    public void setSnapshot(Bitmap snapshot) {
        if (snapshot != null) setImageBitmap(snapshot);
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Whether the list's shared player may autoplay this post's video here. The cheap post and
     * settings checks come before the view checks.
     */
    public boolean isInteractive(Context context) {
        if (post == null || closed || paused) return false;
        if (post.getSyncType() != 7 && post.getSyncType() != 4) return false;
        // Autoplay setting 2 blocks playback on any network, and 1 allows it only on Wi-Fi.
        if (SettingsSingleton.getSettings().autoplay == 2) return false;
        if (SettingsSingleton.getSettings().autoplay == 1 && !NetworkUtils.isWifiConnected()) return false;
        if (post.isNsfwPreviewAllowed() || post.isSpoiler()) return false;
        if (!isAttachedToWindow() || !isShown()) return false;
        if (context instanceof VideoViewProvider && !((VideoViewProvider) context).getVideoView().intersects(this)) {
            return false;
        }
        return StringUtils.isNotEmpty(post.getVideoPreview());
    }
}
