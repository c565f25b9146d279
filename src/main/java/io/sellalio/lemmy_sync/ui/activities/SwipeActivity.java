/*
 * Shows the swipe layout for the URL passed in the "url" extra, offsetting its posts app bar
 * horizontally by 4 dp converted to pixels.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.os.Bundle;

import app.util.DensityUtils;

import io.sellalio.lemmy_sync.ui.views.app_bars.PostsAppBarLayout;

import org.apache.commons.lang3.StringUtils;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

public class SwipeActivity extends BaseMaterialActivity {

    /**
     * Filled in onCreate before super.onCreate is called, so it is already set during any
     * base-class setup that runs there.
     */
    protected String url;

    @Override protected void setupLayout() {
        setContentView(AppResourceIdsM.activitySwipe);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");

        StringUtils.isEmpty(url);

        super.onCreate(savedInstanceState);

        PostsAppBarLayout toolbar = findViewById(ViewIds.appBar);
        toolbar.scrollTo(DensityUtils.dpToPx(4), 0);

        if (true) {
            // Not implemented yet
            throw new RuntimeException("Not yet implemented");
        }
    }

    @Override public int getThemeResId() {
        return 2;
    }
}
