/*
 * Profile-card preview painted in a fixed palette chosen by the isDark attribute rather than by
 * the app's current mode. The constructor inflates the card, reads isDark, then calls applyTheme.
 * applyTheme colors the root, the posts, karma and comments blocks, the description, the divider
 * and the header, and clips the root and blocks to rounded outlines. onStateChanged runs
 * applyTheme again.
 */
package io.sellalio.lemmy_sync.ui.views.preferences;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import app.util.DensityUtils;
import app.util.TypefaceCache;

import app.image.AttrIds;

import app.ui.common.MonetColors;

import app.ui.binding.ProfileInfoBinding;

import app.video.VideoStateListener;

public class SingleThemePreferencePreview extends RelativeLayout implements VideoStateListener {

	final ProfileInfoBinding binding;

	public SingleThemePreferencePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The binding is final and is created before applyTheme runs, so every view it references
		// already exists when colors are applied.
		binding = ProfileInfoBinding.inflate(LayoutInflater.from(getContext()), this);
		TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds.SingleThemePreferencePreview);
		// isDark must be read before applyTheme, because every color lookup takes it. It is false
		// when the attribute is absent.
		isDark = ta.getBoolean(AttrIds.SingleThemePreferencePreview_isDark, false);
		ta.recycle();
		applyTheme();
	}

	// Rounded corners helper
	private void applyRoundedCorners(View view, int cornerRadius) {
		view.setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
			}
		});
		view.setClipToOutline(true);
	}

	final boolean isDark;

	@Override
	public void onStateChanged() {
		applyTheme();
	}

	/**
	 * Every call replaces the colors and outline providers rather than adding to them, so repeated
	 * calls end in the same state.
	 */
	public void applyTheme() {
		setBackgroundColor(MonetColors.getPrimaryAccentColorForTheme(isDark));
		applyRoundedCorners(this, DensityUtils.dpToPx(12));

		// These three text colors are looked up once and reused for each stat block: extra text
		// takes primary, the label takes link, and the count takes secondary.
		final int primaryText = MonetColors.getPrimaryTextColorForTheme(isDark);
		final int linkText = MonetColors.getLinkColorForTheme(isDark);
		final int secondaryText = MonetColors.getSecondaryTextColorForTheme(isDark);

		// Posts
		binding.statsLayout.setBackgroundColor(MonetColors.getHighlightColorForTheme(isDark));
		applyRoundedCorners(binding.statsLayout, DensityUtils.dpToPx(8));
		binding.postsExtra.setTextColor(primaryText);

		binding.postsLabel.setTextColor(linkText);
		binding.postsCount.setTextColor(secondaryText);

		// Karma
		binding.karmaLayout.setBackgroundColor(MonetColors.getHighlightColorForTheme(isDark));
		applyRoundedCorners(binding.karmaLayout, DensityUtils.dpToPx(8));
		binding.karmaExtra.setTextColor(primaryText);

		binding.karmaLabel.setTextColor(linkText);
		binding.karmaCount.setTextColor(secondaryText);

		// Comments
		binding.commentsLayout.setBackgroundColor(MonetColors.getHighlightColorForTheme(isDark));
		applyRoundedCorners(binding.commentsLayout, DensityUtils.dpToPx(8));
		binding.commentsExtra.setTextColor(primaryText);

		binding.commentsLabel.setTextColor(linkText);
		binding.commentsCount.setTextColor(secondaryText);

		// Description
		binding.commentsLayout.setBackgroundColor(MonetColors.getHighlightColorForTheme(isDark));
		binding.descriptionText.setTextColor(primaryText);
		binding.descriptionText.setTypeface(TypefaceCache.getTypeface(11));

		binding.divider.setBackgroundColor(MonetColors.getBorderColorForTheme(isDark));
		// The divider gets its own inline 8dp rounded outline, the same shape applyRoundedCorners
		// gives the stat blocks.
		binding.divider.setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(8));
			}
		});
		binding.divider.setClipToOutline(true);

		binding.headerLayout.setBackgroundColor(MonetColors.getSurfaceColorForTheme(isDark));
		// Tinting the avatar, badge and banner with the primary text color turns them into
		// single-color shapes that match the palette.
		binding.avatar.setImageTintList(ColorStateList.valueOf(primaryText));
		binding.badge.setImageTintList(ColorStateList.valueOf(primaryText));
		binding.banner.setImageTintList(ColorStateList.valueOf(primaryText));

	}
}
