/*
 * Shows the MessagingView's sender text in link color and sets the row's bottom padding. The
 * padding is two thirds of the display height when the model has a non-empty filter, and one
 * action bar height otherwise.
 */
package app.ui.holders;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.comments2.MessagingView;
import app.image.AppResourceIdsM;
import app.image.ViewIds;
import app.ui.common.MonetColors;
import app.util.DisplayUtils;
import app.util.ScreenUtils;
import app.viewholder.AnimatedViewHolder;

import org.apache.commons.lang3.StringUtils;

public class PostTextHolder extends AnimatedViewHolder {
    MessagingView model;
    TextView bodyText;

    public PostTextHolder(Context context, View itemView, MessagingView model) {
        super(context, itemView);
        this.model = model;
    bodyText = itemView.findViewById(ViewIds.postText);

    }

    public static PostTextHolder create(Context context, ViewGroup parent, MessagingView model) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(AppResourceIdsM.postTextItem, parent, false);
        return new PostTextHolder(context, view, model);
    }

    /**
     * The argument is ignored; every read goes through the model stored at construction. Example:
     * with a non-empty filter on a 2000 px display, the bottom padding is 1320 px.
     */
    public void bind(MessagingView model) {
        bodyText.setText(this.model.getSender());
        bodyText.setTextColor(MonetColors.getLinkColor());
        bodyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        bodyText.setVisibility(StringUtils.isNotEmpty(this.model.getSender()) ? View.VISIBLE : View.GONE);

        if(this.model != null && StringUtils.isNotEmpty(this.model.getFilter())) {

            // Bottom padding of two thirds of the display height
            int height = (int)(DisplayUtils.getDisplayHeight() * 0.66f);
            itemView.setPadding(0, 0, 0, height);
        } else {
            itemView.setPadding(0, 0, 0, ScreenUtils.getActionBarHeight(itemView.getContext()));
        }
    }
}
