/*
 * Creates a new post in a community while a progress sheet shows, then opens it. createArguments
 * and validateArguments carry title, url, body, community and nsfw through the fragment's Bundle
 * under matching keys. onViewReady logs these values and queues a CreatePostRequest. On success
 * the returned post id opens the comments screen, and the sheet and activity close. On failure a
 * toast shows and only the sheet closes.
 */
package app.fragments;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.actor.Actor;
import app.image.ResourceIdsOne;
import app.links.LinkHandler;
import app.reddit.RedditRequestHelper;
import app.api.request.CreatePostRequest;
import app.ui.common.ToastUtils;
import app.ui.sheet.ProgressSheetFragment;
import app.util2.LogUtils;

public class SubmitPostFragment extends ProgressSheetFragment
{
	private String title, url4, body;
	private Actor community;
	private boolean nsfw;

	/**
	 * The community is stored with putSerializable, so the Actor passed in has to be Serializable.
	 */
	public static Bundle createArguments(String title, String url, String body, Actor community, boolean nsfw) {
		final Bundle args = new Bundle();

		args.putString("title", title);
		args.putString("url", url);
		args.putString("body", body);
		args.putSerializable("community", community);
		args.putBoolean("nsfw", nsfw);

		return args;
	}

	@Override
	public boolean requiresArguments() {
		return true;
	}

	@Override
	public void validateArguments() {
		title = getArguments().getString("title");
		url4 = getArguments().getString("url");
		body = getArguments().getString("body");
		// Read back with the same "community" key that createArguments wrote.
		community = (Actor) getArguments().getSerializable("community");
		nsfw = getArguments().getBoolean("nsfw");
	}

	@Override
	public void onViewReady()
	{
		// Writes every submitted field to the debug log before the request is queued.
		LogUtils.logDebug("Submitting: \n\tTitle: " + title + "\n\tURL: " + url4 + "\n\tBody: " + body + "\n\tCommunity: " + community + "\n\tNSFW: " + nsfw);

		// Fire!
		RedditRequestHelper.addRequest(new CreatePostRequest(getContext(), title, url4, body, community, nsfw,
				new Response.Listener<String>()
				{
					// postId is the value CreatePostRequest delivers; it is passed unchanged to
					// openCommentsById.
					public void onSuccess(String postId)
					{
						// Success runs through getView().post and, unlike the error path, is not gated
						// on isShowingDialog.
						if (getView() == null) return;
						// Posting to the view moves the navigation and dismissal onto the UI
						// thread.
						getView().post(new Runnable()
						{
							@Override
							public void run()
							{
								// The new post is opened by the id the request returned before
								// dismissAllowingStateLoss() and getActivity().finish() run.
								LinkHandler.openCommentsById(getContext(), postId, null, null, false);
								dismissAllowingStateLoss();
								// The activity is finished only after the sheet is dismissed and
								// the comments screen is opened.
								getActivity().finish();
							}
						});
					}

					@Override
					public void onResponse(String postId)
					{
						onSuccess(postId);
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						// Failures are dropped if the dialog has already gone. Otherwise a toast
						// shows and dismissAllowingStateLoss() runs.
						if (!isShowingDialog()) return;
						// Runs on the UI thread through the view, like the success path.
						getView().post(new Runnable()
						{
							@Override
							public void run()
							{
								// The activity stays open, so the user's input is not lost.
								ToastUtils.showToast(ResourceIdsOne.submitPostFailed);
								dismissAllowingStateLoss();
							}
						});
					}
				}));
	}
}
