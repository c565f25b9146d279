package app.media;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Glide transformation for the small user avatar beside a comment: crops the icon to a circle,
 * like the other avatar loads.
 */
public class IconTransform extends CircleCrop {
}
