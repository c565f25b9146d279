/*
 * Shows a bottom sheet for one URL passed in the arguments. The sheet holds a selectable, rounded
 * text box with the URL and a divider, plus an image preview card loaded with Glide when the
 * preview filter accepts the URL. validateArguments stores the URL before onListReady builds the
 * action rows and views. setCallback then sends a tapped row to an external open, a comments
 * sheet, the clipboard, a share or a source view, and closes the sheet. The thumbnail, error icon
 * and progress bar fields are set only when the preview card is inflated, and loadThumbnail
 * toggles them as the load progresses.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.image.MarkdownUtils;
import app.image.R;
import app.linkfilter.PreviewFilter;
import app.linkfilter.SummarizerFilter;
import app.links.LinkHandler;
import app.summary.SheetLauncher;
import app.summary.SummaryFragment;
import app.ui.common.MonetColors;
import app.ui.common.ToastUtils;
import app.ui.sheet.BaseSheetFragment;
import app.util.DensityUtils;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.ui.views.images.CustomImageView;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomProgressBar;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomSubtleDividerView;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;

public class LinkPreviewFragment extends BaseSheetFragment {
	/**
	 * Row handles returned by addItem, which setCallback compares the tapped item against.
	 * openSourceAction stays null when the summarizer filter rejects the URL, and equals with a
	 * null argument is false, so its branch cannot match in that case.
	 */
	BaseSheetFragment.SheetItem openLinkAction;
	BaseSheetFragment.SheetItem shareAction;
	BaseSheetFragment.SheetItem openCommentsAction;
	BaseSheetFragment.SheetItem copyTextAction;
	BaseSheetFragment.SheetItem openSourceAction;
	/**
	 * Set from the "url" argument in validateArguments. The open, copy and share branches read
	 * this field directly, while other paths call getUrl().
	 */
	private String url;
	/**
	 * These three are assigned only when the preview card is inflated in onListReady and stay null
	 * otherwise, which is why onDestroy null-checks thumbnailView.
	 */
	ImageView errorImage;
	CustomImageView thumbnailView;
	CustomProgressBar progressBar;

	/**
	 * Builds the bundle that validateArguments reads back, so both must use the same "url" key.
	 */
	public static Bundle createArguments(String url) {
		Bundle args = new Bundle();
		args.putString("url", url);

		return args;
	}

	/**
	 * A tap retries only while the error icon is visible, which means after a failed load. Taps on
	 * a loaded or still-loading image do nothing.
	 */
	private void onThumbnailClicked(View view) {
		if (errorImage.getVisibility() == View.VISIBLE) {
			ToastUtils.showToast(R.string.loadErrorMessage);

			loadThumbnail();
		}
	}

	/**
	 * Puts the card into the loading state before each request, with the spinner shown and the
	 * error icon hidden, so a retry starts from the same look as the first attempt.
	 */
	private void loadThumbnail() {
		progressBar.setVisibility(View.VISIBLE);
		errorImage.setVisibility(View.GONE);

		String previewUrl = PreviewFilter.toPreviewUrl(getUrl());

		// The request is made with the application context rather than this fragment. Each
		// listener callback returns false, which lets Glide still place the result into
		// thumbnailView itself.
		Glide.with(LemmyApplication.getAppContext())
				.load(previewUrl)
				.centerCrop().addListener(new RequestListener() {
					public boolean onDrawableReady(Drawable drawable, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
						progressBar.setVisibility(View.GONE);
						errorImage.setVisibility(View.GONE);
						return false;
					}

					// A failed load hides the spinner and shows the error icon, the condition
					// onThumbnailClicked checks before retrying.
					@Override
					public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
						progressBar.setVisibility(View.GONE);
						errorImage.setVisibility(View.VISIBLE);
						return false;
					}

					// The listener receives the image as an Object, which is cast to Drawable and
					// passed to onDrawableReady to clear both the spinner and the error icon.
					@Override public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
						return onDrawableReady((Drawable) resource, model, target, dataSource, isFirstResource);
					}
				}).into(thumbnailView);
	}

	@Override
	public void setCallback(SheetItem item) {
		if (item.equals(openLinkAction)) {
			if (url.startsWith("/r/")) {
				LinkHandler.openLinkExternally(getContext(), "https://reddit.com" + url);
			} else if (url.startsWith("r/")) {
				LinkHandler.openLinkExternally(getContext(), "https://reddit.com/" + url);
			} else {
				LinkHandler.openLinkExternally(getContext(), url);
			}
		} else if (item.equals(openCommentsAction)) {
			FragmentManager mgr = getParentFragmentManager();

			SheetLauncher.showForUrl(FetchTextDialog.class, mgr, getUrl());
		} else if (item.equals(copyTextAction)) {
			MarkdownUtils.copyStringToClipboard(getContext(), url);
		} else if (item.equals(shareAction)) {
			MarkdownUtils.shareText(getContext(), "Link", url);
		} else if (item.equals(openSourceAction)) {
			SummaryFragment.openUrl(getContext(), getUrl());
		}

		// Runs after every branch, even when no branch matched, so any tap closes the sheet. The
		// state-loss variant does not throw if the fragment state was already saved.
		dismissAllowingStateLoss();
	}

	@Override
	public void onDestroy() {
		// Only releases the image view when the preview card was created.
		if (thumbnailView != null) {
			thumbnailView.recycle();
		}

		super.onDestroy();
	}

	@Override
	public void onListReady() {
		// The source row is added first so it heads the list, and only for URLs the summarizer
		// filter accepts.
		if (SummarizerFilter.shouldSummarizeUrl(getUrl())) {
			openSourceAction = addItem(new BaseSheetFragment.SheetItem((R.drawable.public_), R.string.openSourceLabel));
		}

		openLinkAction = addItem(new BaseSheetFragment.SheetItem((R.drawable.open_in_new), R.string.openLinkLabel));
		openCommentsAction = addItem(new BaseSheetFragment.SheetItem((R.drawable.library), R.string.commentsLabel));
		copyTextAction = addItem(new BaseSheetFragment.SheetItem((R.drawable.account), R.string.copyTextLabel));
		shareAction = addItem(new SheetItem((R.drawable.save), R.string.shareLabel));

		BaseTextView view = new BaseTextView(getContext(), 9, 3, 3);

		view.setText(getUrl());

		// The text box gets 16dp of padding on the left and right and half of that, 8dp, on the
		// top and bottom.
		int lrPad = DensityUtils.dpToPx(16);
		int tbPad = lrPad / 2;

		view.setPadding(lrPad, tbPad, lrPad, tbPad);
		view.setTextIsSelectable(true);

		((LinearLayout) getView().findViewById(R.id.contentLayout)).addView(view, 1);

		((LinearLayout.LayoutParams) view.getLayoutParams()).leftMargin = DensityUtils.dpToPx(16);
		((LinearLayout.LayoutParams) view.getLayoutParams()).rightMargin = DensityUtils.dpToPx(16);
		((LinearLayout.LayoutParams) view.getLayoutParams()).bottomMargin = DensityUtils.dpToPx(16);

		// A background, a 12dp rounded outline and clipping give the text box rounded corners. The
		// outline reads the view's size each time it is asked, so it follows later layout changes.
		view.setBackgroundColor(MonetColors.getOnPrimaryColor());
		view.setOutlineProvider(new ViewOutlineProvider() {
			@Override public void getOutline(View view, Outline outline) {
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPxFloat(12));
			}
		});
		view.setClipToOutline(true);

		// A full-width divider 1dp tall is placed at index 2, directly under the URL text at index
		// 1.
		CustomSubtleDividerView dividerView = new CustomSubtleDividerView(getActivity());

		dividerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(1)));

		((LinearLayout) getView().findViewById(R.id.contentLayout)).addView(dividerView, 2);

		// The preview card is inserted at index 1, which pushes the URL text to 2 and the divider
		// to 3. The final order is whatever was at 0, then the preview, the URL and the divider.
		if (PreviewFilter.canShowPreview(getUrl())) {
			LinearLayout layout1 = getView().findViewById(R.id.contentLayout);
			View contentView = LayoutInflater.from(getContext()).inflate(R.layout.link_preview, layout1, false);

			layout1.addView(contentView, 1);

			thumbnailView = contentView.findViewById(R.id.thumbnailView);
			errorImage = contentView.findViewById(R.id.errorImage);
			errorImage.setImageTintList(ColorStateList.valueOf(MonetColors.getSecondaryTextColor()));
			progressBar = contentView.findViewById(R.id.progressBar);

			contentView.setBackgroundColor(MonetColors.getOnPrimaryColor());
			contentView.setOutlineProvider(new ViewOutlineProvider() {
				@Override public void getOutline(View view, Outline outline) {
					outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPxFloat(12));
				}
			});
			contentView.setClipToOutline(true);

			thumbnailView.setOnClickListener((v) -> LinkPreviewFragment.this.onThumbnailClicked(v));

			// The height is set once, after the first layout has given the view a width. The
			// listener removes itself so later layouts do not resize the view again.
			thumbnailView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					thumbnailView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

					int width = thumbnailView.getWidth();

					String previewUrl = PreviewFilter.toPreviewUrl(getUrl());
					// GitHub previews use a 1200x600 ratio and all others 600x350. For a view
					// 1080px wide that gives 1080 / 1200 * 600 = 540px for GitHub, or 1080 / 600 *
					// 350 = 630px otherwise.
					boolean isGithub = previewUrl.contains("github.com");
					int imgWidth = isGithub ? 1200 : 600;
					int imgHeight = isGithub ? 600 : 350;
					int height = (int) (width / (float) imgWidth * imgHeight);

					thumbnailView.getLayoutParams().height = height;
					thumbnailView.requestLayout();
				}
			});

			// Loading starts right away. The layout listener above only changes the view's height,
			// so it can run before or after the image arrives.
			loadThumbnail();
		}
	}

	/**
	 * Returning true marks the argument bundle from createArguments as required.
	 */
	@Override
	public boolean requiresArguments() {
		return true;
	}

	@Override
	public void validateArguments() {
		Bundle args = getArguments();
		url = args.getString("url");
	}

	@Override
	public int getTitle() {
		return R.string.linkLabel;
	}
}
