/*
 * Base for settings screens with a live preview: onViewCreated finds the preview preference, and
 * refreshPreview rebuilds it and returns true so change listeners accept the new value. Calling
 * refreshPreview before onViewCreated would hit a null field.
 */
package app.ui.settings;

import android.os.Bundle;
import android.view.View;

import io.sellalio.lemmy_sync.ui.preferences.custom.ViewTypePreviewPreference;

import app.settings2.BasePreferencesFragment;

public class PreviewPreferencesFragment extends BasePreferencesFragment {
    private ViewTypePreviewPreference viewTypePreview;

    protected boolean refreshPreview() {
        viewTypePreview.rebuildPreview();
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewTypePreview = (ViewTypePreviewPreference) this.findPreference(ViewTypePreviewPreference.defaultKey);
    }
}
