// Stand-in for the ML Kit translate artifact, which the package registry does not serve.
// Only the members that the app calls are here. Translation models can't be had, so only a
// translation between the same language can run (see Translator).
package com.google.mlkit.nl.translate;

public final class Translation {

    private Translation() {
    }

    public static Translator getClient(TranslatorOptions options) {
        return new Translator(options);
    }
}
