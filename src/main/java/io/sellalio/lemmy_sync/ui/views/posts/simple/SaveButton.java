/*
 * Save icon for a post. bindSaved stores the item and shows either a saved icon under a fixed
 * color filter or an empty icon under the theme accent. Tapping calls PostHider.hidePost with the
 * last bound item, so bindSaved must run before the first click.
 */
package io.sellalio.lemmy_sync.ui.views.posts.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.color.ColorFilterCache;
import app.db.entity.Thing;
import app.format.PostHider;
import app.image.ResourceIds;
import app.util.DensityUtils;

public class SaveButton extends io.sellalio.lemmy_sync.ui.views.posts.simple.SimpleButton {

    Thing item;
    boolean saved;

    public SaveButton(final Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnClickListener((v) -> {
            onSaveClick(context, v);
        });
    }

    private void onSaveClick(Context context, View view) {
        PostHider.hidePost(context, item);
    }

    public void bindSaved(Thing item) {
        this.item = item;

        this.saved = item.isSaved();

        if (saved) {
            setColorFilter(ColorFilterCache.getColorFilter(0xFFEBCA3F));
            setImageResource(ResourceIds.vect_saved_icon_not);
            setScaleType(ScaleType.CENTER_INSIDE);
        } else {
            // updateTint restores the accent filter, replacing the fixed color a previously saved
            // item may have left on this reused view.
            updateTint();
            setImageResource(ResourceIds.vect_save_icon_empty);
            setScaleType(ScaleType.CENTER_INSIDE);
        }


        // 5dp padding on every side is reapplied on each bind.
        int padding = DensityUtils.dpToPx(5);
        setPadding(padding, padding, padding, padding);
    }
}
