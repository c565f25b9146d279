/*
 * Creates an empty .jpg file in the app's external Pictures directory and returns a FileProvider
 * content URI for it.
 */
package app.image2;

import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import io.sellalio.lemmy_sync.LemmyApplication;

import java.io.File;
import java.io.IOException;

public abstract class TempImageFiles {

    public static Uri createImageUri() throws IOException {
        File cache = LemmyApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // The time in milliseconds is the name prefix. createTempFile appends a unique part, so
        // two calls within the same millisecond still get different files.
        File imageFile = File.createTempFile(Long.toString(System.currentTimeMillis()), ".jpg", cache);

        // The authority must match a provider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(
                LemmyApplication.getAppContext(), 
                "io.sellalio.lemmy_sync.provider", 
                imageFile
        );
    }
}
