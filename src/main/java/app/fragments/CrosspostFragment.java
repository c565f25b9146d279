/*
 * Runs an edit request for a stored post while a progress sheet shows, then closes the sheet.
 * createArguments packs the post, title, url, body and nsfw flag into a Bundle, and
 * validateArguments reads them back into fields under the same keys, so the fields are set only
 * once it has run. onViewReady queues the request with those fields. Success dismisses the sheet
 * and finishes the host activity; failure shows a toast and closes only the sheet.
 */
package app.fragments;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.db.entity.Thing;
import app.image.ResourceIdsOne;
import app.reddit.RedditRequestHelper;
import app.requests3.EditPostRequest;
import app.ui.common.ToastUtils;
import app.ui.sheet.ProgressSheetFragment;

public class CrosspostFragment extends ProgressSheetFragment
{
	private Thing post2;
	private String title, url3, body;
	private boolean nsfw;

	/**
	 * The keys written here must match the ones validateArguments reads; the post goes in through
	 * putSerializable.
	 */
	public static Bundle createArguments(Thing thing, String title, String url, String body, boolean nsfw) {
		final Bundle args = new Bundle();

		args.putSerializable("Post", thing);
		args.putString("title", title);
		args.putString("url", url);
		args.putString("body", body);
		args.putBoolean("nsfw", nsfw);

		return args;
	}

	@Override
	public boolean requiresArguments() {
		return true;
	}

	@Override
	public void validateArguments() {
		// Cast back from the Serializable stored by createArguments under the "Post" key.
		post2 = (Thing) getArguments().getSerializable("Post");
		title = getArguments().getString("title");
		url3 = getArguments().getString("url");
		body = getArguments().getString("body");
		nsfw = getArguments().getBoolean("nsfw");
	}

	@Override
	public void onViewReady()
	{
		RedditRequestHelper.addRequest(new EditPostRequest(post2,
				title,
				url3,
				body,
				nsfw,
				new Response.Listener<Void>()
				{
					public void onSuccess(Void result)
					{
						// Success is not checked against isShowingDialog and runs inline, not
						// through getView().post.
						if (getActivity() == null) return;
						// The sheet is dismissed before the activity is finished, and the null
						// check above stops finish() from being called on a detached fragment.
						dismissAllowingStateLoss();
						getActivity().finish();
					}

					@Override
					public void onResponse(Void result)
					{
						// Volley calls onResponse, which only forwards to onSuccess.
						onSuccess(result);
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						// Errors are dropped once the dialog is no longer showing. Otherwise the
						// toast and dismissAllowingStateLoss() are posted through getView().
						if (!isShowingDialog()) return;
						getView().post(new Runnable()
						{
							@Override
							public void run()
							{
								ToastUtils.showToast(ResourceIdsOne.editPostFailed);
								dismissAllowingStateLoss();
							}
						});
					}
				}));
	}
}
