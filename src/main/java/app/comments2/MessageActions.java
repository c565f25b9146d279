package app.comments2;

import android.widget.ImageView;

import androidx.core.util.Pair;
import app.db.entity.Thing;

/**
 * Callbacks a post or comment row hands its taps to; both list presenters implement it.
 */
public interface MessageActions {

    /** Opens the links of the item, or its comments when it has no link to open. */
    void attachFiles(Pair[] links, Thing thing);

    /** Hides the post. */
    void editMessage(Thing thing);

    /** Opens the comments. */
    void retryMessage(Thing thing);

    /** Opens the comments in their own activity. */
    void forwardMessage(Thing thing);

    /** Shows the more-actions menu of the item. */
    void groupMessage(Thing thing);

    void openMessage(Thing thing);

    /** Unhides the post. */
    void pinMessage(Thing thing);

    /** Toggles between hidden and shown. */
    void unselectMessage(Thing thing);

    /** Peeks at the item's media, sized to the image view that was pressed. */
    void bindAvatar(Thing thing, ImageView imageView);
}
