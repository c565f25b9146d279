package app.messaging;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import api.request.UnreadCountRequest;

import app.model2.MessageCountChangedEvent;
import app.support.DefaultInstanceHolder;

import io.sellalio.lemmy_sync.LemmyApplication;

/**
 * The unread reply, mention and private message counts of the current account, as the last
 * UnreadCountRequest reported them. They are kept in the default preferences under one key,
 * "replies,mentions,messages", so that a backup can leave them out.
 */
public class MessageCounts {
    public static final String ALL_COUNT_KEY = "unread_message_counts";

    public static int getReplyCount() {
        return read()[0];
    }

    public static int getMentionCount() {
        return read()[1];
    }

    public static int getMessageCount() {
        return read()[2];
    }

    public static int getAllCount() {
        int[] counts = read();
        return counts[0] + counts[1] + counts[2];
    }

    /** A null count, as a failed parse delivers, keeps the stored counts. */
    public static void store(UnreadCountRequest.UnreadCount count) {
        if (count == null) {
            return;
        }
        prefs().edit().putString(ALL_COUNT_KEY,
                count.getReplies() + "," + count.getMentions() + "," + count.getPrivateMessages()).apply();
        DefaultInstanceHolder.getInstance().post(new MessageCountChangedEvent());
    }

    public static void clear() {
        prefs().edit().remove(ALL_COUNT_KEY).apply();
        DefaultInstanceHolder.getInstance().post(new MessageCountChangedEvent());
    }

    private static int[] read() {
        int[] counts = new int[3];
        String stored = prefs().getString(ALL_COUNT_KEY, null);
        if (stored != null) {
            String[] parts = stored.split(",");
            for (int i = 0; i < counts.length && i < parts.length; i++) {
                counts[i] = Integer.parseInt(parts[i]);
            }
        }
        return counts;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(LemmyApplication.getAppContext());
    }
}
