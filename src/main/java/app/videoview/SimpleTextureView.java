package app.videoview;

import android.content.Context;
import android.view.TextureView;

/**
 * Video surface without zoom. Once the video size is known it measures itself to the largest size
 * of that aspect ratio that fits the space given.
 */
public class SimpleTextureView extends TextureView {

    private int videoWidth;
    private int videoHeight;

    public SimpleTextureView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // e.g. a 1920x1080 video in 1080x1920 space gets 1080x607.
        if ((long) width * videoHeight > (long) height * videoWidth) {
            width = (int) ((long) height * videoWidth / videoHeight);
        } else {
            height = (int) ((long) width * videoHeight / videoWidth);
        }
        setMeasuredDimension(width, height);
    }
}
