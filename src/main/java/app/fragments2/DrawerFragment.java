/*
 * Shows a drawer list managed by DrawerListManager, with a floating button that scrolls back to
 * the top and that appears only after the list leaves its first item. While the fragment is
 * started it is registered on the DefaultInstanceHolder bus, and its @Subscribe methods pass
 * community, search, filter and selection events to the list. One DrawerMeasurements instance is
 * shared three ways: the layout manager reads its footer height as bottom padding, the adapter
 * receives it through setMeasurements, and a posted measure of the spacer view sets its visible
 * height. onDrawerHidden is called from outside; it resets the community and posts
 * DrawerClosedEvent.
 */
package app.fragments2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.drawer.DrawerListManager;
import app.drawer.DrawerMeasurements;
import app.drawer.EmptySpaceAdapter;
import com.squareup.otto.Subscribe;
import app.holder.DrawerClosedEvent;
import app.image.ViewIds;
import app.model2.CommunitiesChangedEvent;
import app.model2.FlagHolder;
import app.model2.ItemRequest;
import app.model2.TokenHolder;
import app.support.DefaultInstanceHolder;
import app.ui.binding.DrawerFabBinding;
import app.util2.LogUtils;
import app.video.VideoController;

import org.apache.commons.lang3.StringUtils;

public class DrawerFragment extends Fragment {
	
	private DrawerFabBinding binding;
	private DrawerListManager adapter;
	DrawerMeasurements spacer;
	private LinearLayoutManager layoutManager;
	
	public static DrawerFragment newInstance() {
		DrawerFragment fragment = new DrawerFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned root to the
		// container itself.
		binding = DrawerFabBinding.inflate(inflater,container,false);
		return binding.getRoot();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs after super.onStart(); onStop calls l(this) before super.onStop(), so the two mirror each other.
		DefaultInstanceHolder.getInstance().register(this);
	}

	@Override
	public void onStop() {
		// Unregistering before super.onStop() means no bus event reaches the @Subscribe methods
		// until the next onStart.
		DefaultInstanceHolder.getInstance().unregister(this);
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// getPaddingBottom() can run before onViewCreated sets spacer, so it falls back to 0 until then.
		layoutManager = new LinearLayoutManager(getContext()) {
			@Override
			public int getPaddingBottom() {
				return spacer != null
						? spacer.computeFooterHeight()
						: 0;
			}
		};
		
		binding.drawerView.setLayoutManager(layoutManager);
		binding.fab.hide();
		binding.fab.setOnClickListener(this::onScrollToTopClicked);
		
		// Show the scroll-to-top button once the list has scrolled past its first item
		binding.drawerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// findFirstVisibleItemPosition returns -1 (NO_POSITION) on an empty list, so
				// neither branch runs and the button keeps its state; for example, first visible
				// item 3 shows it and item 0 hides it.
				if (((LinearLayoutManager) getBinding(DrawerFragment.this).drawerView.getLayoutManager()).findFirstVisibleItemPosition() >= 1) {
					getBinding(DrawerFragment.this).fab.show();
				} else if (((LinearLayoutManager) getBinding(DrawerFragment.this).drawerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
					getBinding(DrawerFragment.this).fab.hide();
				}
			}
		});
		
		// The list size does not depend on its content, and a null animator turns off change
		// animations.
		binding.drawerView.setHasFixedSize(true);
		binding.drawerView.setItemAnimator(null);
		binding.drawerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		binding.drawerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			public void onScrollStateChanged(RecyclerView rv, int state) {
				// Dragging the list hides any open soft keyboard.
				if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
					DrawerFragment.this.hideKeyboard();
				}
			}
		});
		
		adapter = new DrawerListManager(binding.drawerView, new EmptySpaceAdapter(), false, false);
		
		// spacer must exist before setMeasurements, and before getPaddingBottom() can report a footer height.
		spacer = new DrawerMeasurements(getContext());
		adapter.setMeasurements(spacer);
		
		// measure(0, 0) passes UNSPECIFIED specs, so the view takes its natural size; the post
		// defers reading the measured height until after the current layout pass.
		View spacerView = getView().findViewById(ViewIds.spacer);
		spacerView.measure(0, 0);
		spacerView.post(() -> updateSpacerHeight(spacerView));
		
		// The adapter gets an initial null event, so the list is set up without waiting for a
		// CommunitiesChangedEvent.
		adapter.onSubscriptionsChanged(null);
	}
	
	/**
	 * Lets the anonymous scroll listener read the binding field; it reads the current value on
	 * each call.
	 */
	static  DrawerFabBinding getBinding(DrawerFragment fragment){
		return fragment.binding;
	}
	
	/**
	 * Bus events arrive only between onStart and onStop, which follow onViewCreated, so adapter
	 * and spacer are already set here.
	 */
	@Subscribe
	public void onCommunitiesChanged(CommunitiesChangedEvent event) {
		adapter.onSubscriptionsChanged(event);
	}
	
	@Subscribe
	public void onSearchChanged(TokenHolder event) {
		// Search tokens are applied only when the host activity is a VideoController whose
		// isReady() is true; other tokens are dropped, not queued.
		if ((this.getActivity() instanceof VideoController) && ((VideoController) this.getActivity()).isReady()) {
			adapter.setCommunity(event);
		}
	}
	
	@Subscribe
	public void onSubredditFilterClicked(FlagHolder event) {
		if (event.enabled) {
			binding.drawerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			binding.drawerView.setItemAnimator(null);
			binding.drawerView.invalidate();
			((LinearLayoutManager) binding.drawerView.getLayoutManager()).scrollToPositionWithOffset(0, -spacer.getHeaderExtent());
		} else {
			// Disabling only restores focusability; the scroll position is left as it is.
			binding.drawerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		}
	}
	
	@Subscribe
	public void onSubredditSelected(ItemRequest event) {
		try {
			binding.drawerView.getAdapter().notifyDataSetChanged();
		} catch (Exception e) {
			// Any exception, for example when the list has no adapter, is logged instead of
			// thrown.
			LogUtils.logExceptionIf(e, false);
		}
	}
	

	private void onScrollToTopClicked(View v) {
		binding.drawerView.smoothScrollToPosition(0);
	}
	
	
	/**
	 * Runs from the post in onViewCreated, after the spacer view has been measured.
	 */
	private void updateSpacerHeight(View spacerView) {
		spacer.setVisibleHeight(spacerView.getMeasuredHeight());
	}
	
	
	
	public void hideKeyboard() {
		// Needs an attached fragment with a view, since getActivity() and getView() are
		// dereferenced.
		InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(getView().getRootView().getWindowToken(), 0);
	}
	
	public void onDrawerHidden() {
		LogUtils.logDebugTagged("DRAWER", "I'm being hidden nooooo");
		
		hideKeyboard();
		
		// Read before setCommunity(null), so it reflects the filter held while the drawer was
		// open; StringUtils treats both null and "" as empty, and only a non-empty filter triggers
		// the scroll to the top.
		boolean wasFiltered = StringUtils.isNotEmpty(adapter.getFilter());
		adapter.setCommunity(null);
		
		if (wasFiltered) {
			binding.drawerView.smoothScrollToPosition(0);
		}
		// Posted last, after the keyboard is hidden and the community is reset.
		DefaultInstanceHolder.getInstance().post(new DrawerClosedEvent());
	}
	
}
