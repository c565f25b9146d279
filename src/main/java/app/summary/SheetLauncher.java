/*
 * Opens sheet fragments by class, at most one per class at a time, each tagged with its class's
 * simple name. Each showFor method checks its one value, packs it into a new bundle under the key
 * that BaseSheetFragment.onCreate reads back, and delegates to show. A null or empty value throws
 * to the caller, while failures inside show are caught, logged and reported with a toast.
 */
package app.summary;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.actor.Actor;
import app.db.entity.Thing;
import app.ui.common.ToastUtils;
import app.image.ResourceIdsOne;
import app.util2.LogUtils;

import org.apache.commons.lang3.StringUtils;

public
abstract class SheetLauncher {

  /**
   * These key getters are the shared contract with BaseSheetFragment.onCreate, so changing a key
   * changes which field a sheet fills.
   */
  public static
  String getActorKey() {
    return Actor.ACTOR_KEY;
  }

  public static
  String getPostIdKey() {
    return "post_id";
  }

  public static
  String getSubredditKey() {
    return "subreddit";
  }

  public static
  String getUrlKey() {
    return "url";
  }

  public static
  String getUserKey() {
    return "user";
  }

  /**
   * Nothing happens when fm is null or a fragment with this tag already exists, so repeated calls
   * do not stack copies. The class is instantiated through its no-argument constructor. A class
   * that is not a BaseSheetFragment, a missing required bundle, or a failing show all land in the
   * catch.
   */
  public static
  void show(Class c,
      FragmentManager fm, Bundle b) {
    String simpleName = c.getSimpleName();
    if (fm != null) {
      if (fm.findFragmentByTag(simpleName) == null) {
        try {
          BaseSheetFragment fragment =
              (BaseSheetFragment) c.newInstance();
          boolean requiresArguments =
              fragment.requiresArguments();
          if (requiresArguments && b == null) {
            throw new RuntimeException("Missing arguments: " + c);
          }
          if (b != null) {
            fragment.setArguments(b);
          }
          // ActorSheetFragment.dismissExisting relies on this simple-name tag to find an open
          // actor sheet.
          fragment.show(fm, simpleName);
        } catch (Exception e) {
          ToastUtils.showToast(ResourceIdsOne.sheet_open_failed);
          LogUtils.logException(e);
        }
      }
    }
  }

  public
  static
  void showWithoutArgs(
      Class c, FragmentManager fm)
  {
    SheetLauncher.show(
        c,
        fm,
        null);
  }

  public
  static
  void showForActor(
      Class c, FragmentManager fm,
      Actor actor)
  {
    // Unlike failures inside show, this check and the ones in the other showFor methods throw
    // straight to the caller.
    if (actor == null) {
      throw new RuntimeException("Missing actor: " + c);
    }
    Bundle args = new Bundle();
    // onCreate rebuilds the actor only if the bundle contains the actor key.
    actor.saveToBundle(args);
    SheetLauncher.show(c, fm, args);
  }
  public static
  void showForPostId(
      Class c, FragmentManager fm,
      String postId)
  {
    // StringUtils.isEmpty rejects both null and the empty string.
    if (StringUtils.isEmpty(
        postId)) {
      throw new RuntimeException("Missing post ID: " + c);
    }
    Bundle args = new Bundle();
    args.putString(getPostIdKey(), postId);
    show(c, fm, args);
  }

  public static
  void showForPost(
      Class c, FragmentManager fm,
      Thing post)
  {
    if (post == null) {
      throw new RuntimeException("Missing post: " + c);
    }
    Bundle args = new Bundle();
    // Stored under the literal "Post" key that onCreate reads back with getSerializable.
    args.putSerializable("Post", post);
    show(c, fm, args);
  }

  public static
  void showForSubreddit(
      Class c, FragmentManager fm,
      String subreddit)
  {
    if (StringUtils.isEmpty(
        subreddit)) {
      throw new RuntimeException("Missing subreddit: " + c);
    }
    Bundle args = new Bundle();
    args.putString(getSubredditKey(), subreddit);
    show(c, fm, args);
  }

  public static
  void showForUrl(
      Class c, FragmentManager fm,
      String url)
  {
    if (StringUtils.isEmpty(
        url)) {
      throw new RuntimeException("Missing URL: " + c);
    }
    Bundle args = new Bundle();
    args.putString(getUrlKey(), url);
    show(c, fm, args);
  }

  public static
  void showForUser(
      Class c, FragmentManager fm,
      String user)
  {
    if (StringUtils.isEmpty(
        user)) {
      throw new RuntimeException("Missing user: " + c);
    }
    Bundle args = new Bundle();
    args.putString(getUserKey(), user);
    show(c, fm, args);
  }
}
