/*
 * Picks the folder for media downloads and manages related account-scoped preferences in the
 * MediaLocationSelectionBottomSheetFragment file. The folder URI lives under directory_media.
 * Per-image document URIs are stored under keys made of the prefix SAF_ plus the image URL.
 * Choosing a new folder, or calling clearAllMediaLocations, removes every SAF_ entry, so no
 * per-image URI from the previous folder survives. Arguments carry a title, subreddit and url;
 * once a folder is picked, onPickerFinished starts the download for that url.
 */
package app.ui.picker;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.image.ResourceIdsOne;

import app.util.SettingsHelper;

import io.sellalio.lemmy_sync.jobs.media.DownloadAlbumJob;
import io.sellalio.lemmy_sync.jobs.media.DownloadMediaJob;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MediaLocationPickerFragment extends DocumentTreePickerFragment {
    private String title;
    private String subreddit;
    private String url;

    public static void clearAllMediaLocations() {
        final SharedPreferences.Editor editor = SettingsHelper.getAccountPreferencesFor("MediaLocationSelectionBottomSheetFragment")
                .edit();

        // Removals are queued on the editor and committed by a single apply after the loop,
        // together with clearing directory_media.
        for(final Map.Entry<String, ?> entry : SettingsHelper.getAccountPreferencesFor("MediaLocationSelectionBottomSheetFragment").getAll().entrySet()) {
            final String key = entry.getKey();

            if(StringUtils.startsWith(key, getSafKeyPrefix())) {
                editor.remove(key);
            }
        }

        editor.remove("directory_media");

        editor.apply();
    }

    public static String getMediaDirectory() {
        return SettingsHelper.getAccountPreferencesFor("MediaLocationSelectionBottomSheetFragment")
                .getString("directory_media", null);
    }

    public static Bundle createArguments(final String title, final String subreddit, final String url) {
        final Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("subreddit", subreddit);
        bundle.putString("url", url);
        return bundle;
    }

    public static String getSafUri(final String imageUrl) {
        return SettingsHelper.getAccountPreferencesFor("MediaLocationSelectionBottomSheetFragment")
                .getString(buildSafKey(imageUrl), null);
    }

    public static String getSafKeyPrefix() {
        return "SAF_";
    }

    /**
     * Example: an image URL a.jpg gives the key SAF_a.jpg, which getSafUri, hasSafUri, putSafUri
     * and removeSafUri all share.
     */
    protected static String buildSafKey(String imageUrl) {
        return getSafKeyPrefix() + imageUrl;
    }

    /**
     * Tests only whether the key exists, without reading the stored URI.
     */
    public static boolean hasSafUri(final String imageUrl) {
        return SettingsHelper.getAccountPreferencesFor("MediaLocationSelectionBottomSheetFragment")
                .contains(buildSafKey(imageUrl));
    }

    public static void removeSafUri(final String imageUrl) {
        SettingsHelper.getAccountPreferencesFor("MediaLocationSelectionBottomSheetFragment")
                .edit()
                .remove(buildSafKey(imageUrl))
                .apply();
    }

    public static void putSafUri(final String imageUrl, final String uri) {
        SettingsHelper.getAccountPreferencesFor("MediaLocationSelectionBottomSheetFragment")
                .edit()
                .putString(buildSafKey(imageUrl), uri)
                .apply();
    }

    @Override
    protected void onPickerFinished() {
        // Nothing is downloaded when no url argument was given, so the picker can also just set
        // the folder.
        if(StringUtils.isNotEmpty(url)) {
            // A comma-separated url list is downloaded as an album
            if(url.contains(",")) {
                // Example: the url a.jpg,b.jpg contains a comma and goes to the album job; a.jpg
                // alone goes to the single-media job.
                DownloadAlbumJob.downloadAlbum(getParentFragmentManager(), title, subreddit, url, 1);
            } else {
                DownloadMediaJob.downloadMedia(getParentFragmentManager(), title, subreddit, url, 1);
            }
        }
    }

    @Override
    protected void onFolderPicked(final String uri) {
        final SharedPreferences.Editor editor = SettingsHelper.getAccountPreferencesFor("MediaLocationSelectionBottomSheetFragment")
                .edit();

        // Same sweep as clearAllMediaLocations. The new folder is then written in the same batch,
        // so the cleared entries and the new directory take effect together.
        for(final Map.Entry<String, ?> entry : SettingsHelper.getAccountPreferencesFor("MediaLocationSelectionBottomSheetFragment").getAll().entrySet()) {
            final String key = entry.getKey();

            if(StringUtils.startsWith(key, getSafKeyPrefix())) {
                editor.remove(key);
            }
        }

        editor.putString("directory_media", uri);
        editor.apply();
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public int getPrimaryActionIcon() {
        return ResourceIdsOne.pickerPrimaryAction;
    }

    @Override
    public void validateArguments() {
        // Missing arguments leave the fields null, which makes onPickerFinished skip the download.
        if(getArguments() != null) {
            this.title = getArguments()
                    .getString("title");
            this.subreddit = getArguments()
                    .getString("subreddit");
            this.url = getArguments().getString("url");
        }
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.pickerTitle;
    }

    @Override
    public int getMessageResId() {
        return ResourceIdsOne.mediaLocationMessage;
    }
}
