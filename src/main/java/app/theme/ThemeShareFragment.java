/*
 * Bottom sheet for sharing a theme. It shows a rendered ThemePreferencePreview and the theme's URL
 * text in a small monospaced-style box. The primary action captures the preview as a bitmap and
 * writes it as a JPEG on a background thread. The JPEG is then broadcast for sharing through a
 * FileProvider URI. The retry action copies the URL text to the clipboard instead. Both actions
 * dismiss the sheet.
 */
package app.theme;

import android.graphics.Bitmap;
import android.graphics.Outline;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.image.AppResourceIdsM;
import app.image.MarkdownUtils;
import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.ui.common.MonetColors;
import app.ui.common.ToastUtils;
import app.ui.sheet.BaseSheetFragment2;
import app.util.DensityUtils;
import app.util.TypefaceCache;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.jobs.media.AbstractDownloadMediaJob;
import io.sellalio.lemmy_sync.receiver.download.ShareReceiver;
import io.sellalio.lemmy_sync.ui.views.preferences.ThemePreferencePreview;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.FileUtils;

public class ThemeShareFragment extends BaseSheetFragment2 {
    /**
     * Set in onContentReady, so shareThemePreview must not run before the content is ready.
     */
    ThemePreferencePreview themePreview;

    @Override
    public int getLayoutResId() {
        return ResourceIdsOne.shareTheme;
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.themeShareTitle;
    }

    @Override
    public int getHeaderMenuResId() {
        return ResourceIdsOne.copyThemeText;
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        addContentView(AppResourceIdsM.themeShareSheet);
        // Both views come from the sheet just added by addContentView, so the lookups must follow
        // it.
        themePreview = requireView().findViewById(ViewIds.themePreview);
        TextView textView = requireView().findViewById(ViewIds.themeText);

        textView.setText(getUrl());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setTypeface(TypefaceCache.getTypeface(15));
        textView.setBackgroundColor(MonetColors.getBackgroundColor());
        // Rounds the text box corners with a 12dp radius. setClipToOutline below makes the
        // background follow that shape.
        textView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(12));
            }
        });
        textView.setClipToOutline(true);
    }


    public void shareThemePreview() {

        // Renders the preview into its drawing cache. A null cache means the view could not be
        // drawn, and the share stops with a toast.
        themePreview.setDrawingCacheEnabled(true);
        themePreview.buildDrawingCache();
        Bitmap c = themePreview.getDrawingCache();
        if (c == null) {
            ToastUtils.showToast(ResourceIdsOne.themeShareFailed);
            return;
        }

        // JPEG encoding and the file copy run off the calling thread. The thread captures a
        // copy of the cached bitmap c.
        final Bitmap bitmap = c.copy(Bitmap.Config.ARGB_8888, false);
        // The directory and URL are read here on the calling thread, so the background thread
        // needs nothing from the fragment after dismiss.
        final File cacheDir = new File(getHostActivity().getExternalCacheDir(), "shared");
        final String url = getUrl();
        Thread x = new Thread() {
            @Override
            public void run() {
                try {
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    // The file is named by the current time in milliseconds and written at JPEG
                    // quality 100.
                    File file = new File(cacheDir, System.currentTimeMillis() + ".jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    // The copy goes under the application context's external cache in "shared/".
                    // Its name uses a fresh timestamp, which can differ from the first file's.
                    File dest = new File(LemmyApplication.getAppContext().getExternalCacheDir(), "shared/" + System.currentTimeMillis() + ".jpg");
                    FileUtils.copyFile(file, dest);

                    // Only the copy is exposed through the FileProvider. The broadcast carries the
                    // theme URL, that URI and the JPEG MIME type.
                    Uri u = FileProvider.getUriForFile(LemmyApplication.getAppContext(), "io.sellalio.lemmy_sync.provider", dest);
                    ShareReceiver.broadcastShare(new AbstractDownloadMediaJob.SavedMedia(url, u, "image/jpeg"));

                } catch (Exception x) {
                    // Any failure in writing, copying or building the URI ends in a log entry and
                    // a toast.
                    LogUtils.logException(x);
                    ToastUtils.showToast(ResourceIdsOne.themeShareFailed);
                }
            }
        };
        x.start();

        // Dismisses right after starting the thread, without waiting for the file to be written.
        dismiss();

    }

    /**
     * shareThemePreview already dismisses on success, and this call also dismisses after its early
     * failure return.
     */
    @Override
    public void onPrimaryAction() {
        shareThemePreview();
        dismiss();
    }

    @Override
    public void onRetry() {
        // Copies the same URL text shown in the sheet, then closes it.
        MarkdownUtils.copyToClipboardAndNotify(getUrl(), getHostActivity());
        dismiss();
    }
}
