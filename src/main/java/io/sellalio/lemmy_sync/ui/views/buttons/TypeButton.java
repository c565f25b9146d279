/*
 * Shows an icon for a post's kind. Construction styles and tints the button through the base class
 * but sets no image, so setPostType must be called before anything is shown. That method picks one
 * drawable from the post's sync type and URL, testing the branches top to bottom so the first
 * match wins, then resets the scale type.
 */
package io.sellalio.lemmy_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import app.db.entity.Thing;

import app.color.ColorFilterCache;

import app.image.ResourceIds;

import app.links.LinkClassifier;

public class TypeButton extends AbstractRedditButton {

    /**
     * Creates a Reddit-style post submission type icon button view.
     * @param context Context
     * @param attrs Styleable XML attributes
     */
    public TypeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }

    /**
     * Sets the correct drawable based on the linked post.
     * @param thing Selected post
     */
    public void setPostType(Thing thing) {
        // This test runs first, so a URL the LinkClassifier recognizes gets ic_file_x whatever the
        // sync type; when the type is 7 the URL checks are skipped.
        if (thing.getSyncType() == 7 ||
                LinkClassifier.isGiphy(thing.getUrl2()) || LinkClassifier.isGfycat(thing.getUrl2())) {
            setImageResource(ResourceIds.ic_file_x);
        }
        else if (thing.getSyncType() == 1) {
            // For type 1 the URL must be non-null, since it is matched by substring; three host
            // substrings pick the video icon.
            if (thing.getUrl2().contains("v.redd.it")) {
                setImageResource(ResourceIds.ic_video);
            }
            else if (thing.getUrl2().contains("youtube.com")) {
                setImageResource(ResourceIds.ic_video);
            }
            else if (thing.getUrl2().contains("youtu.be")) {
                setImageResource(ResourceIds.ic_video);
            }
            else {
                setImageResource(ResourceIds.ic_image);
            }
        }
        else if (thing.getSyncType() == 6 || thing.getSyncType() == 10) {
            setImageResource(ResourceIds.ic_video_play);
        }
        else if (thing.getSyncType() == 2) {
            setImageResource(ResourceIds.ic_link);
        }
        else if (thing.getSyncType() == 3 || thing.getSyncType() == 9) {
            setImageResource(ResourceIds.large_twitter);
        }
        else if (thing.getSyncType() == 4) {
            setImageResource(ResourceIds.ic_video);
        }
        else {
            // Any type not listed above, such as 0, 5 or 8, falls through to the message icon.
            setImageResource(ResourceIds.ic_message);
        }

        setScaleType(ScaleType.CENTER_INSIDE);
    }
}
