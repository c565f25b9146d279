/*
 * Shows a rounded, translucent button that opens the summary screen for a post. The constructor
 * builds the background, padding and inflated text, with the text size taken from the user's
 * description-size setting. bind must run before a click, because the click handler passes the
 * bound Thing to SummaryFragment.open.
 */
package io.sellalio.lemmy_sync.ui.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.db.entity.Thing;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

import app.linkfilter.SummarizerFilter;

import app.summary.SummaryFragment;

import app.ui.common.DimensionHelper;

import app.util.PaddingUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;

public class AutoTldrButton extends LinearLayout {
	private Thing thing;

	public AutoTldrButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOnClickListener(this::onClicked);

		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setCornerRadius(DimensionHelper.getDefaultSpacing());
		// Alpha 0x66 is 102 of 255, about 40 percent black, so the content behind stays visible.
		gradientDrawable.setColor(0x66000000);
		setBackground(gradientDrawable);

		// Padding values are passed in left, top, right, bottom order by name; the extra right
		// padding balances the inflated icon and text.
		PaddingUtils.setPaddingAll4(this, 8, 6, 10, 6);
		setOrientation(LinearLayout.HORIZONTAL);
		inflate(context, AppResourceIdsM.auto_tldr_button, this);
		TextView tldrText = findViewById(ViewIds.tldr_text);
		tldrText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				BaseTextView.textSizeForLevel(SettingsSingleton.getSettings().slide_size_description));
	}

	private void onClicked(View view) {
		SummaryFragment.open(getContext(), thing);
	}

	/**
	 * Storing the Thing and deciding visibility together means an unsummarizable post both hides
	 * the button and replaces the previous target.
	 */
	public void bind(Thing thing) {
		this.thing = thing;
		setVisibility(SummarizerFilter.shouldSummarizePost(thing) ? View.VISIBLE : View.GONE);
	}
}
