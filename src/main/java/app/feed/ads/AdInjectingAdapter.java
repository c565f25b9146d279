/*
 * Wraps another RecyclerView adapter and inserts one shared medium rectangle AdView at fixed list
 * positions when the layout mode allows it. Every position-based call is translated. isAdPosition
 * picks the ad slots, toContentPosition shifts other positions back by the number of ads before
 * them, and getItemCount adds the ads. Ad slots report view type 900, which onCreateViewHolder
 * uses to build an AdViewHolder. Binding moves the single AdView into that holder's wrapper, and
 * recycling removes it again.
 */
package app.feed.ads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ads2.ForwardingAdapter;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.sellalio.lemmy_sync.ads.custom.MediumRectangleAdWrapper;

import io.sellalio.lemmy_sync.singleton.UiModeSingleton;

import org.apache.commons.lang3.ObjectUtils;

/**
 * An adapter which injects a medium rectangle ad into the feed at positions
 * 3, 22, 44, 66, 88 and 108, in layout mode 5 and in single-column layout mode 4.
 *
 * Example:
 *
 * AdInjectingAdapter adapter = AdInjectingAdapter.Builder.forAdapter(messageAdapter).build(activity, layoutMode);
 * recyclerView.setAdapter(adapter);
 */
public class AdInjectingAdapter extends ForwardingAdapter {

	/**
	 * Holds the banner ad.
	 */
	class AdViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Creates a new ad view holder.
		 */
		AdViewHolder(View itemView) {
			super(itemView);
			adWrapper = itemView.findViewById(ViewIds.ad_wrapper);
			// The AdView was measured in the adapter constructor, so the wrapper reserves that
			// measured size before the ad is attached.
			adWrapper.setMinimumHeight(adView.getMeasuredHeight());
			adWrapper.setMinimumWidth(adView.getMeasuredWidth());
		}

		MediumRectangleAdWrapper adWrapper;

		/**
		 * Attach the banner ad view to the layout.
		 */
		public void attachAdView() {
			// Every ad holder shares the one AdView, so binding again into the wrapper that
			// already holds it does nothing.
			if (ObjectUtils.equals(adWrapper, adView.getParent()))
				return;

			// A view can have only one parent, so it is pulled out of the previous holder's
			// wrapper first. This clears every child of that wrapper.
			if (adView.getParent() instanceof ViewGroup)
				((ViewGroup)adView.getParent()).removeAllViews();

			adWrapper.addView(adView);
		}

		/**
		 * Detach the banner ad view from the layout.
		 */
		public void detachAdView() {
			adWrapper.removeAllViews();
		}

	}

    private static class AdAdapterParams {
		/**
		 * An adapter to render ads for.
		 */
		RecyclerView.Adapter adapter;

		int adInterval;

		boolean enabled;
    }

	private final AdAdapterParams config;

	public static class Builder {
        private final AdAdapterParams params;

        private Builder(AdAdapterParams params) {
            this.params = params;
        }

		public static Builder forAdapter(RecyclerView.Adapter adapter) {
            final AdAdapterParams params = new AdAdapterParams();
			params.adapter = adapter;
			params.adInterval = 3;
			params.enabled = true;
			return new Builder(params);
		}

		public AdInjectingAdapter build(Activity activity, int layoutMode) {
			return new AdInjectingAdapter(activity, params, layoutMode);
		}
	}

	int layoutMode;

	/**
	 * Creates a new ad injecting adapter.
	 *
	 */
	public AdInjectingAdapter(Activity activity, final AdAdapterParams config, int layoutMode) {
		super(config.adapter);
		this.config = config;
		this.layoutMode= layoutMode;

		AdRequest adRequest =
			new AdRequest.Builder()
				.build();

		adView = new AdView(activity);
		adView.setId(ViewIds.medium_rectangle_ad_view);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

		// measure(0, 0) passes an unspecified spec. It gives the AdView a measured size, which ad
		// holders read as their minimum.
		adView.measure(0, 0);
		adView.measure(0, 0);

		adView.loadAd(adRequest);
	}

	private final AdView adView;

	/**
	 * Subtracts one for each ad slot before the position. For example, 23 comes after the ads at 3
	 * and 22, so it maps to content item 21. Positions 0 to 3 pass through unchanged, and every
	 * position passes through in other layout modes.
	 */
	private int toContentPosition(int position) {
		if (layoutMode == 5 || layoutMode == 4 && UiModeSingleton.getColumnCount(layoutMode) == 1) {
			if (position > 108)
				return position - 6;

			if (position > 88)
				return position - 5;

			if (position > 66)
				return position - 4;

			if (position > 44)
				return position - 3;

			if (position > 22)
				return position - 2;

			if (position > 3)
				return position - 1;
		}
		return position;
	}

	private boolean isAdPosition(int position) {
		// Uses the same condition as toContentPosition and getItemCount. All three must agree, or
		// rows would map to the wrong content.
		if (layoutMode != 5
				&& !(layoutMode == 4 && UiModeSingleton.getColumnCount(layoutMode) == 1))
			return false;
		return position == 3 || position == 22 || position == 44 || position == 66 || position == 88 || position == 108;
	}

	private void bindAd(RecyclerView.ViewHolder viewHolder) {
		AdViewHolder adViewHolder = (AdViewHolder)viewHolder;

		adViewHolder.attachAdView();
	}

	private RecyclerView.ViewHolder createAdViewHolder(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(AppResourceIdsM.item_medium_rectangle_ad, parent, false);
		AdViewHolder holder = new AdViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Ad holders are bound by their type, not their position. Content holders receive the
		// shifted position.
		if (holder instanceof AdViewHolder)
			bindAd(holder);
		else
			super.onBindViewHolder(holder, toContentPosition(position));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 900)
			return createAdViewHolder(parent);
		return super.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		// Detaching frees the shared AdView so the next ad holder that is bound can take it.
		if (holder instanceof AdViewHolder)
			((AdViewHolder)holder).detachAdView();
		super.onViewRecycled(holder);
	}

	/**
	 * Release the ad view.
	 */
	public void release() {
		if (adView != null) {
			if (adView.getParent() instanceof ViewGroup)
				((ViewGroup)adView.getParent()).removeAllViews();

			adView.destroy();
		}
	}

	public void reloadAd() {
		if (adView != null) {
			AdRequest adRequest =
				new AdRequest.Builder()
					.build();
			adView.loadAd(adRequest);
		}
	}

	public void setLayoutMode(int layoutMode) {
		this.layoutMode = layoutMode;
		// A mode change can add or remove every ad slot, so the whole list is refreshed.
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		int count = super.getItemCount();

		// Each ad is counted once at least one content item follows its position.
		if (layoutMode == 5 || layoutMode == 4 && UiModeSingleton.getColumnCount(layoutMode) == 1) {
			// Example: 22 content items give 24 rows, with ads at 3 and 22 and the last content
			// item at row 23.
			if (count >= 104)
				return count + 6;

			if (count >= 85)
				return count + 5;

			if (count >= 64)
				return count + 4;

			if (count >= 43)
				return count + 3;

			if (count >= 22)
				return count + 2;

			if (count >= 3)
				return count + 1;
		}
		return count;
	}

	@Override
	public long getItemId(int position) {
		// All ad rows report the same id, 900, which matches their view type.
		if (isAdPosition(position))
			return 900;
		return super.getItemId(toContentPosition(position));
	}

	@Override
	public int getItemViewType(int position) {
		if (isAdPosition(position))
			return 900;
		return super.getItemViewType(toContentPosition(position));
	}

}
