/*
 * Drag-to-close activity launched with a string "section" extra, set to "Modqueue" by
 * startModQueue or chosen by the caller of startWithSection. isVisibleToUser reports the
 * visibility of a VerticalPostsFragment in the content container, and is false when none is found.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.contentlist.ContentListFragment;
import app.contentlist.VerticalPostsFragment;
import app.image.AppResourceIdsM;
import app.image.ViewIds;

public class ModActivity extends BaseMaterialDragActivity
{
	/**
	 * Same as startWithSection with the fixed section "Modqueue".
	 */
	public static void startModQueue(Context context)
	{
		Intent intent = new Intent(context, ModActivity.class);
		intent.putExtra("section", "Modqueue");
		context.startActivity(intent);
	}

	public static void startWithSection(Context context, String section)
	{
		Intent intent = new Intent(context, ModActivity.class);
		intent.putExtra("section", section);
		context.startActivity(intent);
	}

	@Override
	public boolean isVisibleToUser()
	{
		ContentListFragment fragment = (VerticalPostsFragment) findTypedFragment(VerticalPostsFragment.class, ViewIds.content_container);

		if (fragment != null)
		{
			return fragment.isVisibleToUser();
		}

		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null)
		{
			String section = getIntent().getStringExtra("section");
		}

		throw new RuntimeException("Not yet implemented");
	}

	@Override
	public int getThemeResId()
	{
		return 0;
	}

	@Override
	public int count()
	{
		return AppResourceIdsM.activity_mod;
	}
}
