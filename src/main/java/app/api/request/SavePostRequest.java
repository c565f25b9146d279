/*
 * Toggles the saved state of a post or comment with a PUT, writing the new state to the local
 * provider first. The target's saved flag picks the direction: saved means unsave and unsaved
 * means save, and the body's save field and revert follow the same flag. Kind 3 maps to the post
 * endpoint and post_id, and kind 1 to the comment endpoint and comment_id. Any other kind throws
 * from buildSaveUrl before any local write.
 */
package app.api.request;

import android.content.ContentValues;
import android.provider.BaseColumns;

import app.db.entity.Thing;
import app.image.ResourceIdsOne;
import app.network.NotifyingRequest;
import app.util2.ResourceText;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class SavePostRequest extends NotifyingRequest {
	private final Thing target;

	public SavePostRequest(Thing target) {
		super(Method.PUT, buildSaveUrl(target), null, null);

		this.target = target;
		// Example: for an unsaved post (isSaved false) this sets saved to 1 locally, and getBody
		// sends save true.
		if (target.isSaved()) {
			markLocalUnsaved();
		} else {
			markLocalSaved();
		}
	}
	public static String buildSaveUrl(Thing target) {
		StringBuilder sb = new StringBuilder();

		sb.append("https://");
		sb.append(AccountSingleton.getInstance().getLemmyInstance());
		sb.append("/api/v3/");
		if (target.getKind() == 3) {
			sb.append("post");
		} else if (target.getKind() == 1) {
			sb.append("comment");
		} else {
			throw new RuntimeException("Unsupported kind: " + target.getKind());
		}

		sb.append("/save");

		return sb.toString();
	}

	@Override
	public void revert() {
		if (target.isSaved()) {
			markLocalSaved();
		} else {
			markLocalUnsaved();
		}
	}

	@Override
	protected boolean shouldNotify() {
		return false;
	}

	@Override
	public byte[] getBody() {
		try {
			JSONObject params = new JSONObject();
			params.put("auth", AccountSingleton.getInstance().getJwt());
			if (target.getKind() == 3) {
				params.put("post_id", Integer.parseInt(target.get_id()));
			} else if (target.getKind() == 1) {
				params.put("comment_id", Integer.parseInt(target.get_id()));
			} else {
				throw new RuntimeException("Unsupported kind: " + target.getKind());
			}
			params.put("save", !target.isSaved());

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
		// The same error text is used whichever way the toggle goes.
		return ResourceIdsOne.errorSaving;
	}

	/**
	 * Both helpers hit the same URI with the row id and a saved column of 1 or 0, then notify the
	 * posts URI so observing lists refresh.
	 */
	void markLocalSaved() {
		ContentValues values = new ContentValues();
		values.put(BaseColumns._ID, target.get_id());
		values.put("saved", 1);

		context.getContentResolver().update(LemmyProvider.UPDATE_SAVED_URI, values, null, null);
		context.getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
	}

	void markLocalUnsaved() {
		ContentValues values = new ContentValues();
		values.put(BaseColumns._ID, target.get_id());
		values.put("saved", 0);

		context.getContentResolver().update(LemmyProvider.UPDATE_SAVED_URI, values, null, null);
		context.getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
	}
}
