/*
 * Sends a block or unblock of a user or community to the account's Lemmy instance, and changes the
 * shared BlockedList at once, before the server answers. The constructor applies the local change,
 * and revert undoes it by calling the opposite list method. The block flag chosen at construction
 * drives the body, the success message and revert. The actor's kind picks the URL path, the id
 * field name and the error message.
 */
package app.api.request;

import app.actor.Actor;
import app.image.ResourceIdsOne;
import app.lists.BlockedList;
import app.network.NotifyingRequest;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockActorRequest extends NotifyingRequest {

	private final Actor actor;
	private final boolean block;

	/**
	 * The URL is built in the super call first, so an actor that is neither user nor community
	 * throws before any list change happens.
	 */
	public BlockActorRequest(final Actor actor, final boolean shouldBlock) {
		super(buildBlockUrl(actor), null, null);
		this.actor = actor;
		block = shouldBlock;

		if (shouldBlock) {
			addToBlockList();
		} else {
			removeFromBlockList();
		}
	}

	public static String buildBlockUrl(Actor actor) {
		StringBuilder sb = new StringBuilder();

		sb.append("https://");
		sb.append(AccountSingleton.getInstance().getLemmyInstance());
		sb.append("/api/v3");

		if (actor.isUser()) {
			sb.append("/user");
		} else if (actor.isCommunity()) {
			sb.append("/community");
		} else {
			throw new RuntimeException("Actor is not blockable");
		}

		sb.append("/block");

		return sb.toString();
	}

	@Override
	public void revert() {
		// Runs the inverse of the constructor: a block request removes the actor again, and an
		// unblock request adds it back.
		if (block) {
			removeFromBlockList();
		} else {
			addToBlockList();
		}
	}

	@Override
	public byte[] getBody() {
		try {
			JSONObject params = new JSONObject();
			params.put("auth", AccountSingleton.getInstance().getJwt());
			if (actor.isUser()) {
				params.put("person_id", actor.getRemoteId());
			} else if (actor.isCommunity()) {
				params.put("community_id", actor.getRemoteId());
			}
			params.put("block", block);

			return params.toString().getBytes();
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public int getSuccessMessage() {
		if (block) {
			return ResourceIdsOne.blocked;
		}
		return ResourceIdsOne.unblocked;
	}

	@Override
	public int getErrorMessage() {
		if (actor.isUser()) {
			return ResourceIdsOne.errorBlockingUser;
		} else if (actor.isCommunity()) {
			return ResourceIdsOne.errorBlockingCommunity;
		}
		throw new RuntimeException("Actor is not blockable");
	}

	void addToBlockList() {
		BlockedList.getInstance().block(actor);
	}

	void removeFromBlockList() {
		BlockedList.getInstance().unblock(actor);
	}
}
