/*
 * Adds 8dp above top-level comment and load-more rows when the comments top-level padding setting
 * is on.
 */
package app.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import app.ui.holders.CommentHolder;
import app.ui.holders.LoadMoreHolder;

public class CommentTopPaddingDecoration extends RecyclerView.ItemDecoration {

    /**
     * Sides are given in dp and converted to pixels.
     */
    private void setInsets(Rect outRect, int left, int t, int right, int b) {
        outRect.set(DensityUtils.dpToPx(left), DensityUtils.dpToPx(t), DensityUtils.dpToPx(right), DensityUtils.dpToPx(b));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder childViewHolder = parent.getChildViewHolder(view);
        // top-level items (depth 0) get extra space above them, except near the top of the list
        if (childViewHolder instanceof CommentHolder && SettingsSingleton.getSettings().commentsTopLevelPadding) {
            if (((CommentHolder) childViewHolder).getState().getLevel() == 0) {
                if (childViewHolder.getLayoutPosition() > 1)
                    setInsets(outRect, 0, 8, 0, 0);
            }

        } else if (childViewHolder instanceof LoadMoreHolder && SettingsSingleton.getSettings().commentsTopLevelPadding) {
            if (((LoadMoreHolder) childViewHolder).getState().getLevel() == 0) {
                if (childViewHolder.getLayoutPosition() > 1)
                    setInsets(outRect, 0, 8, 0, 0);
            }
        }
    }
}
