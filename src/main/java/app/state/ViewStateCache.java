/*
 * Keeps Parcelable view states in memory, keyed by id. It holds up to 100 entries in one static
 * LRU cache. Saving and hasState only work when the commentsRememberPos setting is on. Each state
 * can be read once, because getState removes the entry it returns.
 */
package app.state;

import android.os.Parcelable;
import android.text.TextUtils;

import app.util2.LogUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import androidx.collection.LruCache;

public abstract class ViewStateCache
{
	/**
	 * The default LruCache sizeOf counts each entry as 1, so the limit is 100 states. When a new
	 * state is stored beyond that, the least recently used entry is evicted.
	 */
	static LruCache<String, Parcelable> cache = new LruCache<>(100);

	public static void saveState(String id, Parcelable state)
	{
		SettingsSingleton.Settings settings = SettingsSingleton.getSettings();
		if (!settings.commentsRememberPos) return;
		// Empty or null ids and null states are ignored.
		if (!TextUtils.isEmpty(id) && state != null)
		{
			// Any older state for this id is removed before the new one is stored.
			if (cache.get(id)!=null) cache.remove(id);
			LogUtils.logDebug("Saving state: " + state);
			cache.put(id, state);
		}
	}

	public static Parcelable getState(String id)
	{
		// Reading the state also removes it, so a second call for the same id returns null. This
		// method does not check the setting.
		Parcelable returnStates = cache.remove(id);
		LogUtils.logDebug("Getting state: " + returnStates);
		return returnStates;
	}

	public static boolean hasState(String id) {
		SettingsSingleton.Settings settings = SettingsSingleton.getSettings();
		// When the setting is off this returns false, even if entries are still cached.
		if (!settings.commentsRememberPos) return false;
		return cache.get(id)!=null;
	}
}
