/*
 * Language picker whose entries carry BCP 47 language tags. A tap passes the tag to
 * AppCompatDelegate.setApplicationLocales, which sets the app's own locale, and then closes the
 * sheet.
 */
package app.dialog;

import app.image.ResourceIdsOne;
import app.ui.sheet.BaseSheetFragment;

public class LanguageFragment extends BaseSheetFragment {

    @Override
    public void setCallback(SheetItem item) {
        // Each tag must be a String; "en-GB" selects British English rather than plain "en".
        androidx.appcompat.app.AppCompatDelegate.setApplicationLocales(androidx.core.os.LocaleListCompat.forLanguageTags((String) item.getTag()));
        dismissSheet();
    }

    @Override
    public void onListReady() {
        addItem(new IconItem("Deutsch").withTag("de"));
        addItem(new IconItem("English").withTag("en"));
        addItem(new IconItem("English (United Kingdom)").withTag("en-GB"));
        addItem(new IconItem("Español").withTag("es"));
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.language;
    }
}
