/*
 * Hosts a web page fragment for a URL passed in the launching intent, and on first creation may
 * warn about conflicting link-handling settings with a themed dialog. createIntent builds the
 * intent, and onCreate adds the fragment only when there is no saved state. The back key first
 * lets the fragment step back through its own history before the activity finishes. The DragGuard
 * methods report that dragging is not allowed and that the screen is not visible to the user.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import app.fragments2.WebPageFragment;
import app.links.LinkClassifier;
import app.image.AppResourceIdsM;
import app.image.ViewIds;
import app.ui.common.ThemedDialogBuilder;
import app.util.BypassDomainsManager;
import app.util.FragmentUtils;
import video.DragGuard;

public class WebViewActivity extends BaseMaterialDragActivity implements DragGuard {

    /**
     * Only the "url" extra is set here; the linker_error and external_error flags read in onCreate
     * must be added by the caller.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    public boolean allowsDrag() {
        return false;
    }

    @Override
    public boolean isVisibleToUser() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation because the fragment manager restores the existing fragment, so
        // the fragment is not added twice and the warning dialogs appear only on first launch.
        if (savedInstanceState == null) {
            String url = getIntent().getStringExtra("url");
            FragmentUtils.replaceFragment(this, WebPageFragment.newInstance(url), ViewIds.fragmentContainer);
            if (getIntent().getBooleanExtra("linker_error", false)) {
                ThemedDialogBuilder.createThemedDialogBuilder(getContextSelf())
                        .setTitle("We seem to have a slight problem here...")
                        .setMessage("Sync is set to open this type of link on a system level but you've also set Sync to open these links externally in-app.\n\nYou can either ignore this error message or let Sync fix this for you.")
                        .setPositiveButton("Fix", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Fix removes the host of the loaded URL from the bypass domain
                                // list; Ignore just closes the dialog.
                                String host = LinkClassifier.getHost2(url);
                                BypassDomainsManager.getInstance().removeDomain(host);
                            }
                        })
                        .setNegativeButton("Ignore", null)
                        .create().show();
            }
            if (getIntent().getBooleanExtra("external_error", false)) {
                ThemedDialogBuilder.createThemedDialogBuilder(getContextSelf())
                        .setTitle("We seem to have a slight problem here...")
                        .setMessage("Sync is set to open this type of link on a system level but you've also set Sync to open all links externally...\n\nTo stop an infinite loop Sync will handle this link.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Checks the event's own key code. If the fragment reports it went back in its history,
        // the key is consumed there; otherwise, including when no fragment is found, the inherited
        // finishing flag is set and the activity closes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            WebPageFragment webPageFragment = (WebPageFragment) findTypedFragment(WebPageFragment.class, ViewIds.fragmentContainer);
            if (webPageFragment != null) {
                if (webPageFragment.goBackIfPossible()) {
                    return true;
                }
            }
            finishing = true;
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns the web-view layout resource id.
     */
    @Override
    public int count() {
        return AppResourceIdsM.activityWebView;
    }
}
