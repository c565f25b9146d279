// Stand-in for the ML Kit language-id artifact, which the package registry does not serve.
// Only the member that the app calls is here; the identifying is handed on to the served
// optimaize language-detector (see LanguageIdentifier).
package com.google.mlkit.nl.languageid;

public final class LanguageIdentification {

    private LanguageIdentification() {
    }

    public static LanguageIdentifier getClient() {
        return LanguageIdentifier.INSTANCE;
    }
}
