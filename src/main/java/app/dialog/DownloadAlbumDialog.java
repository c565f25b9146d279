/*
 * Confirms an album download whose title, community and URL arrive as fragment arguments.
 * newArguments() packs them, validateArguments() reads them into fields, and the primary action
 * passes them to DownloadAlbumJob before closing.
 */
package app.dialog;

import android.os.Bundle;

import app.image.ResourceIdsOne;
import app.ui.sheet.BaseSheetFragment2;

import io.sellalio.lemmy_sync.jobs.media.DownloadAlbumJob;

public class DownloadAlbumDialog extends BaseSheetFragment2 {
    private String title;
    private String subreddit;
    private String url;


    /**
     * The keys here must match those read in validateArguments(). Strings go in with
     * putSerializable and come out with getString, which works because the stored objects are
     * Strings.
     */
    public static Bundle newArguments(String title, String subreddit, String url) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("title", title);
        arguments.putSerializable("subreddit", subreddit);
        arguments.putSerializable("url", url);
        return arguments;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.download_action;
    }

    @Override
    public void validateArguments() {
        // A missing key reads as null, and that null is passed on to the job unchanged.
        title = getArguments().getString("title");
        subreddit = getArguments().getString("subreddit");
        url = getArguments().getString("url");
    }

    @Override
    public void onPrimaryAction() {
        // Uses the parent fragment manager, which outlives this sheet once dismissSheet() removes
        // it.
        DownloadAlbumJob.downloadAlbum(getParentFragmentManager(), title, subreddit, url, 1);
        dismissSheet();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.download_album_title;
    }
}
