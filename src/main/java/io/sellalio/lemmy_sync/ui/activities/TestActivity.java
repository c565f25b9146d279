/*
 * Hosts a TabbedCommentsFragment in testContainer of the layout set in setupLayout, creating it
 * once and reusing the restored instance after recreation.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.os.Bundle;
import android.view.View;

import app.fragments2.TabbedCommentsFragment;

import java.util.ArrayList;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

public class TestActivity extends BaseActivity {

    private static void onItemClick(View button) {
    }

    @Override protected void setupLayout() {
        setContentView(AppResourceIdsM.activityTest);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TabbedCommentsFragment commentsFragment = null;

        // After recreation the fragment manager has already restored the fragment, so it is only
        // looked up; adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            // Add the comments fragment
            commentsFragment = new TabbedCommentsFragment();

            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.testContainer, commentsFragment)
                    .commit();
        } else {
            // findFragmentById returns null when the container is empty, and the cast passes null
            // through.
            commentsFragment = (TabbedCommentsFragment) getSupportFragmentManager().findFragmentById(ViewIds.testContainer);
        }

        ArrayList commentIds = new ArrayList();
        commentIds.add("tceqsa");
        commentIds.add("tc26kv");
        commentIds.add("tceqsa");
        commentIds.add("tc2ny2");
        commentIds.add("tbt6h1");
        commentIds.add("tbnfjk");
        commentIds.add("tceqsa");
        commentIds.add("tc26kv");
        commentIds.add("tceqsa");
        commentIds.add("tc2ny2");
        commentIds.add("tbt6h1");
        commentIds.add("tbnfjk");

        findViewById(ViewIds.testButton).setOnClickListener(TestActivity::onItemClick);
    }
}
