package app.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.actor.Actor;
import app.util.ContextUtils;

import io.sellalio.lemmy_sync.ui.activities.BaseActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * Frame that holds a drawer's or side panel's content for the actor the screen shows. Changing
 * the actor or asking for a refresh re-themes the views inside it.
 */
public class ContentDrawer extends FrameLayout {
    private Actor actor;

    public ContentDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Actor getActor() {
        return actor;
    }

    public void setActor(Actor actor) {
        this.actor = actor;
        refreshContent();
    }

    /**
     * Like setActor, but does nothing while the same actor is shown.
     */
    public void updateActor(Actor actor) {
        if (this.actor != null && actor != null
                && StringUtils.equals(this.actor.getActorId(), actor.getActorId())) {
            return;
        }
        setActor(actor);
    }

    public void refresh() {
        refreshContent();
    }

    /**
     * Tells every themed view inside the drawer to redraw; subclasses reapply their own styling
     * after it.
     */
    public void refreshContent() {
        BaseActivity activity = ContextUtils.getBaseActivity(getContext());
        if (activity != null) {
            activity.refreshChildViews(this);
        }
    }
}
