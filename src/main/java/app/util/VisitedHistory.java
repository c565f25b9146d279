package app.util;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.ArrayList;
import java.util.Collections;

import app.actor.Actor;
import app.support.DefaultInstanceHolder;
import app.ui.common.ActorList;
import events.HistoryChangedEvent;
import app.util2.BuildChecks;
import app.util2.LogUtils;

/**
 * Visited actors are stored under "lemmy_visited", oldest first, capped at 20 by addToHistory.
 */
public abstract class VisitedHistory {

    public static void clearHistory() {
        // Clearing ignores the recordHistory setting; only restricted builds skip it.
        if (BuildChecks.isRestricted()) {
            return;
        }

        // Clear it
        SettingsHelper.getAccountPreferences().edit().remove("lemmy_visited").apply();

        // Notify listeners that the history changed
        DefaultInstanceHolder.getInstance().post(new HistoryChangedEvent());
    }

    /**
     * Get the list of visited actors, most recent first, without hidden actors.
     *
     * @return actor list
     */
    public static ActorList getHistory() {
        ActorList actorList = ActorList.loadActorList("lemmy_visited");
        // Storage is oldest first, so the list is reversed to show the newest first.
        Collections.reverse(actorList);

        // Filter out any hidden actors
        ArrayList<String> filterIds =
                FilterManager.getInstance().getFilters(2);
        // Walks backwards so removing an entry doesn't shift the indices still to be checked.
        for (int i = actorList.size() - 1; i >= 0; i--) {
            String id = ((Actor) actorList.get(i)).getActorId();
            if (filterIds.contains(id)) {
                actorList.removeActor((Actor) actorList.get(i));
            }
        }

        return actorList;
    }

    /**
     * Get the list of visited actors.
     * Returns null if recording history is disabled.
     *
     * @return actor list
     */
    public static ActorList getRecordedHistory() {
        // Null when recording is off, and callers must handle that.
        if (!io.sellalio.lemmy_sync.singleton.SettingsSingleton.getSettings().recordHistory) {
            return null;
        }

        ActorList actorList = ActorList.loadActorList("lemmy_visited");
        return actorList;
    }

    public static void removeFromHistory(Actor actor) {
        if (BuildChecks.isRestricted()) {
            return;
        }

        if (actor == null) {
            return;
        }

        // Checked here as well, since getRecordedHistory returns null when recording is off.
        if (!io.sellalio.lemmy_sync.singleton.SettingsSingleton.getSettings().recordHistory) {
            return;
        }

        ActorList actorList = getRecordedHistory();
        actorList.removeActor(actor);

        // Save it
        actorList.saveActorList("lemmy_visited");

        // Notify listeners that the history changed
        DefaultInstanceHolder.getInstance().post(new HistoryChangedEvent());
    }

    /**
     * Add an actor to the history.
     *
     * @param actor to add (keeps up to 20 entries)
     */
    public static void addToHistory(Actor actor) {
        // Logged before the checks, so ignored calls are logged too.
        LogUtils.logDebug("Saving visited: " + actor);

        if (BuildChecks.isRestricted()) {
            return;
        }

        if (actor == null) {
            return;
        }

        if (!io.sellalio.lemmy_sync.singleton.SettingsSingleton.getSettings().recordHistory) {
            return;
        }

        ActorList actorList = getRecordedHistory();

        // Add it at the end to keep most recent visited last
        actorList.removeActor(actor);
        // Removing first and then appending moves a revisited actor to the newest end.
        actorList.add(actor);

        // Strip it down
        while (actorList.size() > 20) {
            // Index 0 is the oldest, so the oldest entries are dropped until 20 remain.
            actorList.remove(0);
        }
        actorList.saveActorList("lemmy_visited");

        // Reloads from storage to log what was saved.
        LogUtils.logDebug("" + getRecordedHistory());

        // Notify listeners that the history changed
        DefaultInstanceHolder.getInstance().post(new HistoryChangedEvent());
    }
}
