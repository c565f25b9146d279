package app.api;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

/**
 * The signed-in person that SiteRequest reads from /api/v3/site: ids, names, and the account
 * settings that LoginDialog stores for the new account.
 */
public class AccountInfo {

    public SettingsSingleton.Settings.Account account;
    public String name;
    public String displayName;
    public int id;
    public String actorId;
}
