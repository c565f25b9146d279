/*
 * Sends the account's profile and display settings to the Lemmy instance with a PUT, then posts a
 * UserSettingsSavedEvent once the response is delivered. The settings object is captured at
 * construction but only read when getBody runs. The constructor makes no local change, so revert
 * has nothing to undo.
 */
package app.api.request;

import app.support.DefaultInstanceHolder;
import app.event.UserSettingsSavedEvent;
import app.image.ResourceIdsOne;
import app.network.NotifyingRequest;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveUserSettingsRequest extends NotifyingRequest {
	final SettingsSingleton.Settings.Account settings;

	public SaveUserSettingsRequest(SettingsSingleton.Settings.Account settings) {
		super(Method.PUT, buildSaveSettingsUrl(),
				null, null);

		this.settings = settings;
	}
	public static String buildSaveSettingsUrl() {
		return "https://" + AccountSingleton.getInstance().getLemmyInstance()
				+ "/api/v3/user/save_user_settings";
	}

	@Override
	public void revert() {

	}

	@Override
	public byte[] getBody() {
		try {
			JSONObject params = new JSONObject();
			params.put("auth", AccountSingleton.getInstance().getJwt());
			// Null or empty text fields are sent as empty strings rather than dropped, because a
			// null value would make JSONObject.put remove the key.
			params.put("display_name",
					StringUtils.isEmpty(settings.displayName) ? "" : settings.displayName);
			params.put("email", StringUtils.isEmpty(settings.email) ? "" : settings.email);
			params.put("matrix_user_id", StringUtils.isEmpty(settings.matrix) ? "" : settings.matrix);
			params.put("bio", StringUtils.isEmpty(settings.bio) ? "" : settings.bio);
			params.put("avatar", StringUtils.isEmpty(settings.avatar) ? "" : settings.avatar);
			// Spaces are stripped from the sort name, so "Top Day" becomes "TopDay";
			// defaultSortType must not be null.
			params.put("default_sort_type", settings.defaultSortType.replaceAll(" ", ""));
			params.put("show_nsfw", settings.showNsfw);
			params.put("show_scores", settings.showScores);
			params.put("show_read_posts", settings.showReadPosts);
			params.put("show_avatars", settings.showAvatars);
			params.put("show_bot_accounts", settings.showBotAccounts);
			params.put("bot_account", settings.botAccount);
			params.put("send_notifications_to_email", settings.sendNotificationsToEmail);
			return params.toString().getBytes();
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public int getSuccessMessage() {
		return ResourceIdsOne.settingsSaved;
	}

	@Override
	public int getErrorMessage() {
		return ResourceIdsOne.errorSaving;
	}

	@Override
	public void onResponseDelivered() {
		DefaultInstanceHolder.getInstance().post(new UserSettingsSavedEvent());
	}
}
