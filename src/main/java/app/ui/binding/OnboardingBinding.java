/*
 * Binds back and next buttons, a container and a ViewPager2 under an OnboardingRelativeLayout
 * root. Both inflate overloads end in bind on the newly inflated root, which resolves each view by
 * id and throws an exception naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import io.sellalio.lemmy_sync.ui.viewholders.onboarding.OnboardingRelativeLayout;
import io.sellalio.lemmy_sync.ui.views.onboarding.OnboardingBackButton;
import io.sellalio.lemmy_sync.ui.views.onboarding.OnboardingNextButton;
import lookup.ViewFinder;

public final class OnboardingBinding {

  private final @NonNull OnboardingRelativeLayout rootView;

  public final @NonNull OnboardingBackButton backButton;

  public final @NonNull FrameLayout container;

  public final @NonNull OnboardingNextButton nextButton;

  public final @NonNull ViewPager2 pager;

  private OnboardingBinding(@NonNull OnboardingRelativeLayout rootView,
      @NonNull OnboardingBackButton backButton, @NonNull FrameLayout container,
      @NonNull OnboardingNextButton nextButton, @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.container = container;
    this.nextButton = nextButton;
    this.pager = pager;
  }

  public @NonNull OnboardingRelativeLayout getRoot() {
    return rootView;
  }

  public static @NonNull OnboardingBinding bind(@NonNull View rootView) {
    int id;
    // The block exits at the first null lookup, with id left on that view's id. When all four
    // views are found, the constructor call below returns and the error path is never reached.
    missingId: {
      id = ViewIds.backButton;
      OnboardingBackButton backButton = ViewFinder.findView(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = ViewIds.onboardingContainer;
      FrameLayout container = ViewFinder.findView(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.nextButton;
      OnboardingNextButton nextButton = ViewFinder.findView(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = ViewIds.pager;
      ViewPager2 pager = ViewFinder.findView(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The inflated root must be an OnboardingRelativeLayout for this cast to succeed.
      return new OnboardingBinding((OnboardingRelativeLayout) rootView, backButton, container,
          nextButton, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * With no parent, the root takes no layout params from a container and is not attached; the
   * caller must add it.
   */
  public static @NonNull OnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static @NonNull OnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Attachment happens only through the explicit addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(AppResourceIdsM.onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
