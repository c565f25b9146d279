/*
 * Toggles the deleted state of a post or comment on the Lemmy server, and updates the local
 * content provider first so lists change at once. The target's deleted flag decides the direction:
 * false means delete and true means restore. The body, the success and error messages, the
 * constructor and revert all branch on that flag the same way. Kind 3 maps to the post endpoint
 * and post_id, kind 1 to the comment endpoint and comment_id, and any other kind throws. Local
 * writes go through the content resolver, followed by a change notification on the posts URI.
 */
package app.api.request;

import android.content.ContentValues;
import android.provider.BaseColumns;

import app.db.entity.Thing;
import app.image.ResourceIdsOne;
import app.network.NotifyingRequest;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteRequest extends NotifyingRequest {
	private final Thing target;

	public DeleteRequest(Thing target) {
		super(buildDeleteUrl(target), null, null);

		this.target = target;
		// Example: for a visible comment (isDeleted false) this marks it deleted locally, and
		// getBody later sends deleted true.
		if (!target.isDeleted()) {
			markLocalDeleted();
		} else {
			markLocalRestored();
		}
	}
	public static String buildDeleteUrl(Thing target) {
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

		sb.append("/delete");

		return sb.toString();
	}

	@Override
	protected boolean shouldNotify() {
		return false;
	}

	@Override
	public void revert() {
		if (!target.isDeleted()) {
			markLocalRestored();
		} else {
			markLocalDeleted();
		}
	}

	@Override
	public byte[] getBody() {
		try {
			JSONObject params = new JSONObject();
			params.put("auth", AccountSingleton.getInstance().getJwt());
			if (target.getKind() == 3) {
				// get_id must be a decimal integer string; parseInt otherwise throws
				// NumberFormatException, which the JSONException handler does not catch.
				params.put("post_id", Integer.parseInt(target.get_id()));
			} else if (target.getKind() == 1) {
				params.put("comment_id", Integer.parseInt(target.get_id()));
			} else {
				throw new RuntimeException("Unsupported kind: " + target.getKind());
			}
			params.put("deleted", !target.isDeleted());

			return params.toString().getBytes();
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public int getSuccessMessage() {
		if (!target.isDeleted()) {
			return ResourceIdsOne.deleted;
		}
		return ResourceIdsOne.restored;
	}

	@Override
	public int getErrorMessage() {
		if (target.getKind() == 3) {
			if (target.isDeleted()) {
				return ResourceIdsOne.errorRestoringPost;
			}
			return ResourceIdsOne.errorDeletingPost;
		} else if (target.getKind() == 1) {
			if (target.isDeleted()) {
				return ResourceIdsOne.errorRestoringComment;
			}
			return ResourceIdsOne.errorDeletingComment;
		} else {
			throw new RuntimeException("Unsupported kind: " + target.getKind());
		}
	}

	/**
	 * Only the row id is sent, since the URI itself selects the deleted-state update, and the
	 * notify on the posts URI lets observers reload.
	 */
	void markLocalDeleted() {
		ContentValues values = new ContentValues();
		values.put(BaseColumns._ID, target.get_id());

		context.getContentResolver().update(LemmyProvider.UPDATE_DELETED_URI, values, null, null);
		context.getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
	}

	void markLocalRestored() {
		ContentValues values = new ContentValues();
		values.put(BaseColumns._ID, target.get_id());

		context.getContentResolver().update(LemmyProvider.UPDATE_UNDELETED_URI, values, null, null);
		context.getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
	}
}
