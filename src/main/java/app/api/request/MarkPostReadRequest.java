/*
 * Tells the server that one post has been read, always with read true. It makes no local change
 * itself. revert marks the post unread again in the content provider, using postId as the
 * selection, and notifies the posts URI. The success and error messages are both
 * ResourceText.none.
 */
package app.api.request;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import app.network.NotifyingRequest;
import app.util2.ResourceText;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkPostReadRequest extends NotifyingRequest {
	private final String postId;
	public MarkPostReadRequest(String postId) {
		super(buildUrl(), null, null);
		this.postId = postId;
	}
	public static String buildUrl() {
		return "https://" + AccountSingleton.getInstance().getLemmyInstance()
				+ "/api/v3/post/mark_as_read";
	}

	@Override
	public void revert() {
		context.getContentResolver().update(LemmyProvider.UPDATE_UNREAD_URI, null, postId, null);
		context.getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI,
				null);
	}

	@Override
	public byte[] getBody() {
		try {
			JSONObject params = new JSONObject();
			params.put("auth", AccountSingleton.getInstance().getJwt());
			// postId must be a decimal integer string; parseInt otherwise throws
			// NumberFormatException, which the JSONException handler does not catch.
			params.put("post_id", Integer.parseInt(postId));
			params.put("read", true);

			return params.toString().getBytes();
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public int getSuccessMessage() {
		return ResourceText.none;
	}

	@Override
	public int getErrorMessage() {
		return ResourceText.none;
	}

	@Override
	protected boolean shouldNotify() {
		return false;
	}
}
