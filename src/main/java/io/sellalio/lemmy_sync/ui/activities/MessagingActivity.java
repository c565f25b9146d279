/*
 * Hosts a messaging fragment, opened at the section given in the "section" extra, inside a
 * drag-to-close activity. onCreate adds it under the "messaging" tag only on first creation, and
 * getCurrentSection asks that fragment before falling back to the stored section.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.contentlist.ContentListFragment;
import app.contentlist.VerticalPostsFragment;
import app.fragments2.MessagingFragment;
import app.image.AppResourceIdsM;
import app.image.ViewIds;

public class MessagingActivity extends BaseMaterialDragActivity
{
	/**
	 * Stays 0 after recreation, since only first creation reads the extra; getCurrentSection
	 * prefers the fragment anyway.
	 */
	int section = 0;

	public static void startDefault(Context context)
	{
		Intent intent = new Intent(context, MessagingActivity.class);
		intent.putExtra("section", 0);
		context.startActivity(intent);
	}

	public static void startWithSection(Context context, int section)
	{
		Intent intent = new Intent(context, MessagingActivity.class);
		intent.putExtra("section", section);
		context.startActivity(intent);
	}

	/**
	 * Returns the fragment's getItemCount value while a "messaging" fragment exists, else the
	 * section field.
	 */
	public int getCurrentSection()
	{
		FragmentManager manager = getSupportFragmentManager();

		if (manager != null)
		{
			MessagingFragment messagingFragment = (MessagingFragment) manager.findFragmentByTag("messaging");

			if (messagingFragment != null)
			{
				return messagingFragment.getItemCount();
			}
		}

		return section;
	}

	/**
	 * Delegates to a VerticalPostsFragment in the content container, and returns false when none
	 * is found there.
	 */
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
			section = getIntent().getIntExtra("section", 0);

			getSupportFragmentManager().beginTransaction()
					.add(ViewIds.content_container, MessagingFragment.newInstance(section), "messaging")
					.commit();
		}
	}

	@Override
	public int getThemeResId()
	{
		return 0;
	}

	@Override
	public int count()
	{
		return AppResourceIdsM.activity_messaging;
	}
}
