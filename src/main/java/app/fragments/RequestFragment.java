/*
 * Fetches text from getUrl() behind a progress sheet and hands it on as a TextHolder through
 * DefaultInstanceHolder. Both callbacks do nothing once the dialog is no longer showing. Otherwise
 * they post their work through getView(), so it runs on the UI thread.
 */
package app.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import fetch.FetchRequest2;
import app.image.ResourceIdsOne;
import app.model2.TextHolder;
import app.reddit.RedditRequestHelper;
import app.support.DefaultInstanceHolder;
import app.ui.common.ToastUtils;
import app.ui.sheet.ProgressSheetFragment;

public class RequestFragment extends ProgressSheetFragment
{
	@Override
	public void onViewReady()
	{
		RedditRequestHelper.addRequest(new FetchRequest2(getUrl(),
				new Response.Listener<String>()
				{
					public void onSuccess(final String text)
					{
						// A response that arrives after the sheet is gone is dropped, and
						// getView() is only used while the dialog shows.
						if (!isShowingDialog()) return;
						getView().post(new Runnable()
						{
							@Override
							public void run()
							{
								// The text is posted before dismissAllowingStateLoss() runs.
								DefaultInstanceHolder.getInstance().post(new TextHolder(text));
								dismissAllowingStateLoss();
							}
						});
					}

					@Override
					public void onResponse(String text)
					{
						onSuccess(text);
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						if (!isShowingDialog()) return;
						getView().post(new Runnable()
						{
							@Override
							public void run()
							{
								// On failure only a toast appears and the sheet closes; nothing is
								// posted to DefaultInstanceHolder.
								ToastUtils.showToast(ResourceIdsOne.requestFailed);
								dismissAllowingStateLoss();
							}
						});
					}
				}));
	}
}
