/*
 * Shows a user profile inside a bottom sheet by nesting a profile fragment in the sheet's layout.
 * It also offers a static way to remove an actor sheet that is already on screen, which
 * BaseSheetFragment.onCreate calls whenever any other sheet type is created.
 */
package app.summary;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import app.profile.UserProfileFragment;
import app.util.ContextUtils;

public class ActorSheetFragment extends BaseSheetFragment {

  @Override
  public int getLayoutResId() {
    return AppResourceIdsM.sheet_actor;
  }

  @Override
  public void onViewCreated(
      View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The profile fragment goes into the child fragment manager, so it lives and dies with this
    // sheet. getActor() is set only if the launch arguments carried the actor key; otherwise null
    // is passed on.
    getChildFragmentManager()
        .beginTransaction()
        .replace(ViewIds.fragment_container,
            UserProfileFragment.newInstance(
                getActor(),
                false
            )
        )
        .commit();
  }

  /**
   * Looks the sheet up by its simple class name, which is the tag SheetLauncher.show uses, and
   * removes it only if the tagged fragment really is this type. A null manager means there is
   * nothing to do.
   */
  public static void dismissExisting(Context context) {
    FragmentManager fm = ContextUtils.getFragmentManager(context);
    if (fm != null) {
      Fragment f =
          fm.findFragmentByTag(ActorSheetFragment.class.getSimpleName());
      if (f instanceof ActorSheetFragment) {
        fm.beginTransaction()
            .remove(f)
            .commit();
      }
    }
  }
}
