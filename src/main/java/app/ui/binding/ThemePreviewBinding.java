/*
 * Binds a FrameLayout root built from AppResourceIdsM.themePreview to two
 * SingleThemePreferencePreview children, one under the light id and one under the dark id. inflate
 * creates the tree detached, optionally adds it to the parent, and passes it to bind, which
 * returns a binding only when both children exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import io.sellalio.lemmy_sync.ui.views.preferences.SingleThemePreferencePreview;

public final class ThemePreviewBinding {
    private final FrameLayout rootView;
    public final SingleThemePreferencePreview themePreviewLight;
    public final SingleThemePreferencePreview themePreviewDark;

    private ThemePreviewBinding(FrameLayout rootView, SingleThemePreferencePreview themePreviewLight,
                                SingleThemePreferencePreview themePreviewDark) {
        this.rootView = rootView;
        this.themePreviewLight = themePreviewLight;
        this.themePreviewDark = themePreviewDark;
    }

    // Looks up every required child view; throws naming the first one that is missing.
    public static ThemePreviewBinding bind(View rootView) {
        // Both children have the same type, so a layout that swapped the two ids would still bind
        // without error, with themePreviewLight and themePreviewDark crossed.
        int viewId = ViewIds.themePreviewLight;
        SingleThemePreferencePreview themePreviewLight = ViewBindings.findChildViewById(rootView, viewId);
        if (themePreviewLight != null) {
            viewId = ViewIds.themePreviewDark;
            SingleThemePreferencePreview themePreviewDark = ViewBindings.findChildViewById(rootView, viewId);
            if (themePreviewDark != null) {
                return new ThemePreviewBinding(
                        (FrameLayout) rootView,
                        themePreviewLight,
                        themePreviewDark
                );
            }
        }

        // The light preview is checked first, so if both previews are missing the message names
        // ViewIds.themePreviewLight.
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: " + name);
    }

    public static ThemePreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout parameters here. The addView call below runs only when
        // attachToParent is true and then needs a non-null parent.
        View view = inflater.inflate(AppResourceIdsM.themePreview, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return ThemePreviewBinding.bind(view);
    }
}
