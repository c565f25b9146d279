/*
 * Counts calls in the default preferences and, on some calls, shows a rating prompt or a one-time
 * Discord link card.
 */
package app.util;

import android.app.Activity;
import android.content.SharedPreferences;

import app.cards.DiscordLinkCard;
import app.dialog.RatePromptDialog;
import app.summary.SheetLauncher;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;

public abstract class RatingsHelper {
  public static void showRatingPromptIfNeeded(Activity activity) {
    SharedPreferences prefs = SettingsHelper.getDefaultPreferencesFor("RatingsHelper");
    boolean ratingChecked = prefs.getBoolean("sync_checked", false);
    boolean discordLinkChecked = prefs.getBoolean("discord_checked", false);

    // The counter starts at 1 and rises by one on every call. Example: at 40, a multiple of both 5
    // and 8, an unanswered rating prompt wins and the card waits until 48. The prompt recurs until
    // sync_checked is set, but the card sets discord_checked itself, so it shows once.
    int count = prefs.getInt("sync_count", 1);

    if (!ratingChecked && (count % 5 == 0)) {
      // The activity must be a BaseActivity, or the cast throws ClassCastException.
      SheetLauncher.showWithoutArgs(RatePromptDialog.class, ((BaseActivity) activity).getSupportFragmentManager());
    } else if (!discordLinkChecked && (count % 8 == 0)) {
      SharedPreferences.Editor prefsEditor = SettingsHelper.getDefaultPreferencesFor("RatingsHelper").edit();
      prefsEditor.putBoolean("discord_checked", true);
      prefsEditor.apply();

      SheetLauncher.showWithoutArgs(DiscordLinkCard.class, ContextUtils.getFragmentManager(activity));
    }

    prefs.edit().putInt("sync_count", count + 1).apply();
  }
}
