// Stand-in for the ML Kit translate artifact, which the package registry does not serve.
// Only the members that the app calls are here. No translation model can be downloaded, so a
// translation between two languages fails; text whose source and target language are the same
// comes back unchanged, as it needs no model.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.common.model.DownloadConditions;

public class Translator {

    private final TranslatorOptions options;

    Translator(TranslatorOptions options) {
        this.options = options;
    }

    private boolean needsModel() {
        return !options.getSourceLanguage().equals(options.getTargetLanguage());
    }

    public Task<Void> downloadModelIfNeeded(DownloadConditions conditions) {
        if (needsModel()) {
            return Tasks.forException(modelUnavailable());
        }
        return Tasks.forResult(null);
    }

    public Task<String> translate(String text) {
        if (needsModel()) {
            return Tasks.forException(modelUnavailable());
        }
        return Tasks.forResult(text);
    }

    private MlKitException modelUnavailable() {
        return new MlKitException("No translation model for " + options.getSourceLanguage() + " to "
                + options.getTargetLanguage() + " can be downloaded", MlKitException.UNAVAILABLE);
    }
}
