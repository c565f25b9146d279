// Stand-in for the ML Kit language-id artifact, which the package registry does not serve.
// Only the member that the app calls is here. The optimaize language-detector does the identifying
// with its built-in profiles; like ML Kit, the answer is a language code, or "und" when no language
// is certain enough.
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.common.base.Optional;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.i18n.LdLocale;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;

public class LanguageIdentifier {

    static final LanguageIdentifier INSTANCE = new LanguageIdentifier();

    static final String UNDETERMINED_LANGUAGE_TAG = "und";

    private LanguageDetector detector;

    private LanguageIdentifier() {
    }

    private synchronized LanguageDetector detector() throws java.io.IOException {
        if (detector == null) {
            detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                    .withProfiles(new LanguageProfileReader().readAllBuiltIn())
                    .build();
        }
        return detector;
    }

    public Task<String> identifyLanguage(String text) {
        try {
            Optional<LdLocale> locale = detector().detect(
                    CommonTextObjectFactories.forDetectingShortCleanText().forText(text));
            return Tasks.forResult(locale.isPresent() ? locale.get().getLanguage() : UNDETERMINED_LANGUAGE_TAG);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
