/*
 * Shares or copies a saved media file. broadcastShare packs the SavedMedia into an intent limited
 * to this package, and a receiver that register attached to an activity picks it up. If the media
 * is not marked shared, the receiver opens a share chooser with the file's URI, type and optional
 * title. Otherwise it puts the URI on the clipboard and shows a toast. Any exception is logged and
 * reported with the share error toast.
 */
package io.sellalio.lemmy_sync.receiver.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.core.app.ShareCompat;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.jobs.media.AbstractDownloadMediaJob;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import androidx.core.content.ContextCompat;

import app.ui.common.ToastUtils;

import app.util2.LogUtils;

import app.image.ResourceIdsOne;

import org.apache.commons.lang3.StringUtils;

public class ShareReceiver extends BroadcastReceiver {

    /**
     * Private, so only this class builds the intent filter and the broadcast for the share action.
     */
    private static String getShareAction() {
        return "io.sellalio.lemmy_sync.share";
    }

    /**
     * Resolves a document URI to a file path. It takes the second colon-separated segment of the
     * document id, so "image:42" gives "42", then reads the DATA column of the matching MediaStore
     * image row. It returns null when the URI is not a document, the id has no colon, no row
     * matches, or any other exception occurs.
     */
    public static String getImagePath(Context context, Uri uri) {
        // look up the file path of the document in the media store images
        try {
            String wholeID = DocumentsContract.getDocumentId(uri);
            String id = wholeID.split(":")[1];
            String[] column = { MediaStore.Images.Media.DATA };
            String sel = MediaStore.Images.Media._ID + "=?";
            // try-with-resources closes the cursor on every return path.
            try (final Cursor cursor = context.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{ id }, null))
            {
                String filePath = null;
                if(cursor != null)
                {
                    int columnIndex = cursor.getColumnIndex(column[0]);
                    // Only the first matching row is read.
                    if (cursor.moveToFirst())
                    {
                        filePath = cursor.getString(columnIndex);
                    }
                }
                return filePath;
            }
        } catch( Exception ignored ) {
        }
        return null;
    }

    public static ShareReceiver register(Activity activity) {
        ShareReceiver updater = new ShareReceiver();
        // Not exported, so only broadcasts from this app reach it.
        ContextCompat.registerReceiver(activity, updater, new IntentFilter(getShareAction()), Context.RECEIVER_NOT_EXPORTED);
        return updater;
    }

    public static void broadcastShare(AbstractDownloadMediaJob.SavedMedia savedMedia) {
        Intent intent = new Intent(getShareAction());
        intent.putExtra("info", savedMedia);
        Context context = LemmyApplication.getAppContext();
        // Setting the package makes the broadcast explicit to this app, which matches the
        // non-exported registration.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void unregister(Activity activity, ShareReceiver updater) {
        if (updater != null) activity.unregisterReceiver(updater);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            AbstractDownloadMediaJob.SavedMedia savedMedia = (AbstractDownloadMediaJob.SavedMedia) intent.getSerializableExtra("info");

            if (!savedMedia.shared) {
                // The cast needs the receiving context to be an Activity, which holds when the
                // receiver was registered through register; any other context throws here and
                // lands in the catch.
                Intent sendIntent = ShareCompat.IntentBuilder.from((Activity) context).setStream(savedMedia.getUri()).getIntent();
                Intent shareIntent = sendIntent.setAction(Intent.ACTION_SEND)
                        .setDataAndType(savedMedia.getUri(), savedMedia.mimeType)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The title is added as both subject and text only when it is non-empty and the
                // imageShareTitle setting is on.
                if (!StringUtils.isEmpty(savedMedia.title) && SettingsSingleton.getSettings().imageShareTitle) {
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, savedMedia.title);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, savedMedia.title);
                }

                // The path is only logged, and getImagePath catches its own errors and returns
                // null, so this line cannot abort the share.
                LogUtils.logDebug("PATH: " + getImagePath(context, savedMedia.getUri()));

                Intent chooser = Intent.createChooser(shareIntent, "Share");

                context.startActivity(chooser);
            } else {
                // This branch uses the application context for the clipboard and the content
                // resolver, so it does not depend on the receiving context being an Activity.
                ClipboardManager clipboard = (ClipboardManager) LemmyApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);

                ContentValues contentValues = new ContentValues(2);
                contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, savedMedia.mimeType);
                contentValues.put(MediaStore.Images.ImageColumns.DATA, savedMedia.getUri().toString());
                // newUri uses the content resolver to look up the URI's MIME type for the clip
                // description.
                ClipData clip = ClipData.newUri(LemmyApplication.getAppContext().getContentResolver(), "Image", savedMedia.getUri());
                clipboard.setPrimaryClip(clip);

                ToastUtils.showToast(ResourceIdsOne.copiedToClipboard);
            }
        } catch (Exception e) {
            // Failures such as a missing "info" extra, a failed cast or a failed startActivity all
            // end here with a log and the share error toast.
            LogUtils.logException(e);
            ToastUtils.showToast(ResourceIdsOne.shareError);
        }
    }
}
