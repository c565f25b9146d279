// Stand-in for the ML Kit translate artifact, which the package registry does not serve.
// Only the constant that the app reads is here.
package com.google.mlkit.nl.translate;

public final class TranslateLanguage {

    public static final String ENGLISH = "en";

    private TranslateLanguage() {
    }
}
