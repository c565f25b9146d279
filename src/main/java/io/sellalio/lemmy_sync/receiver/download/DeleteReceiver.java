/*
 * Deletes the file named by the "uri" extra through DocumentFile, then removes its notification
 * (tag "final"). It shows a success toast, or an error toast if any step of the delete failed.
 */
package io.sellalio.lemmy_sync.receiver.download;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import app.image.ResourceIdsOne;

import io.sellalio.lemmy_sync.LemmyApplication;

import app.ui.common.ToastUtils;

import app.util2.LogUtils;

public class DeleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean deleted = false;
        try {
            String fileUri = intent.getStringExtra("uri");
            DocumentFile documentFile = DocumentFile.fromSingleUri(LemmyApplication.getAppContext(), Uri.parse(fileUri));
            // A false return is turned into an exception so that it takes the same logging and
            // error-toast path as a thrown failure.
            if (!documentFile.delete()) {
                throw new IllegalStateException("Delete failed");
            }
            deleted = true;
        } catch (Exception e) {
            LogUtils.logException(e);
            ToastUtils.showToast(ResourceIdsOne.deleteError);
        }
        // The notification is cancelled whether or not the delete worked.
        int id = intent.getIntExtra("id", -1);
        NotificationManager notifMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifMan.cancel("final", id);
        // The success toast is shown after the cancel, and only when delete returned true.
        if (deleted) {
            ToastUtils.showToast(ResourceIdsOne.deleteSuccess);
        }
    }
}
