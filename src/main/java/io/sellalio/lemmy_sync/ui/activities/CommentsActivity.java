/*
 * Opens a post's comments in a draggable activity. The intent builders store a serialized Thing,
 * or a post ID with comment, community name and NP flag. loadComments picks a CommentsFragment
 * factory from whichever extra is present, and shared text is first resolved through a network
 * request. Volume keys are turned into bus events when volume-key navigation is on. The background
 * variant moves its task behind others on first start.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import app.consent.ConsentManager;

import app.db.entity.Thing;

import app.drag.DragEvent;

import com.squareup.otto.Subscribe;

import app.fragments2.CommentsFragment;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

import app.model2.DurationHolder;
import app.model2.TimestampHolder;

import app.network.requests.ResolveObjectRequest;

import app.reddit.RedditRequestHelper;

import app.support.DefaultInstanceHolder;

import app.util.FragmentUtils;

import app.util2.ActivityTransparency;
import app.util2.BuildChecks;
import app.util2.LogUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

public class CommentsActivity extends BaseMaterialDragActivity {

    /**
     * The NP flag is stored as a boolean extra, and loadComments passes it through to
     * CommentsFragment.newInstanceWithSort.
     */
    public static Intent createCommentsIntent(Context context, String postId, String commentId, String subName, boolean np) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("POST_ID", postId);
        intent.putExtra("COMMENT_ID", commentId);
        intent.putExtra("SUB", subName);
        intent.putExtra("NP", np);
        LogUtils.logDebug("WAS NP: " + np);
        return intent;
    }

    public static Intent intentForPost(final Context context, final Thing post) {
        final Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("Post", post);
        return intent;
    }

    public static Intent intentForPostInBackground(final Context context, final Thing post) {
        final Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("Post", post);
        // setFlags replaces any existing flags. NEW_DOCUMENT plus MULTIPLE_TASK starts a separate
        // task, and the background_multi extra makes onCreate send that task to the back.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtra("background_multi", true);
        return intent;
    }

    public CommentsFragment getCommentsFragment() {
        // Looks up whatever fragment occupies mainContainer and returns it only when it is a
        // CommentsFragment, else null.
        if (getSupportFragmentManager().findFragmentById(ViewIds.mainContainer) instanceof CommentsFragment) {
            return (CommentsFragment) getSupportFragmentManager().findFragmentById(ViewIds.mainContainer);
        } else return null;
    }

    public void loadComments() {
        // Restricted builds load nothing, leaving the container empty.
        if (BuildChecks.isRestricted()) return;
        final String sort = SettingsSingleton.getSettings().commentSort;
        // Extras are checked in a fixed order: shared text first, then a Post object, then
        // POST_ID. An intent with none of them loads nothing.
        if (getIntent().hasExtra(Intent.EXTRA_TEXT)) {
            String shareText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
            RedditRequestHelper.addRequest(new ResolveObjectRequest(shareText, new Response.Listener<String>() {
                @Override
                public void onResponse(String newUrl) {
                    // Callbacks arrive after the request completes and do nothing when
                    // getContextSelf() returns null.
                    if (getContextSelf() == null) return;
                    FragmentUtils.replaceFragment(CommentsActivity.this, CommentsFragment.newInstanceWithSort(newUrl, null, null, sort, true, false, false), ViewIds.mainContainer);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getContextSelf() == null) return;
                    // A failed resolve closes the activity instead of leaving it without comments.
                    finish();
                }
            }));
        } else if (getIntent().hasExtra("Post")) {
            FragmentUtils.replaceFragment(this, CommentsFragment.newInstance((Thing) getIntent().getSerializableExtra("Post"), sort, true), ViewIds.mainContainer);
        } else if (getIntent().hasExtra("POST_ID")) {
            // A missing NP or continue_instance extra reads as false, and a missing COMMENT_ID or
            // SUB passes null.
            FragmentUtils.replaceFragment(this, CommentsFragment.newInstanceWithSort(getIntent().getStringExtra("POST_ID"), getIntent().getStringExtra("COMMENT_ID"),
                    getIntent().getStringExtra("SUB"), sort, true, getIntent().getBooleanExtra("NP", false), getIntent().getBooleanExtra("continue_instance", false)), ViewIds.mainContainer);
        }
    }

    @Override
    public boolean isVisibleToUser() {
        CommentsFragment comments = (CommentsFragment) findTypedFragment(CommentsFragment.class, ViewIds.mainContainer);
        if (comments != null) return comments.isVisibleToUser();
        else return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // With volume-key navigation on, both volume keys are consumed on press and release, so
        // the default volume handling does not run. A bus event is posted only on ACTION_DOWN.
        // Other keys, and all keys when the setting is off, use normal dispatch.
        if (SettingsSingleton.getSettings().volumeKeyNavigation) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Volume down posts a TimestampHolder and volume up posts a DurationHolder,
                    // each built from getCreationTime().
                    DefaultInstanceHolder.getInstance().post(new TimestampHolder(getCreationTime()));
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    DefaultInstanceHolder.getInstance().post(new DurationHolder(getCreationTime()));
                }
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked only on first creation; a recreated instance keeps its task position.
        if (savedInstanceState == null && getIntent().hasExtra("background_multi")) {
            moveTaskToBack(true);
        }
        if (savedInstanceState == null) {
            // Comments load and ConsentManager is created only on a fresh start. After recreation
            // the restored fragment is kept.
            loadComments();
            new ConsentManager(getHostActivity(), false);
        }
    }

    @Override
    public int count() {
        // Supplies the layout that BaseMaterialDragActivity.setupLayout attaches.
        return AppResourceIdsM.commentsLayout;
    }

    /**
     * Otto handler, called for each posted DragEvent while this object is registered on the bus;
     * it turns the window opaque.
     */
    @Subscribe
    public void startingDrag(DragEvent event) {
        ActivityTransparency.makeOpaque(this);
    }

}
