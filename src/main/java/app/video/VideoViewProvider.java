/*
 * Gives access to the VideoHelperView an implementer holds.
 */
package app.video;

import io.sellalio.lemmy_sync.ui.views.video.VideoHelperView;

public interface VideoViewProvider {
    VideoHelperView getVideoView();
}
