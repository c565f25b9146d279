/*
 * Lets the signed-in account switch to another server instance through a text input sheet.
 * onInputReady fills the field with the instance that AccountSingleton currently holds, and
 * getPrimarySuggestions supplies a fixed list of host names for completion. onSubmitSingle applies
 * the entered host. It rewrites the session, writes the new instance to the account's stored row,
 * resets the singletons and restarts the main activity, in that order.
 */
package app.dialog;

import android.content.ContentValues;

import app.image.R;
import app.support.SingletonReset;
import app.ui.common.ToastUtils;
import app.ui.sheet.InputSheetFragment;
import app.util.ActivityNavigator;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

public class InstanceListSheet extends InputSheetFragment {
    @Override
    public int getTitle() {
        return R.string.lemmy_sheet_login_instance;
    }

    @Override
    public int getPrimaryActionLabel() {
        return R.string.lemmy_instance_submit;
    }

    @Override
    public int getPrimaryHintResId() {
        return 0;
    }

    @Override
    public void onInputReady() {
        // Pre-filled, so submitting without edits keeps the current instance.
        setPrimaryText(AccountSingleton.getInstance().getLemmyInstance());
    }

    @Override
    public String[] getPrimarySuggestions() {
        // A new array is built on every call; the entries are bare host names without a scheme.
        return new String[]{
                "lemmy.world",
                "lemmy.ml",
                "beehaw.org",
                "feddit.de",
                "feddit.uk",
                "sh.itjust.works",
                "www.hexbear.net",
                "lemmy.ca",
                "lemm.ee",
                "lemmy.one",
                "lemmy.fmhy.ml",
                "lemmy.dbzer0.com",
                "lemmy.blahaj.zone",
                "lemmygrad.ml",
                "programming.dev",
                "discuss.tchncs.de",
                "sopuli.xyz",
                "lemmy.sdf.org",
                "vlemmy.net",
                "midwest.social",
                "aussie.zone",
                "startrek.website",
                "infosec.pub",
                "feddit.uk",
                "dormi.zone",
                "feddit.it",
                "pawb.social",
                "feddit.nl",
                "burggit.moe",
                "slrpnk.net",
                "lemmy.nz",
                "feddit.dk",
                "delraymisfitsboard.com",
                "reddthat.com",
                "mander.xyz",
                "feddit.cl",
                "lemmy.zip",
                "lemmy.pt",
                "dataterm.digital",
                "lemmy.eco.br",
                "szmer.info",
                "latte.isnot.coffee",
                "monyet.cc",
                "exploding-heads.com",
                "waveform.social",
                "lemmy.tedomum.net",
                "enterprise.lemmy.ml",
                "pathofexile-discuss.com",
                "iusearchlinux.fyi",
                "yiffit.net",
                "ttrpg.network",
                "lemmyrs.org",
                "sub.wetshaving.social",
                "monero.town",
                "bakchodi.org",
                "geddit.social"

        };
    }

    @Override
    public void onSubmitSingle(String text) {
        // The toast comes before any state changes, so it appears even if a later step throws.
        ToastUtils.showToast(R.string.lemmy_instance_update);
        // Rebuilds the session from its current values and replaces only the instance with the
        // submitted text, which is used exactly as typed.
        AccountSingleton.getInstance().updateSession(AccountSingleton.getInstance().getId(), AccountSingleton.getInstance().getName(), AccountSingleton.getInstance().getTitle(), AccountSingleton.getInstance().getJwt(), text, AccountSingleton.getInstance().getActorId(), true);
        ContentValues values = new ContentValues();
        // The values hold the account id and the new instance; selection and selection arguments
        // are null, so the provider decides which rows change.
        values.put("account_id", AccountSingleton.getInstance().getId());
        values.put("account_instance", text);
        getActivity().getContentResolver().update(LemmyProvider.ACCOUNTS_URI, values, null, null);
        // Reset and restart come last, so the new session and the stored row are already written
        // when the main activity starts again.
        SingletonReset.resetAll(true);
        ActivityNavigator.startMainActivity(getActivity());
    }
}
