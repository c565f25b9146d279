/*
 * Share sheet for one post, passed as a Thing through buildArguments. onListReady adds a
 * share-title switch and a divider, then share-image and share-post rows. It adds a share-URL row
 * when the post has a URL, and a download row for sync types 1, 7 and 4 unless the URL is YouTube.
 * It also binds the post into a PostSlideHolder view attached invisibly to the window's decor
 * view. shareImage captures that view, writes it as a JPEG on a worker thread and hands a
 * FileProvider URI to ShareReceiver, and onDismiss removes the view again.
 */
package app.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import app.db.entity.Thing;
import app.image.MarkdownUtils;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.links.LinkClassifier;
import app.slide.PostSlideHolder;
import app.ui.common.MonetColors;
import app.ui.common.ToastUtils;
import app.ui.sheet.BaseSheetFragment;
import app.util.DensityUtils;
import app.util.DisplayUtils;
import app.util2.LogUtils;
import app.util2.StringChecks2;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.jobs.media.AbstractDownloadMediaJob;
import io.sellalio.lemmy_sync.jobs.media.DownloadMediaJob;
import io.sellalio.lemmy_sync.receiver.download.ShareReceiver;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.monet.MonetSwitch;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomSubtleDividerView;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class SharePostImageDialog extends BaseSheetFragment {

    /**
     * Set in onListReady and read by shareImage and onDismiss. onDismiss dereferences it without a
     * check.
     */
    private PostSlideHolder imageViewHolder;

    private Thing post;

    SheetItem imageShareItem;
    SheetItem textShareItem;
    SheetItem urlShareItem;
    SheetItem downloadItem;

    /**
     * The key must match validateArguments. putSerializable requires Thing to be Serializable.
     */
    public static Bundle buildArguments(Thing post) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("Post", post);
        return arguments;
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.shareLabel;
    }

    @Override
    public void setCallback(SheetItem item) {
        // An item that matches none of the fields is ignored and the sheet stays open. shareImage
        // and downloadMedia dismiss by themselves, while the two text branches dismiss inline.
        if (item.equals(imageShareItem)) {
            shareImage();
        } else if (item.equals(textShareItem)) {
            String shareUrl = post.getPermalink();

            // The raw title is passed only when imageShareTitle is on; otherwise null goes in its
            // place.
            MarkdownUtils.shareLink(getActivity(), SettingsSingleton.getSettings().imageShareTitle
                    ? post.getTitleRaw() : null, shareUrl);

            dismissAllowingStateLoss();
        } else if (item.equals(urlShareItem)) {

            // getUrl2() is checked again here, and when it is empty the permalink is shared, as in
            // the share-post branch.
            if (StringChecks2.isEmpty(post.getUrl2())) {
                String shareUrl = post.getPermalink();

                MarkdownUtils.shareLink(getActivity(), SettingsSingleton.getSettings().imageShareTitle
                        ? post.getTitleRaw() : null, shareUrl);
            } else {

                MarkdownUtils.shareLink(getActivity(), SettingsSingleton.getSettings().imageShareTitle
                        ? post.getTitleRaw() : null, post.getUrl2());

            }

            dismissAllowingStateLoss();
        } else if (item.equals(downloadItem)) {
            downloadMedia();
        }
    }

    @Override
    public void onListReady() {

        MonetSwitch compoundButton = new MonetSwitch(getContext());
        compoundButton.setText(ResourceIdsOne.shareTitleSwitch);
        compoundButton.setTextColor(MonetColors.getLinkColor());
        compoundButton.setChecked(SettingsSingleton.getSettings().imageShareTitle);
        // As in MediaDownloadMenu, the listener is attached after setChecked, so setting the
        // initial state writes nothing.
        compoundButton.setOnCheckedChangeListener((buttonView, isChecked) -> onShareTitleChanged(buttonView, isChecked));

        int padding = DensityUtils.dpToPx(16);
        compoundButton.setPadding(padding, padding, padding, padding);
        ((LinearLayout) getView().findViewById(ViewIds.contentLayout)).addView(compoundButton, 1);

        View divider = new CustomSubtleDividerView(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(1));
        divider.setLayoutParams(layoutParams);
        ((LinearLayout) getView().findViewById(ViewIds.contentLayout)).addView(divider, 2);

        imageShareItem = addItem(new BaseSheetFragment.SheetItem(ResourceIds.replyIcon, ResourceIdsOne.shareImageLabel));
        textShareItem = addItem(new BaseSheetFragment.SheetItem(ResourceIds.shareIcon, ResourceIdsOne.sharePostLabel));

        // StringUtils.isNotEmpty is false for a null or empty URL, so such posts get no share-URL
        // row and urlShareItem stays null.
        if (StringUtils.isNotEmpty(post.getUrl2())) {
            urlShareItem = addItem(new BaseSheetFragment.SheetItem(ResourceIds.linkIcon, ResourceIdsOne.shareUrlLabel));
        }

        // The download row needs sync type 1, 7 or 4 and a URL that LinkClassifier.isYouTube
        // rejects; otherwise downloadItem stays null.
        if (1 == post.getSyncType() || 7 == post.getSyncType() || 4 == post.getSyncType()) {
            if (!LinkClassifier.isYouTube(post.getUrl2())) {
                downloadItem = addItem(new BaseSheetFragment.SheetItem(ResourceIds.downloadIcon, ResourceIdsOne.downloadMediaLabel));
            }
        }

        // The post is rendered invisibly on the window so it can be captured as an image when shared.
        imageViewHolder = PostSlideHolder.create(getContext(), (ViewGroup) getActivity().getWindow().getDecorView(), null);
        imageViewHolder.pause();
        imageViewHolder.bindState(post, 0);
        // Width is the smaller display side. A 1080 by 2400 display gives 1080 in both portrait
        // and landscape, so the captured image has the same width either way.
        imageViewHolder.itemView.getLayoutParams().width = Math.min(DisplayUtils.getDisplayWidth(), DisplayUtils.getDisplayHeight());
        // Centring is applied only when the holder's layout params are FrameLayout params; other
        // param types are left unchanged.
        if (imageViewHolder.itemView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) imageViewHolder.itemView.getLayoutParams()).gravity = Gravity.CENTER;
        }
        ((ViewGroup) getActivity().getWindow().getDecorView()).addView(imageViewHolder.itemView);
        // INVISIBLE rather than GONE keeps the view measured and laid out, so shareImage can draw
        // it at its real size.
        imageViewHolder.itemView.setVisibility(View.INVISIBLE);

    }

    /**
     * Same two writes as in MediaDownloadMenu: the in-memory field and the image_share_title
     * preference.
     */
    private static void onShareTitleChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingsSingleton.getSettings().imageShareTitle = isChecked;
        SettingsSingleton.getInstance().putBooleanPref("image_share_title", isChecked);
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    /**
     * Removing the view balances the addView in onListReady, so the decor view does not keep the
     * hidden post after the sheet closes.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        ((ViewGroup) getActivity().getWindow().getDecorView()).removeView(imageViewHolder.itemView);
        super.onDismiss(dialog);
    }

    @Override
    public void validateArguments() {
        // onListReady and setCallback read post from this field.
        post = (Thing) getArguments().getSerializable("Post");
    }

    void downloadMedia() {
        DownloadMediaJob.downloadMedia(getParentFragmentManager(), post.getTitleRaw(), post.getSubreddit2(), post.getUrl2(), 2);
        dismissAllowingStateLoss();
    }

    public void shareImage() {

        // getDrawingCache can still return null, for example for a view with zero size; the null
        // check below handles that case.
        imageViewHolder.itemView.setDrawingCacheEnabled(true);
        imageViewHolder.itemView.buildDrawingCache();
        Bitmap drawingCache = imageViewHolder.itemView.getDrawingCache();
        // The drawing cache is recycled once onDismiss removes the view, so the worker thread gets its own copy.
        Bitmap bitmap = drawingCache == null ? null : drawingCache.copy(Bitmap.Config.ARGB_8888, false);
        // With no bitmap, only a toast is shown and the method returns, so dismissAllowingStateLoss() is not reached.
        if (bitmap == null) {
            ToastUtils.showToast(ResourceIdsOne.shareImageError);
            return;
        }

        // Compression and file copying run on a plain Thread, off the main thread. The thread
        // captures bitmap, which is effectively final.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Images go to a shared folder under the external cache directory, created
                    // with mkdirs when it does not exist.
                    File cacheDirectory = new File(LemmyApplication.getAppContext().getExternalCacheDir(), "shared");
                    if (!cacheDirectory.exists()) {
                        cacheDirectory.mkdirs();
                    }

                    File imageFile = new File(cacheDirectory, System.currentTimeMillis() + ".jpg");

                    FileOutputStream fos = new FileOutputStream(imageFile);
                    // JPEG at quality 100, the top of the 0 to 100 range that compress accepts.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();

                    // A second name in the same folder, from a later currentTimeMillis call,
                    // receives a copy of imageFile. The URI below points to this copy.
                    File downloadFile = new File(LemmyApplication.getAppContext().getExternalCacheDir(), "shared/" + System.currentTimeMillis() + ".jpg");
                    FileUtils.copyFile(imageFile, downloadFile);

                    // FileProvider turns the file into a content URI under this authority string,
                    // which has to match a provider the app declares.
                    Uri uri = FileProvider.getUriForFile(LemmyApplication.getAppContext(), "io.sellalio.lemmy_sync.provider", downloadFile);

                    // The post is read through the static getPost accessor, and the MIME type is
                    // fixed to image/jpeg to match the written file.
                    ShareReceiver.broadcastShare(new AbstractDownloadMediaJob.SavedMedia(getPost(SharePostImageDialog.this).getTitleRaw(), uri, "image/jpeg"));
                } catch (final Exception e) {
                    LogUtils.logException(e);
                    try {
                        // The toast goes through getView().post instead of being shown from the worker
                        // thread. If that throws, it is only logged.
                        getView().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(ResourceIdsOne.shareImageError);
                            }
                        });
                    } catch (Exception e2) {
                        LogUtils.logException(e2);
                    }
                }
            }
        }.start();

        // Runs right after start(), without waiting for the file work. If the worker later fails,
        // getView() in its catch block may already be null, and that throw lands in the inner
        // catch.
        dismissAllowingStateLoss();

    }

    /**
     * Static accessor the anonymous Thread uses to read post.
     */
    static Thing getPost(SharePostImageDialog target) {
        return target.post;
    }

}
