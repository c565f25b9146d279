/*
 * Submits a new comment, a reply or an edit to the Lemmy comment endpoint, then writes the comment
 * the server returns into the local provider. The constructor saves a draft for new comments and
 * replies, sets a retry policy and shows a submitting toast. parseNetworkResponse stores the
 * result and drops the draft, and deliverResponse shows a success toast. On a network or parse
 * failure, a notification appears whose Retry action broadcasts every constructor argument back
 * with retry set, so the request can be rebuilt.
 */
package app.api.request;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.db.entity.Thing;
import app.drafts.DraftManager;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.network.AbstractLemmyRequest;
import app.parse.ContentParser;
import app.parse.ListValues;
import app.reddit.network.LemmyRetryPolicy;
import app.ui.common.ToastUtils;
import app.util.AppIconHelper;
import app.util.NotificationChannels;
import app.util2.LogUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.receiver.SubmitCommentBroadcastReceiver;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

// type: 0 comment, 1 reply, 2 message, 3 edit comment
public class SubmitCommentRequest extends AbstractLemmyRequest {
	private final Thing post;
	private final Thing comment;
	private final String content;
	private final int kind;
	private final boolean isRetry;
	/**
	 * Identifies the comment list rows to update; when it is empty, new comments and replies are
	 * not inserted locally.
	 */
	private final String cursorId;

	public SubmitCommentRequest(Context context, String cursorId, Thing parentPost,
								Thing commentPost, String inputText, int type, boolean isRetry) {
		// Only an edit (type 3) uses PUT; new comments and replies POST to the same URL.
		super(context, type == 3 ? Method.PUT : Method.POST, buildUrl(type), null, null);
		this.cursorId = cursorId;
		this.kind = type;
		this.isRetry = isRetry;
		post = parentPost;
		comment = commentPost;
		content = inputText;

		// Drafts are kept only for new comments and replies, not edits, and are removed in
		// parseNetworkResponse after a successful parse.
		if (type == 0 || type == 1) {
			DraftManager.addDraft(context, inputText);
		}

		setRetryPolicy(new LemmyRetryPolicy());
		ToastUtils.showToast(ResourceIdsOne.submitting);
	}

	private static String buildUrl(int type) {
		StringBuilder sb = new StringBuilder();

		sb.append("https://");
		sb.append(AccountSingleton.getInstance().getLemmyInstance());
		sb.append("/api/v3/");

		// Types 0, 1 and 3 all share the /comment path; any other type, including 2, throws here
		// during construction.
		if (type != 0 && type != 1 && type != 3) {
			throw new RuntimeException("Unsupported kind: " + type);
		}

		sb.append("comment");

		return sb.toString();
	}

	@Override
	public void deliverResponse(Object response) {
		notifySuccess((Void) response);
	}

