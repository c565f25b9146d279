/*
 * Sheet of actions for one media URL. buildArguments packs the title, subreddit and url, and
 * validateArguments reads them back. onListReady inserts a share-title switch and a 1 dp divider
 * at positions 1 and 2 of the content layout. It then adds a download row and a share-link row,
 * plus a download-original row only for URLs that isStaticImageUrl accepts. setCallback matches
 * the tapped item against the stored fields and either starts a DownloadMediaJob with the value 2
 * or 3 or shares the link, then dismisses.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.image.MarkdownUtils;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.ui.common.MonetColors;
import app.ui.sheet.BaseSheetFragment;
import app.util.DensityUtils;
import app.util2.StringChecks2;

import io.sellalio.lemmy_sync.jobs.media.DownloadMediaJob;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.monet.MonetSwitch;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomSubtleDividerView;

public class MediaDownloadMenu extends BaseSheetFragment {

    private String url;
    private String title;
    private String subreddit;

    BaseSheetFragment.SheetItem downloadFullItem;
    BaseSheetFragment.SheetItem shareItem;
    BaseSheetFragment.SheetItem downloadOriginalItem;

    /**
     * The keys must match those read in validateArguments. Values go in with putSerializable and
     * come out with getString, which returns them because each stored object is a String.
     */
    public static Bundle buildArguments(String title, String subreddit, String url) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("title", title);
        bundle.putSerializable("subreddit", subreddit);
        bundle.putSerializable("url", url);
        return bundle;
    }

    /**
     * Decides from the extension alone, compared case-sensitively. jpg, jpeg, pjpeg and png give
     * true. gif, mp4, webm, webp, any other extension, an upper-case one such as PNG, and an empty
     * one give false. For example, a.png?w=1 yields png and returns true, because
     * getFileExtensionFromUrl drops the query first.
     */
    public static boolean isStaticImageUrl(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);

        if (!StringChecks2.isEmpty(extension)) {
            if ("gif".equals(extension)) {
                return false;
            } else if ("jpg".equals(extension)) {
                return true;
            } else if ("jpeg".equals(extension)) {
                return true;
            } else if ("pjpeg".equals(extension)) {
                return true;
            } else if ("png".equals(extension)) {
                return true;
            } else if ("mp4".equals(extension)) {
                return false;
            } else if ("webm".equals(extension)) {
                return false;
            } else if ("webp".equals(extension)) {
                return false;
            }
        }

        return false;
    }

    /**
     * Writes the new state both to the in-memory settings object and through putBooleanPref under
     * image_share_title. The same pair of writes backs the switch in SharePostImageDialog.
     */
    private static void onShareTitleChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingsSingleton.getSettings().imageShareTitle = isChecked;
        SettingsSingleton.getInstance().putBooleanPref("image_share_title", isChecked);
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.mediaMenuTitle;
    }

    @Override
    public void setCallback(BaseSheetFragment.SheetItem item) {
        // Each field is passed as the argument to item.equals, so a downloadOriginalItem left null
        // for a non-static URL is never dereferenced here.
        if (item.equals(downloadFullItem)) {
            DownloadMediaJob.downloadMedia(getFragmentManager(), title, subreddit, url, 2);
        } else if (item.equals(shareItem)) {
            MarkdownUtils.shareLink(getActivity(), title, url);
        } else if (item.equals(downloadOriginalItem)) {
            DownloadMediaJob.downloadMedia(getFragmentManager(), title, subreddit, url, 3);
        }

        // Runs for every tapped item, matched or not.
        dismissAllowingStateLoss();
    }

    @Override
    public void onListReady() {
        // The switch is set from imageShareTitle before its listener is attached, so setChecked
        // does not trigger a write back to settings.
        MonetSwitch compoundButton = new MonetSwitch(getContext());
        compoundButton.setText(ResourceIdsOne.shareTitleSwitch);
        compoundButton.setTextColor(MonetColors.getLinkColor());
        compoundButton.setChecked(SettingsSingleton.getSettings().imageShareTitle);
        compoundButton.setOnCheckedChangeListener((buttonView, isChecked) -> onShareTitleChanged(buttonView, isChecked));

        // 16 dp converted to pixels and applied on all four sides.
        int padding = DensityUtils.dpToPx(16);
        compoundButton.setPadding(padding, padding, padding, padding);
        ((LinearLayout) getView().findViewById(ViewIds.contentLayout)).addView(compoundButton, 1);

        View divider = new CustomSubtleDividerView(getActivity());
        // Full width and 1 dp high. Index 2 places it right after the switch at index 1.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(1));
        divider.setLayoutParams(layoutParams);
        ((LinearLayout) getView().findViewById(ViewIds.contentLayout)).addView(divider, 2);

        downloadFullItem = addItem(new BaseSheetFragment.SheetItem(ResourceIds.downloadIcon, ResourceIdsOne.downloadLabel));
        shareItem = addItem(new BaseSheetFragment.SheetItem(ResourceIds.linkIcon, ResourceIdsOne.shareLinkLabel));

        // url comes from validateArguments. For anything but jpg, jpeg, pjpeg or png,
        // downloadOriginalItem stays null.
        if (isStaticImageUrl(url)) {
            downloadOriginalItem = addItem(new BaseSheetFragment.SheetItem(ResourceIds.imageIcon, ResourceIdsOne.downloadOriginalLabel));
        }
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    /**
     * Reads the three strings stored by buildArguments; a missing key leaves its field null.
     */
    @Override
    public void validateArguments() {
        title = getArguments().getString("title");
        subreddit = getArguments().getString("subreddit");
        url = getArguments().getString("url");
    }
}
