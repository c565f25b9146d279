/*
 * Bottom sheet that shows a link's preview image, title, description and a generated summary. open
 * and openUrl pack the link data into arguments, validateArguments copies them into fields, and
 * onViewCreated styles the views and starts the requests. Summarizer domains that have a title use
 * a SummaryRequest by post id, which falls back to an ImageSummaryRequest on error. Other links go
 * straight to the image summary. Every result handler checks isShowingDialog, which also needs a
 * live binding, so responses arriving after onDestroy are dropped.
 */
package app.summary;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Outline;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import app.util.DensityUtils;
import app.util.ContextUtils;
import app.util.TypefaceCache;

import summary.ImageSummaryRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.ui.activities.SummarizerActivity;

import app.ui.common.MonetColors;

import app.util2.ColorUtils;

import app.report.ReportFragment;

import app.image.ResourceIdsOne;

import app.ui.binding.ContentPreviewBinding;

import app.reddit.RedditRequestHelper;

import app.comments3.SummaryRequest;

import app.linkfilter.SummarizerFilter;
import app.linkfilter.PreviewFilter;

import app.db.entity.Thing;

import org.apache.commons.lang3.StringUtils;

public class SummaryFragment extends BaseSheetFragment {
    /**
     * Filled by validateArguments from the argument bundle; a key that open left out reads as
     * null.
     */
    String preview;
    String url;
    String title;
    String description;
    String postId;

    /**
     * Set in onCreateView and cleared in onDestroy. The result handlers reach it only through the
     * isShowingDialog guard.
     */
    ContentPreviewBinding binding;

    private void showSummary(ImageSummaryRequest.SummaryResult summaryResult) {
        // Responses can arrive after onDestroy has cleared binding. isShowingDialog is then false, so
        // late results are dropped.
        if (!isShowingDialog()) return;
        showContent(true);
        binding.textOne.setText(summaryResult.text);
        // The summary's own title fills the headline only when no title came in the arguments, so
        // an argument title is never replaced.
        if (StringUtils.isEmpty(title)) {
            binding.textTwo.setText(summaryResult.title);
            binding.bottomDivider.setVisibility(View.VISIBLE);
        }
    }

    private void showError(VolleyError error) {
        if (!isShowingDialog()) return;
        showContent(true);
        // An error still calls showContent(true), so the image chip shows next to the error text.
        binding.textOne.setText(ResourceIdsOne.summaryError);
    }

    private void showSummaryText(String text) {
        if (!isShowingDialog()) return;
        // Text from SummaryRequest passes false, which shows chipSecond and hides chipThird; image
        // summaries do the reverse.
        showContent(false);
        binding.textOne.setText(text);
    }

    private void onPreviewError(VolleyError error) {
        // A failed SummaryRequest falls back to the image summary for the same url.
        requestSummary();
    }

    private void requestSummary() {
        // Queues the image summary request; its listeners route into showSummary or showError.
        RedditRequestHelper.addRequest(
            new ImageSummaryRequest(url, result -> showSummary(result), error -> showError(error))
        );
    }

    private void showContent(boolean image) {
        if (!isShowingDialog()) return;
        // Hides the progress bar and reveals the dividers and chips once any result or error is
        // in.
        binding.progressBar.setVisibility(View.GONE);
        binding.topDivider.setVisibility(View.VISIBLE);
        binding.chipGroup.setVisibility(View.VISIBLE);
        binding.chipThird.setVisibility(image ? View.VISIBLE : View.GONE);
        binding.chipSecond.setVisibility(image ? View.GONE : View.VISIBLE);
    }

    public static void open(Context context, Thing thing) {
        if (thing == null) return;
        Bundle args = new Bundle();
        args.putString("url", thing.getUrl2());
        String title = thing.getTitleRaw();
        // The embed title wins unless it is empty or equals, ignoring case, "access restricted" or
        // "Just a moment...". For example, an embed title of "JUST A MOMENT..." keeps the raw
        // title.
        if (
            StringUtils.isNotEmpty(thing.getEmbedTitle()) &&
            !StringUtils.equalsAnyIgnoreCase(
                thing.getEmbedTitle(),
                "access restricted",
                "Just a moment..."
            )
        ) {
            title = thing.getEmbedTitle();
        }
        // Empty values are left out of the bundle, so validateArguments reads null for them. url
        // and post_id are always put, even when null.
        if (StringUtils.isNotEmpty(title)) {
            args.putString("title", title);
        }
        if (StringUtils.isNotEmpty(thing.getEmbedDescription())) {
            args.putString("description", thing.getEmbedDescription());
        }
        if (StringUtils.isNotEmpty(thing.getPreviewUrl())) {
            args.putString("preview", thing.getPreviewUrl());
        }
        args.putString("post_id", thing.get_id());

        SheetLauncher.show(SummaryFragment.class, ContextUtils.getFragmentManager(context), args);
    }

