/*
 * Imports theme settings from JSON text typed into an input sheet. When the JSON asks for the
 * system palette, devices below API level S are refused before anything is stored. Only keys
 * starting with "monet_" are written into SettingsSingleton, with the store call chosen by the
 * value's type. After a successful pass it reloads settings, posts a ThemeChangedEvent, reloads
 * the palette and broadcasts the change. Parse or store failures end in a failure toast, and the
 * sheet is dismissed on every path.
 */
package app.theme;

import android.os.Build;

import app.events.theme.ThemeChangedEvent;
import app.image.ResourceIdsOne;
import app.support.DefaultInstanceHolder;
import app.ui.common.MonetColors;
import app.ui.common.ToastUtils;
import app.ui.sheet.InputSheetFragment;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.receiver.MonetThemeReceiver;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class MonetThemeImporter extends InputSheetFragment {

    @Override
    public void onSubmitSingle(String data) {
        //region Parse the JSON

        try {
            JSONObject object = new JSONObject(data);
            // The early return dismisses on its own and skips the final dismiss at the bottom. No
            // key is stored in this case.
            if (object.has("monet_system") && object.getBoolean("monet_system") == true) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    ToastUtils.showToast(ResourceIdsOne.monetSystemUnsupported);
                    dismiss();
                    return;
                }

            }
            // Keys without the "monet_" prefix are only logged, never stored.
            for (Iterator<String> iter = object.keys(); iter.hasNext(); ) {
                String key = iter.next();

                Object v = object.get(key);
                if (key.startsWith("monet_")) {
                    // monet_color_intensity is always stored as the string form of its value,
                    // whatever its JSON type.
                    if (StringUtils.equalsAnyIgnoreCase(key, "monet_color_intensity")) {
                        SettingsSingleton.getInstance().putStringPref(key, v.toString());
                    } else if (StringUtils.containsIgnoreCase(key, "_color") && v instanceof Integer && ((Integer) v == 0)) {
                        SettingsSingleton.getInstance().removeKey(key);

                    } else if (v instanceof Integer) {
                        SettingsSingleton.getInstance().putIntPref(key, (Integer) v);
                    }

                    // Independent of the chain above, so a String value for monet_color_intensity
                    // is written by both branches with the same text.
                    if (v instanceof Boolean) {
                        SettingsSingleton.getInstance().putBooleanPref(key, (Boolean) v);
                    } else if (v instanceof Float) {
                        SettingsSingleton.getInstance().putFloatPref(key, (Float) v);
                    } else if (v instanceof String) {
                        SettingsSingleton.getInstance().putStringPref(key, (String) v);
                    }

                }
                LogUtils.logDebugTagged("THEME", key + " - " + object.get(key));
            }

            // Settings are reloaded before the event and palette refresh, so listeners see the
            // imported values.
            ToastUtils.showToast(ResourceIdsOne.themeImported);
            SettingsSingleton.getInstance().reload();
            DefaultInstanceHolder.getInstance().post(new ThemeChangedEvent());
            MonetColors.reloadPalette();
            MonetThemeReceiver.broadcastChange();

        } catch (Exception x) {
            // Keys written before the failing one stay stored, because there is no rollback.
            LogUtils.logException(x);
            ToastUtils.showToast(ResourceIdsOne.themeImportFailed);
        }


        dismiss();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.importThemeTitle;
    }

    @Override
    public int getPrimaryHintResId() {
        return ResourceIdsOne.importThemeHint;
    }

    @Override
    public int getLayoutResId() {
        return ResourceIdsOne.importTheme;
    }
}
