/*
 * Keeps an ordered list of Actor values and saves it to SharedPreferences as one string of
 * serialized actors joined by ';'. The string goes either to the default preferences or to a
 * per-account preferences file named "ActorsList". Loading splits the stored string on ';' and
 * builds each Actor from its piece, dropping any piece that fails to parse. A save followed by a
 * load gives back the same list only if no actor's serialized form contains ';'.
 */
package app.ui.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.actor.Actor;
import app.util.SettingsHelper;
import app.util2.LogUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.sellalio.lemmy_sync.LemmyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ActorList extends ArrayList<Actor> {

    public ActorList() {
        super();
    }

    public ActorList(List<Actor> actors) {
        super();
        this.addAll(actors);
    }

    /**
     * Each handle goes through the Actor constructor. Any exception is logged and sent to
     * Crashlytics, and that entry is skipped. So three handles with one bad one give a two-element
     * list.
     */
    public ActorList(ArrayList<String> actors) {
        super();

        for (String actorHandle : actors) {
            try {
                Actor actor = new Actor(actorHandle);
                add(actor);
            } catch (Exception e) {
                LogUtils.logDebug("Invalid actor: " + actorHandle);
                FirebaseCrashlytics.getInstance().log("Invalid actor: " + actorHandle);
                LogUtils.logException(e);
            }
        }

    }

    /**
     * Entry i of the array is element i serialized, so list order is what gets saved.
     */
    private String[] toStringArray() {
        String[] out = new String[size()];
        for (int i = 0; i < size(); i++) {
            out[i] = get(i).serialize();
        }
        return out;
    }

    public static ActorList loadActorList(String key) {
        SharedPreferences sharedPref = SettingsHelper.getDefaultPreferences();

        String defVal = "";
        String actors = sharedPref.getString(key, defVal);

        // A missing key falls back to "". An empty value gives an empty list instead of a list
        // built from a single empty piece handed to the Actor constructor.
        if (!actors.isEmpty()) {
            return new ActorList(new ArrayList<>(Arrays.asList(actors.split(";"))));
        }

        return new ActorList();
    }

    public static ActorList loadActorListNamed(String username, String key) {
        Context context = LemmyApplication.getAppContext();
        // The account preferences are chosen by username plus the fixed name "ActorsList".
        // saveActorListNamed uses the same pair, so a list saved there is read back here.
        SharedPreferences sharedPref = SettingsHelper.getAccountPreferencesForKey(context, username, "ActorsList");

        String defVal = "";
        String actors = sharedPref.getString(key, defVal);

        if (!actors.isEmpty()) {
            return new ActorList(new ArrayList<>(Arrays.asList(actors.split(";"))));
        }

        return new ActorList();
    }

    public void addActorIfAbsent(Actor actor) {
        // Membership uses Actor.equals through a linear scan. So addAllActorsUnique keeps the
        // first occurrence of each equal actor in its original position.
        if (!contains(actor)) {
            add(actor);
        }
    }

    public void addAllActorsUnique(ActorList list) {
        for (Actor actor : list) {
            addActorIfAbsent(actor);
        }
    }

    public void removeActor(Actor actor) {
        // Removes only the first element equal to the actor.
        remove(actor);
    }

    public void saveActorList(String key) {
        // An empty list joins to "", which the load methods read back as an empty list.
        String joined = TextUtils.join(";", this.toStringArray());

        SharedPreferences sharedPref = SettingsHelper.getDefaultPreferences();
        sharedPref.edit().putString(key, joined).apply();
    }

    public void saveActorListNamed(String username, String key) {
        String joined = TextUtils.join(";", this.toStringArray());

        Context context = LemmyApplication.getAppContext();
        SharedPreferences sharedPref = SettingsHelper.getAccountPreferencesForKey(context, username, "ActorsList");
        sharedPref.edit().putString(key, joined).apply();
    }

    public void sortActors() {
        // Orders by Actor's natural ordering (compareTo), in place.
        Collections.sort(this);
    }

}
