package io.sellalio.lemmy_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.FragmentUtils;

import app.filters.FilterListFragment;

import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.image.ViewIds;

import app.ui.common.ToastUtils;

import playerview.PlayerHolder;
import playerview.PlayerHolderImpl;

public class FilterActivity extends LegacyActivity {
    /**
     * DEFAULT_MODE (-1) means no mode was supplied; callers should build intents through
     * intentForMode.
     */
    public static String EXTRA_MODE = "mode";
    public static int DEFAULT_MODE = -1;
    protected PlayerHolder dragHelper;

    public static Intent intentForMode(Context context, int mode) {
        Intent intent = new Intent(context, FilterActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        return intent;
    }

    @Override
    protected void setupLayout() {
        // dragHelper is only assigned here, and onResume and onDestroy dereference it.
        this.dragHelper = new PlayerHolderImpl();
        this.dragHelper.attach(this, AppResourceIdsM.fragmentHostLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing mode extra reads as DEFAULT_MODE, which shows the invalid-mode toast and
        // finishes.
        int mode = getIntent().getIntExtra(EXTRA_MODE, DEFAULT_MODE);
        if (mode == DEFAULT_MODE) {
            ToastUtils.showToast(ResourceIdsOne.invalidFilterMode);
            finish();
        }
        // Only on first creation; on restore the existing list fragment is kept.
        if (savedInstanceState == null) {
            FragmentUtils.replaceFragment(this, FilterListFragment.newInstance(mode), ViewIds.contentFrame);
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
