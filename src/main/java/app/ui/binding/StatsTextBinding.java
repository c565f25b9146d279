/*
 * Binds five TextViews inside a LinearLayout root inflated from AppResourceIdsM.statsText. inflate
 * creates the root detached, adds it to parent on request, and hands it to bind. bind finds the
 * five texts in field order and returns a binding only when all of them exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import lookup.ViewFinder;

public final class StatsTextBinding {

  private final @NonNull LinearLayout rootView;

  public final @NonNull TextView firstText;

  public final @NonNull TextView secondText;

  public final @NonNull TextView thirdText;

  public final @NonNull TextView fourthText;

  public final @NonNull TextView fifthText;

  private StatsTextBinding(@NonNull LinearLayout rootView, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull TextView thirdText, @NonNull TextView fourthText,
      @NonNull TextView fifthText) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
  }

  public static @NonNull StatsTextBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still set to that text's id. For example, if only the fifth
    // is missing, four texts resolve and the message names ViewIds.fifthText.
    missingId: {
      id = ViewIds.firstText;
      TextView firstText = ViewFinder.findView(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ViewIds.secondText;
      TextView secondText = ViewFinder.findView(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = ViewIds.thirdText;
      TextView thirdText = ViewFinder.findView(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = ViewIds.fourthText;
      TextView fourthText = ViewFinder.findView(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = ViewIds.fifthText;
      TextView fifthText = ViewFinder.findView(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new StatsTextBinding((LinearLayout) rootView, firstText, secondText, thirdText,
          fourthText, fifthText);
    }
    // getResourceName turns the failing numeric id into a readable resource name for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static @NonNull StatsTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the root detached while still taking layout params from parent. A
    // null parent with attachToParent true fails at addView.
    View root = inflater.inflate(AppResourceIdsM.statsText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
