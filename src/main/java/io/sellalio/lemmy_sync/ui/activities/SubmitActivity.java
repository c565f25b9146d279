/*
 * Hosts a CreatePostFragment in submitContainer, either to edit a post given as the "Post" extra
 * or to create one for a community or from content shared by another app. onCreate sets the
 * toolbar for edit or new mode, derives a submit type and text from the intent, and adds the
 * fragment only on first creation. The toolbar button calls the fragment's submit(), while the
 * navigation button and Back ask canLeave() before finishing. Between onStart and onStop the
 * activity is registered on DefaultInstanceHolder's instance, where a DraftCheckedEvent finishes
 * it.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.actor.Actor;

import com.squareup.otto.Subscribe;

import app.support.DefaultInstanceHolder;

import drafts.DraftCheckedEvent;

import app.db.entity.Thing;

import app.fragments2.CreatePostFragment;

import app.util.ContextUtils;

import io.sellalio.lemmy_sync.sections.preferences.toolbar.PreferencesSmallSubredditToolbarView;
import io.sellalio.lemmy_sync.ui.views.core.MaterialYouToolbar;
import io.sellalio.lemmy_sync.ui.views.monet.ToolbarButton;

import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.image.ViewIds;

import app.ui.common.MonetColors;

/**
 * Lets the user create a new post or edit an existing one.
 */
public class SubmitActivity extends BaseMaterialActivity {

    /**
     * The "submit_type" extra (default 0), changed to 1 for shared plain text and 2 for a shared
     * image; here only 2 is tested, to flag the shared text as an image.
     */
    private int submitType;

    /**
     * True for intents built by startWithPost; it selects edit mode for both the toolbar and the
     * fragment.
     */
    private boolean hasPostExtra() {
        return this.getIntent() != null && this.getIntent().hasExtra("Post");
    }

    private void handleBack(View v) {
        Fragment submitFragment = getSupportFragmentManager().findFragmentById(ViewIds.submitContainer);

        // An empty container or a fragment of another type lets the activity finish at once.
        if (submitFragment instanceof CreatePostFragment && !((CreatePostFragment) submitFragment).canLeave()) {
            // Stay on this screen
        } else {
            finish();
        }
    }

    public static void startWithPost(Context context, Thing post) {
        Intent intent = new Intent(context, SubmitActivity.class);
        // onCreate reads this back with getSerializableExtra, so Thing must be Serializable.
        intent.putExtra("Post", post);
        context.startActivity(intent);
    }

    public static void startWithCommunity(Context context) {
        Intent intent = new Intent(context, SubmitActivity.class);
        // When no community is found the extra is omitted, and onCreate passes a null community to
        // the fragment.
        Actor community = ContextUtils.getCurrentPostView(context);
        if (community != null) intent.putExtra("community", community);
        context.startActivity(intent);
    }

    private void onSubmitClick(View v) {
        Fragment f = getSupportFragmentManager().findFragmentById(ViewIds.submitContainer);

        if (f != null && f instanceof CreatePostFragment) {
            ((CreatePostFragment) f).submit();
        }
    }

    @Override protected void setupLayout() {
        setContentView(AppResourceIdsM.activitySubmit);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MaterialYouToolbar toolbar = findViewById(ViewIds.toolbar);

        if (hasPostExtra()) {
            PreferencesSmallSubredditToolbarView titleView =
                    findViewById(ViewIds.smallSubredditToolbar);
            titleView.setTitle(ResourceIdsOne.editPostTitle);

            ToolbarButton tbb = toolbar.findViewById(ViewIds.toolbarButton);
            tbb.setText(ResourceIdsOne.editPostButton);
        } else {
            PreferencesSmallSubredditToolbarView titleView =
                    findViewById(ViewIds.smallSubredditToolbar);
            titleView.setTitle(ResourceIdsOne.newPostTitle);

            ToolbarButton tbb = toolbar.findViewById(ViewIds.toolbarButton);
            tbb.setText(ResourceIdsOne.newPostButton);
        }

        toolbar.setNavigationOnClickListener(this::handleBack);
        toolbar.findViewById(ViewIds.toolbarButton).setOnClickListener(this::onSubmitClick);

        getWindow().getDecorView().setBackgroundColor(MonetColors.getHighlightColor());

        // Check intents for the type of a submission
        this.submitType = getIntent().getIntExtra("submit_type", 0);
        Actor community = getIntent().hasExtra("community") ?
                (Actor) getIntent().getSerializableExtra("community") : null;

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        String textOverride = null;

        // Share intents override the extra: text/plain gives type 1 with the shared text, any
        // image/ type gives type 2 with the stream's string form, and other types change nothing.
        // Sharing image/png with a stream sets type 2, so the fragment's image flag becomes true.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                this.submitType = 1;
                textOverride = intent.getStringExtra(Intent.EXTRA_TEXT);
            } else if (type.startsWith("image/")) {
                this.submitType = 2;
                Object stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                textOverride = stream != null ? stream.toString() : null;
            }
        }

        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A "Post" extra takes priority over any community or shared content.
            CreatePostFragment submitFragment = hasPostExtra()
                    ? CreatePostFragment.newInstanceFromPost((Thing) getIntent().getSerializableExtra("Post"))
                    : CreatePostFragment.newInstance(community, textOverride, textOverride != null && submitType == 2);
            transaction.add(ViewIds.submitContainer, submitFragment);
            transaction.commit();
        }
    }

    /**
     * Only arrives while started, since registration spans onStart to onStop.
     */
    @Subscribe public void onDraftCheckedDismissed(DraftCheckedEvent event) {
        finish();
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        Fragment f = getSupportFragmentManager().findFragmentById(ViewIds.submitContainer);

        // Back with a CreatePostFragment in place is always consumed and finishes only when
        // canLeave() returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK && f instanceof CreatePostFragment) {
            if (((CreatePostFragment) f).canLeave()) {
                // Leave as normal
                finish();
            } else {
                // Stay on this screen
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override public void onStart() {
        super.onStart();

        DefaultInstanceHolder.getInstance().register(this);
    }

    @Override protected void onStop() {
        DefaultInstanceHolder.getInstance().unregister(this);
        super.onStop();
    }
}
