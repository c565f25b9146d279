/*
 * On every configuration change, re-applies night mode with false and recreates the activity so
 * the new theme takes effect.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.content.res.Configuration;

import app.util.NightModeHelper;

public class LegacyActivity extends BaseActivity
{
	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		NightModeHelper.updateNightMode(false);
		recreate();
	}
}
