/*
 * Replaces the current screen with the main or onboarding screen as the root of a fresh task, so
 * back navigation cannot return to anything that was open before.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import app.image.ThemeAttrIds;
import io.sellalio.lemmy_sync.ui.activities.MainActivity;
import io.sellalio.lemmy_sync.ui.activities.OnboardingActivity;

public abstract class ActivityNavigator {
  public static void startMainActivity(Activity activity) {
    if (activity == null) return;

    Intent i = new Intent(activity, MainActivity.class);
    // NEW_TASK together with CLEAR_TASK empties the existing task before the target starts. This
    // activity is then finished and the themed transition replaces the default animation.
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    activity.startActivity(i);
    activity.finish();
    activity.overridePendingTransition(ThemeAttrIds.enterTransition, ThemeAttrIds.exitTransition);
  }

  public static void startOnboardingActivity(Activity activity) {
    if (activity == null) {
      return;
    }

    Intent i = new Intent(activity, OnboardingActivity.class);
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    activity.startActivity(i);
    activity.finish();
    activity.overridePendingTransition(ThemeAttrIds.enterTransition, ThemeAttrIds.exitTransition);
  }
}
