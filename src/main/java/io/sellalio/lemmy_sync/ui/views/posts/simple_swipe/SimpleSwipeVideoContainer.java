/*
 * Decides whether the bound post's video may autoplay right now, and sizes the container to the
 * post's preview aspect ratio at full screen width. A null post, meaning bindPost has not run yet,
 * makes canAutoplay return false.
 */
package io.sellalio.lemmy_sync.ui.views.posts.simple_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.util.DisplayUtils;
import app.util.NetworkUtils;

import app.db.entity.Thing;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import org.apache.commons.lang3.StringUtils;

import app.video.VideoViewProvider;

public class SimpleSwipeVideoContainer extends FrameLayout {

	public SimpleSwipeVideoContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Thing post;

	/**
	 * True only if a post is bound, its sync type is 7 or 4, autoplay is not 2 (and not 1 off
	 * Wi-Fi), the post is neither NSFW-preview-allowed nor a spoiler, the view is attached and
	 * shown, a VideoViewProvider context's video view intersects it, and the preview is non-empty.
	 */
	public boolean canAutoplay() {
		if (post == null) return false;
		if (post.getSyncType() != 7 && post.getSyncType() != 4) return false;
		if (SettingsSingleton.getSettings().autoplay == 2) return false;
		if (SettingsSingleton.getSettings().autoplay == 1 && !NetworkUtils.isWifiConnected())
			return false;
		if (post.isNsfwPreviewAllowed()) return false;
		if (post.isSpoiler()) return false;

		// Check if we're visible and attached
		if (!isAttachedToWindow()) return false;
		if (!isShown()) return false;
		if (getContext() instanceof VideoViewProvider && !((VideoViewProvider) getContext()).getVideoView().intersects(this))
			return false;

		return StringUtils.isNotEmpty(post.getVideoPreview());
	}

	protected int getScreenWidth() {
		return DisplayUtils.getDisplayWidth();
	}

	public void bindPost(Thing post) {
		this.post = post;
		// Example: screen width 1080 with a 540x300 preview gives 1080 / 540 * 300 = 600. The view
		// must already have layout params, since getLayoutParams() is written without a null
		// check.
		final int height = (int) ((float) getScreenWidth() / post.getPreviewWidth() * post.getPreviewHeight());
		getLayoutParams().height = height;
	}

}
