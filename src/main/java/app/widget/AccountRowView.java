package app.widget;

import android.content.Context;
import android.view.View;

import io.sellalio.lemmy_sync.ui.views.core.MaterialRow;

/**
 * One stored account in the account picker and the drawer's account section: the account's
 * display name over its name and instance, with the actor's avatar. A tap switches to the account;
 * a long press opens its profile settings.
 */
public class AccountRowView extends MaterialRow {

    public AccountRowView(Context context) {
        super(context);
    }

    public void setDisplayName(String displayName) {
        setTitle(displayName);
    }

    public void setActorId(String actorId) {
        showActorOnly();
        setActorUser(actorId);
    }

    public void setNameAndInstance(String name, String instance) {
        setSubtitle(name + "@" + instance);
    }

    public void setOnProfileClickListener(View.OnClickListener listener) {
        setOnLongClickListener(v -> {
            listener.onClick(v);
            return true;
        });
    }

    /** Highlights the first account listed. */
    public void markFirst() {
        setHighlighted(true);
    }
}
