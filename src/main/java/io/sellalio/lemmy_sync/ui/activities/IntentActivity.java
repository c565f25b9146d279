/*
 * Routes an incoming link: onCreate takes the URL from the intent data, falling back to the
 * shared-text extra when that is empty, and shows the dialog fragment for the first LinkClassifier
 * test that matches; any other URL opens in a custom tab and the activity finishes.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import app.image.AppResourceIdsM;

import app.links.LinkClassifier;
import app.links.LinkHandler;

import app.util2.LogUtils;
import app.util2.StringChecks2;

import dialogs.CasualActivityFragment;
import dialogs.CasualPersonFragment;
import dialogs.CommunityFollowFragment;
import dialogs.IntentFragment;

public class IntentActivity extends BaseMaterialActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String url = getIntent().getDataString();

		if (StringChecks2.isEmpty(url))
		{
			url = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		}

		LogUtils.logDebug("FOUND URL: " + url);

		// Checks run in order, so a URL matching several classifiers goes to the earliest branch:
		// user, then community, post and comment.
		if (LinkClassifier.isUserLink(url))
		{
			CasualPersonFragment.show(this, url);
		}
		else if (LinkClassifier.isCommunityLink(url))
		{
			CasualActivityFragment.show(this, url);
		}
		else if (LinkClassifier.isPostLink(url))
		{
			IntentFragment.show(this, url);
		}
		else if (LinkClassifier.isCommentLink(url))
		{
			CommunityFollowFragment.show(this, url);
		}
		else
		{
			LinkHandler.openInCustomTab(this, url);
			finish();
		}
	}

	@Override
	protected void setupLayout()
	{
		setContentView(AppResourceIdsM.activity_intent);
	}
}
