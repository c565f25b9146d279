/*
 * Builds a bottom-sheet list of translation target languages and passes the chosen one on to the
 * translate sheet. onListReady fills languageCodes with fixed two-letter codes and turns each one
 * into a labelled item whose tag holds the code. setCallback later reads that tag back, so the tag
 * must stay a String.
 */
package app.translate;

import app.image.R;
import app.summary.SheetLauncher;
import app.ui.sheet.BaseSheetFragment;
import app.util.TranslationUtils;

import java.util.ArrayList;

/**
 * Sheet that lists the languages a post can be translated into. Tapping an item opens
 * TranslatePostBottomSheet with getPost() and the chosen code.
 */
public class LanguageListFragment extends BaseSheetFragment {
    /**
     * A raw list filled only by onListReady; its entries are read back as Strings, so any other
     * element type would fail the cast in the loop below.
     */
    ArrayList languageCodes = new ArrayList();

    /**
     * Runs when an item is tapped. item.tag is cast to String, so this relies on onListReady
     * having set the tag. The sheet is then dismissed with state loss allowed, so the call does
     * not throw after the state has been saved.
     */
    @Override
    public void setCallback(SheetItem item) {
        SheetLauncher.show(TranslatePostBottomSheet.class, getFragmentManager(), TranslatePostBottomSheet.createArgs(getPost(), (String) item.tag));
        dismissAllowingStateLoss();
    }

    /**
     * Codes are appended in the order the sheet shows them, so reordering these lines reorders the
     * list the user sees.
     */
    @Override
    public void onListReady() {
        languageCodes.add("af");

        languageCodes.add("sq");

        languageCodes.add("ar");

        languageCodes.add("be");

        languageCodes.add("bg");

        languageCodes.add("bn");

        languageCodes.add("ca");

        languageCodes.add("zh");

        languageCodes.add("hr");

        languageCodes.add("cs");

        languageCodes.add("da");

        languageCodes.add("nl");

        languageCodes.add("en");

        languageCodes.add("eo");

        languageCodes.add("et");

        languageCodes.add("fi");

        languageCodes.add("fr");

        languageCodes.add("gl");

        languageCodes.add("ka");

        languageCodes.add("de");

        languageCodes.add("el");

        languageCodes.add("gu");

        languageCodes.add("ht");

        languageCodes.add("he");

        languageCodes.add("hi");

        languageCodes.add("hu");

        languageCodes.add("is");

        languageCodes.add("id");

        languageCodes.add("ga");

        languageCodes.add("it");

        languageCodes.add("ja");

        languageCodes.add("kn");

        languageCodes.add("ko");

        languageCodes.add("lt");

        languageCodes.add("lv");

        languageCodes.add("mk");

        languageCodes.add("mr");

        languageCodes.add("ms");

        languageCodes.add("mt");

        languageCodes.add("no");

        languageCodes.add("fa");

        languageCodes.add("pl");

        languageCodes.add("pt");

        languageCodes.add("ro");

        languageCodes.add("ru");

        languageCodes.add("sk");

        languageCodes.add("sl");

        languageCodes.add("es");

        languageCodes.add("sv");

        languageCodes.add("sw");

        languageCodes.add("tl");

        languageCodes.add("ta");

        languageCodes.add("te");

        languageCodes.add("th");

        languageCodes.add("tr");

        languageCodes.add("uk");

        languageCodes.add("ur");

        languageCodes.add("vi");

        languageCodes.add("cy");

        // The unchecked cast lets the raw list be walked as Strings.
        for (String languageCode : (ArrayList<String>) languageCodes) {
            // The visible label is the language name, while the tag keeps the raw code that
            // setCallback passes on.
            SheetItem item = new NoteItem(TranslationUtils.languageName(languageCode));
            item.tag = languageCode;
            addItem(item);
        }
    }

    @Override
    public int getTitle() {
        return R.string.languagesTitle;
    }
}
