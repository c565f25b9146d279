package app.mediaview;

import android.content.Context;

import app.drag.VerticalDragLayout;

/**
 * A drag layout that the viewer builds in code around a media view.
 */
public abstract class MediaWrapper extends VerticalDragLayout {

    public MediaWrapper(Context context) {
        super(context);
    }
}