	/**
	 * Picks one of four toasts from edit versus new and first attempt versus retry, then passes
	 * the null result to the listener, if there is one.
	 */
	public void notifySuccess(Void response) {
		if (kind == 3) {
			if (!isRetry) {
				ToastUtils.showToast(ResourceIdsOne.commentEdited);
			} else {
				ToastUtils.showToast(ResourceIdsOne.commentEditedOnRetry);
			}
		} else {
			if (!isRetry) {
				ToastUtils.showToast(ResourceIdsOne.commentSubmitted);
			} else {
				ToastUtils.showToast(ResourceIdsOne.commentSubmittedOnRetry);
			}
		}

		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	public byte[] getBody() {
		try {
			JSONObject params = new JSONObject();
			params.put("auth", AccountSingleton.getInstance().getJwt());
			if (kind == 0 || kind == 1) {
				params.put("content", content);
				int postId = Integer.parseInt(post.get_id());
				params.put("post_id", postId);
				if (kind == 1) {
					params.put("parent_id", Integer.parseInt(comment.get_id()));
				} else {
					// JSONObject.put removes the key for a null parent_id, and likewise for the
					// null language_id and form_id, so a top-level comment sends only auth,
					// content and post_id.
					params.put("parent_id", null);
				}
				params.put("language_id", null);
				params.put("form_id", null);
			} else if (kind == 3) {
				params.put("content", content);
				params.put("comment_id", Integer.parseInt(comment.get_id()));
				params.put("language_id", null);
				params.put("form_id", null);
			} else throw new RuntimeException("Unsupported type: " + kind);
			return params.toString().getBytes();
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public String getBodyContentType() {
		return "application/json";
	}

	public void showErrorNotification(String message, boolean showRetry) {
		int smallIcon = AppIconHelper.getDefaultIconRes();

		String contentTitle = "Error submitting";
		if (kind == 0 || kind == 1) {
			contentTitle += " comment";
		} else if (kind == 2) {
			contentTitle += " message";
		} else if (kind == 3) {
			contentTitle = "Error editing comment";
		}

		// The current time cut down to an int serves as both the notification id and the
		// PendingIntent request code, so each error gets its own notification and its own retry
		// intent.
		int requestId = (int) System.currentTimeMillis();

		androidx.core.app.NotificationCompat.Builder b = new androidx.core.app.NotificationCompat.Builder(context);
		b.setSmallIcon(smallIcon);
		b.setWhen(System.currentTimeMillis());
		b.setContentTitle(contentTitle);
		b.setTicker(contentTitle);
		b.setContentText(message);
		b.setChannelId(NotificationChannels.getPassiveChannelId());

		if (showRetry) {
			// The extras carry all constructor arguments with retry forced to true, which lets the
			// receiver rebuild the request and show the on-retry success toast.
			Intent retryIntent = new Intent(context, SubmitCommentBroadcastReceiver.class);
			retryIntent.putExtra("cursorId", cursorId);
			retryIntent.putExtra("parentPost", post);
			retryIntent.putExtra("commentPost", comment);
			retryIntent.putExtra("inputText", content);
			retryIntent.putExtra("type", kind);
			retryIntent.putExtra("retry", true);
			retryIntent.putExtra("request_id", requestId);

			final String retryLabel = "Retry";

			PendingIntent retryPIntent = PendingIntent
					.getBroadcast(context, requestId, retryIntent, 335544320);
			b.addAction(ResourceIds.retryIcon, retryLabel, retryPIntent);
		}

		Notification notification = b.build();

		int defaults = notification.defaults;
		defaults |= 1;
		defaults |= Notification.DEFAULT_SOUND;

		notification.defaults = defaults;
		notification.ledARGB = -39424;
		notification.ledOnMS = 250;
		notification.ledOffMS = 1000;

		int flags = notification.flags;
		flags |= 1;
		flags |= 16;

		notification.flags = flags;

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(requestId, notification);
	}

	@Override
	public VolleyError parseNetworkError(VolleyError volleyError) {
		super.parseNetworkError(volleyError);
		// A missing networkResponse throws inside the try, is logged, and falls through to the
		// generic connection message.
		try {
			if (StringUtils.containsIgnoreCase(new String(volleyError.networkResponse.data),
					"language_not_allowed")) {
				// The language error returns early so only one notification is shown; both paths
				// offer Retry.
				showErrorNotification("Error: language not allowed", true);
				return super.parseNetworkError(volleyError);
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		showErrorNotification("Could not connect to Lemmy", true);
		return super.parseNetworkError(volleyError);
	}

	@Override
	public Response parseNetworkResponse(NetworkResponse response) {
		LogUtils.logDebug("RESPONSE: " + new String(response.data));
		try {
			JSONObject result = new JSONObject(new String(response.data));
			// A new top-level comment is built at list position 1, after the list-time update for
			// cursorId runs with arguments 0 and 1.
			if (kind == 0 && post != null && !TextUtils.isEmpty(cursorId)) {
				result = result.getJSONObject("comment_view");
				ContentValues map = ContentParser.toCommentValues(result);
				// new_comment is forced to 0 for the user's own comment, replacing whatever the
				// parser produced.
				map.remove("new_comment");
				map.put("new_comment", Integer.valueOf(0));

				ArrayList<ContentValues> lv = new ArrayList<>();
				lv.add(map);

				// Write to db
				final ContentValues[] cvArr = ListValues
						.buildListRows(lv, cursorId, 1);
				context.getContentResolver().update(LemmyProvider.UPDATE_COMMENTS_LIST_TIME_URI,
						null, null, new String[]{cursorId, "0", "1"});
				// Update values
				LogUtils.logDebug("Inserted: " + context.getContentResolver()
						.bulkInsert(LemmyProvider.MULTIPLE_POSTS_URI, cvArr));
				context.getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
			}
			// A reply goes one position below its parent comment: a parent at lists time 5 gives a
			// row at 6, and the update runs with arguments 5 and 1.
			if (kind == 1 && post != null && !TextUtils.isEmpty(cursorId)) {
				result = result.getJSONObject("comment_view");
				LogUtils.logDebug("Inserting reply...");
				LogUtils.logDebug("Parent time: " + post.getListsTime());
				ContentValues map = ContentParser.toCommentValues(result);
				map.remove("new_comment");
				map.put("new_comment", Integer.valueOf(0));

				ArrayList<ContentValues> lv = new ArrayList<>();
				lv.add(map);

				// Write to db
				final ContentValues[] cvArr = ListValues
						.buildListRows(lv, cursorId, comment.getListsTime() + 1);
				context.getContentResolver().update(LemmyProvider.UPDATE_COMMENTS_LIST_TIME_URI,
						null, null, new String[]{cursorId, Integer.toString(comment.getListsTime()), "1"});
				// Update values
				LogUtils.logDebug("Inserted: " + context.getContentResolver()
						.bulkInsert(LemmyProvider.MULTIPLE_POSTS_URI, cvArr));
				context.getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
			}
			// An edit updates the existing row matched by the comment id instead of inserting a
			// new row.
			if (kind == 3) {
				result = result.getJSONObject("comment_view");
				LogUtils.logDebug("Editing comment");
				ContentValues map = ContentParser.toCommentValues(result);
				map.remove("new_comment");
				map.put("new_comment", Integer.valueOf(0));

				ArrayList<ContentValues> lv = new ArrayList<>();
				lv.add(map);

				// Update the edited comment
				context.getContentResolver().update(LemmyProvider.BROAD_COMMENT_UPDATE_URI,
						lv.get(0), comment.get_id(), null);
				context.getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
			}

			// This runs for every kind, including new comments that were not stored locally
			// because their post or cursorId was missing.
			DraftManager.removeDraft(content);
			return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			LogUtils.logException(e);
			if (kind == 0 || kind == 1) {
				showErrorNotification("Error parsing comment", true);
			} else if (kind == 2) {
				showErrorNotification("Error parsing message", true);
			} else if (kind == 3) {
				showErrorNotification("Error parsing comment", true);
			}
			return Response.error(new ParseError(e));
		}
	}
}
