/*
 * Floating button that stays hidden when the comment nav bar setting is on or the reply-button
 * setting is off. Tapping or long-pressing it posts an event through the DefaultInstanceHolder
 * instance.
 */
package io.sellalio.lemmy_sync.ui.views.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.events2.OpenInboxEvent;
import app.events2.ReplyLongClickEvent;
import app.support.DefaultInstanceHolder;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.monet.MonetFab;

public class CommentsReplyFab extends MonetFab implements View.OnClickListener, View.OnLongClickListener {
    public CommentsReplyFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    private void setupListeners() {
        setOnClickListener(this);
        setOnLongClickListener(this);

        // Neither check sets VISIBLE, so when both pass the button keeps whatever visibility its
        // layout gives it.
        if (SettingsSingleton.getSettings().commentNavBar) setVisibility(View.GONE);

        if (!SettingsSingleton.getSettings().commentsReplyFab) setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        DefaultInstanceHolder.getInstance()
            .post(new OpenInboxEvent());
    }

    @Override
    public boolean onLongClick(View view) {
        DefaultInstanceHolder.getInstance().post(new ReplyLongClickEvent());
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
