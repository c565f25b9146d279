/*
 * Requeues a failed download using the notification's extras, then cancels the error notification,
 * which was posted with tag "error".
 */
package io.sellalio.lemmy_sync.receiver.download;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.sellalio.lemmy_sync.jobs.media.DownloadAlbumJob;
import io.sellalio.lemmy_sync.jobs.media.DownloadMediaJob;

public class RetryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String title = intent.getStringExtra("title");
        String subreddit = intent.getStringExtra("subreddit");
        String url = intent.getStringExtra("url");
        // When the extra is missing, the mode defaults to 1, and it is passed unchanged to
        // whichever job is chosen.
        int mode = intent.getIntExtra("mode", 1);

        // a comma separated url list is an album
        if (url.contains(",")) {
            // The whole string goes to the album job: "a,b" is enqueued as an album, while "a"
            // goes to the media job.
            DownloadAlbumJob.enqueueAlbum(title, subreddit, url, mode);
        } else {
            DownloadMediaJob.enqueueMedia(title, subreddit, url, mode);
        }

        int id = intent.getIntExtra("id", -1);
        NotificationManager notifMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifMan.cancel("error", id);
    }
}
