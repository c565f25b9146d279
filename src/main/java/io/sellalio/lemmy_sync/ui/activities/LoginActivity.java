/*
 * Hosts the general settings screen in a drag-to-close activity; three static starters launch it
 * with a slide-up transition, optionally flagging a prompt or reauthentication through boolean
 * extras. onCreate reads those flags into fields that other code can query through
 * isPromptRequested and isReauthRequested, and adds the settings host fragment only on first
 * creation.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import app.image.IntegerRes;
import app.image.AppResourceIdsM;
import app.image.ThemeAttrIds;
import app.image.ViewIds;

import app.settings2.PreferencesHostFragment;

public class LoginActivity extends BaseMaterialDragActivity
{
	private boolean reauthRequested;
	private boolean promptRequested;

	public static void start(Context context)
	{
		context.startActivity(new Intent(context, LoginActivity.class));

		// The transition override applies only when the caller is an Activity; from any other
		// context the launch still happens, with the default animation.
		if (context instanceof Activity)
		{
			((Activity) context).overridePendingTransition(ThemeAttrIds.translateUp, ThemeAttrIds.fade);
		}
	}

	public static void startWithPrompt(Context context)
	{
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("prompt", true);
		context.startActivity(intent);

		if (context instanceof Activity)
		{
			((Activity) context).overridePendingTransition(ThemeAttrIds.translateUp, ThemeAttrIds.fade);
		}
	}

	public static void startForReauth(Context context)
	{
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("reauth", true);
		context.startActivity(intent);

		if (context instanceof Activity)
		{
			((Activity) context).overridePendingTransition(ThemeAttrIds.translateUp, ThemeAttrIds.fade);
		}
	}

	@Override
	public boolean allowsDragToClose()
	{
		return true;
	}

	public boolean isPromptRequested()
	{
		return promptRequested;
	}

	public boolean isReauthRequested()
	{
		return reauthRequested;
	}

	@Override
	public boolean isVisibleToUser()
	{
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		reauthRequested = getIntent().getBooleanExtra("reauth", false);
		promptRequested = getIntent().getBooleanExtra("prompt", false);

		if (promptRequested)
		{
			// In prompt mode the window neither resizes nor pans when the soft keyboard opens.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		}

		// On recreation the fragment manager restores the earlier fragment, so adding here as well
		// would stack a second copy.
		if (savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction()
					.add(ViewIds.main_container, PreferencesHostFragment.newInstance(getResources().getInteger(IntegerRes.settings_general), null))
					.commit();
		}
	}

	@Override
	public int count()
	{
		return AppResourceIdsM.activity_login;
	}
}
