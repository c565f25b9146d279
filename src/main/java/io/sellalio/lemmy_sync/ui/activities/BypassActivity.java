/*
 * Hosts BypassDomainsFragment inside a fragment host layout that a PlayerHolderImpl attaches. The
 * helper is created in setupLayout and is forwarded onResume and onDestroy, so it must exist
 * before those run.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.FragmentUtils;

import app.image.ViewIds;
import app.image.AppResourceIdsM;

import app.ui.domains.BypassDomainsFragment;

import playerview.PlayerHolder;
import playerview.PlayerHolderImpl;

public class BypassActivity extends LegacyActivity {
    protected PlayerHolder dragHelper;

    public static Intent createIntent(Context context) {
        return new Intent(context, BypassActivity.class);
    }

    @Override
    protected void setupLayout() {
        this.dragHelper = new PlayerHolderImpl();
        this.dragHelper.attach(this, AppResourceIdsM.fragmentHostLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentUtils.replaceFragment(this, BypassDomainsFragment.newInstance(), ViewIds.contentFrame);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.dragHelper.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.dragHelper.onResume(this);
    }

}