    /**
     * Passes only url and a preview derived by PreviewFilter. Title, description and post id
     * therefore stay null, and onViewCreated takes the image summary path.
     */
    public static void openUrl(Context context, String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        String preview = PreviewFilter.toPreviewUrl(url);
        args.putString("preview", preview);
        SheetLauncher.show(SummaryFragment.class, ContextUtils.getFragmentManager(context), args);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment, not the inflater, attaches the returned
        // root.
        binding = ContentPreviewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing binding makes isShowingDialog false, which stops late network callbacks from
        // touching views.
        binding = null;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public boolean shouldExpandOnShow() {
        return false;
    }

    @Override
    public boolean isShowingDialog() {
        return super.isShowingDialog() && binding != null;
    }

    @Override
    public void validateArguments() {
        // These keys must match the ones written by open and openUrl.
        preview = getArguments().getString("preview");
        url = getArguments().getString("url");
        title = getArguments().getString("title");
        description = getArguments().getString("description");
        postId = getArguments().getString("post_id");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.chipFirst.setOnClickListener(this::onReportClick);

        ViewOutlineProvider provider =
            new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int width = view.getWidth();
                    int height = view.getHeight();
                    outline.setRoundRect(
                        0,
                        0,
                        width,
                        height + DensityUtils.dpToPxInt(12),
                        DensityUtils.dpToPxInt(12)
                    );
                }
            };

        binding.image.setOutlineProvider(provider);
        binding.image.setClipToOutline(true);
        binding.image.setBackgroundColor(MonetColors.getSurfaceColor());
        binding.image.loadImage(preview);
        // Each size scales the inflated text size: textTwo doubles, titleText grows 1.4 times and
        // textOne 1.2 times.
        binding.textTwo.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            binding.textTwo.getTextSize() * 2
        );
        binding.textTwo.setTextColor(MonetColors.getPrimaryTextColor());
        binding.textTwo.setTypeface(TypefaceCache.getTypeface(5));

        binding.titleText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            binding.titleText.getTextSize() * 1.4f
        );
        // A ratio of 0.75 gives a color three quarters of the way from the primary to the
        // secondary text color.
        binding.titleText.setTextColor(
            ColorUtils.blend(
                MonetColors.getPrimaryTextColor(),
                MonetColors.getSecondaryTextColor(),
                0.75f
            )
        );
        binding.titleText.setTypeface(TypefaceCache.getTypeface(5));

        binding.textOne.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            binding.textOne.getTextSize() * 1.2f
        );
        binding.textOne.setTextColor(MonetColors.getPrimaryTextColor());
        binding.textOne.setTypeface(TypefaceCache.getTypeface(4));

        // Alpha 220 of 255 leaves the highlight about 86 percent opaque. The top margin below
        // reads textTwo's already doubled size, so it must come after the scaling above. It is
        // 180dp minus 16dp minus two text sizes; at 3x density with a 96px size that is 540 - 48 -
        // 192 = 300px.
        binding.chipContainer.setBackgroundColor(
            ColorUtils.withAlpha(MonetColors.getHighlightColor(), 220)
        );
        ((FrameLayout.LayoutParams) binding.chipContainer.getLayoutParams()).topMargin =
            (int) (
                DensityUtils.dpToPxInt(180) -
                DensityUtils.dpToPxInt(16) -
                2 *
                binding.textTwo.getTextSize()
            );

        // An argument title goes in now; otherwise showSummary may fill the headline later from
        // the result.
        if (StringUtils.isNotEmpty(title)) {
            binding.textTwo.setText(title);
            binding.bottomDivider.setVisibility(View.VISIBLE);
        }
        if (StringUtils.isNotEmpty(description)) {
            binding.titleText.setVisibility(View.VISIBLE);
            binding.titleText.setText(description);
        }
        // A cached response for the image summary URL lets that summary show right away. This call
        // comes in addition to the request chosen below.
        if (
            LemmyApplication.backgroundRequestQueue
                .getCache()
                .get(ImageSummaryRequest.buildImageUrl(url)) !=
            null
        ) {
            requestSummary();
        }

        // The casts give the lambdas Volley's listener types, and postId keys this request.
        if (SummarizerFilter.isSummarizerDomain(url) && StringUtils.isNotEmpty(title)) {
            RedditRequestHelper.addRequest(
                new SummaryRequest(
                    postId,
                    (Response.Listener<String>) (String text) -> showSummaryText(text),
                    (Response.ErrorListener) (VolleyError error) -> onPreviewError(error)
                )
            );
        } else {
            requestSummary();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // don't keep the summarizer activity open once the sheet is gone
        if (getActivity() instanceof SummarizerActivity) {
            getActivity().finish();
        }
    }

    void onReportClick(View view) {
        // Opens the report sheet for this link through the parent fragment manager.
        SheetLauncher.showForUrl(ReportFragment.class, getParentFragmentManager(), url);
    }
}
