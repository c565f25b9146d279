/*
 * Shows a post's preview image in a zoomable view with an indicator overlay. bindPost starts a
 * Glide file download, ImageLoadListener posts the file into imageView, and ImageEventListener
 * fades it in and sets the zoom limits. Both listeners read imageView and indicator directly from
 * this view.
 */
package io.sellalio.lemmy_sync.ui.views.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import app.db.entity.Thing;

import app.comments2.ComposeView;

import app.image.ViewIds;
import app.image.AppResourceIdsM;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.ui.views.posts.simple.IndicatorView;

import app.media.SyncModes;

public class SmartMediaView extends FrameLayout {

    SubsamplingScaleImageView imageView;
    IndicatorView indicator;
    Thing post;
    ComposeView listener;
    FutureTarget previewRequest;

    public SmartMediaView(Context context, AttributeSet set) {
        super(context, set);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(AppResourceIdsM.SMART_MEDIA_VIEW, this, true);
        indicator = findViewById(ViewIds.INDICATOR);
        imageView = findViewById(ViewIds.IMAGE);
    }

    public void recycleImage() {
        imageView.recycle();
    }

    public void bindPost(Thing post) {
        this.post = post;
        indicator.updateIndicator(post, View.GONE);
        // Only text-mode posts load a preview. A view that already holds an image keeps it and
        // starts no request.
        if (SyncModes.isTextMode(post.getSyncType())) {
            if (imageView.hasImage()) return;
            // The image stays hidden until ImageEventListener.onImageLoaded animates alpha back to
            // 1, so after a failed load it remains invisible.
            imageView.setAlpha(0f);
            final String previewUrl = post.getPreviewUrl();
            // A request still pending for the post this view showed before is cancelled, so its
            // image cannot land on this post.
            if (previewRequest != null) previewRequest.cancel(true);
            // The request is tied to the application context rather than to this view, so only the
            // explicit cancel above stops it.
            previewRequest = Glide.with(LemmyApplication.getAppContext())
                        .asFile()
                        .load(previewUrl)
                        .addListener(new ImageLoadListener(this))
                        .submit();
        }
    }

    public void setListener(ComposeView listener) {this.listener = listener;
    }
}
