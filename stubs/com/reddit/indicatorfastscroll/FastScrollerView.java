// Stand-in for the indicator-fast-scroll library, which the package registry does not serve.
// Only the members that the app calls are here. A vertical strip of indicators built from a
// RecyclerView's items: each distinct indicator that the provider gives is listed once, at the
// first item that gives it, and touching or dragging over the strip selects the entry under the
// finger, scrolls there (unless the default scroller is off) and tells the callbacks.
package com.reddit.indicatorfastscroll;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

public class FastScrollerView extends LinearLayout {

    public interface ItemIndicatorSelectedCallback {
        void onItemIndicatorSelected(FastScrollItemIndicator indicator, int indicatorCenterY, int itemPosition);
    }

    /** Told of the selected entry while a touch lasts, and of null when it ends. */
    interface SelectionListener {
        void onSelectionChanged(String text, int centerY);
    }

    private final List<ItemIndicatorSelectedCallback> callbacks = new ArrayList<>();
    private final List<FastScrollItemIndicator> indicators = new ArrayList<>();
    private final List<Integer> positions = new ArrayList<>();
    private final List<SelectionListener> selectionListeners = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView.Adapter<?> boundAdapter;
    private IntFunction<FastScrollItemIndicator> provider;
    private ColorStateList textColor;
    private ColorStateList iconColor;
    private boolean useDefaultScroller = true;
    private int selected = -1;

    private final Runnable rebuildLater = this::rebuild;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // After the whole change is dispatched, so that nested adapters agree on their counts.
            removeCallbacks(rebuildLater);
            post(rebuildLater);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            removeCallbacks(rebuildLater);
            post(rebuildLater);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            removeCallbacks(rebuildLater);
            post(rebuildLater);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            removeCallbacks(rebuildLater);
            post(rebuildLater);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            removeCallbacks(rebuildLater);
            post(rebuildLater);
        }
    };

    public FastScrollerView(Context context) {
        this(context, null);
    }

    public FastScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setTextColor(ColorStateList color) {
        textColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(color);
        }
    }

    /** Kept for icon indicators; every indicator the app makes is text. */
    public void setIconColor(ColorStateList color) {
        iconColor = color;
    }

    public void setUseDefaultScroller(boolean useDefaultScroller) {
        this.useDefaultScroller = useDefaultScroller;
    }

    public List<ItemIndicatorSelectedCallback> getItemIndicatorSelectedCallbacks() {
        return callbacks;
    }

    /**
     * The provider is asked for each item position and may answer null for items that get no
     * entry. The strip follows the adapter's changes, and an adapter set later.
     */
    public void setupWithRecyclerView(RecyclerView recyclerView, IntFunction<FastScrollItemIndicator> provider) {
        this.recyclerView = recyclerView;
        this.provider = provider;
        recyclerView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> bindAdapter());
        bindAdapter();
    }

    void addSelectionListener(SelectionListener listener) {
        selectionListeners.add(listener);
    }

    private void bindAdapter() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == boundAdapter) {
            return;
        }
        if (boundAdapter != null) {
            boundAdapter.unregisterAdapterDataObserver(observer);
        }
        boundAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        rebuild();
    }

    private void rebuild() {
        indicators.clear();
        positions.clear();
        int count = boundAdapter == null ? 0 : boundAdapter.getItemCount();
        for (int position = 0; position < count; position++) {
            FastScrollItemIndicator indicator = provider.apply(position);
            if (indicator != null && !indicators.contains(indicator)) {
                indicators.add(indicator);
                positions.add(position);
            }
        }
        removeAllViews();
        for (FastScrollItemIndicator indicator : indicators) {
            TextView label = new TextView(getContext());
            // Only text indicators get content here. The library also has icon indicators, shown
            // as images tinted with the icon color, and this stub would show any of them as an
            // empty label.
            label.setText(indicator instanceof FastScrollItemIndicator.Text ? ((FastScrollItemIndicator.Text) indicator).text : "");
            label.setGravity(Gravity.CENTER);
            if (textColor != null) {
                label.setTextColor(textColor);
            }
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        selected = -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int index = indexAt((int) event.getY());
            if (index >= 0 && index != selected) {
                select(index);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            selected = -1;
            for (SelectionListener listener : selectionListeners) {
                listener.onSelectionChanged(null, 0);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private int indexAt(int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    private void select(int index) {
        selected = index;
        View child = getChildAt(index);
        int centerY = (child.getTop() + child.getBottom()) / 2;
        int position = positions.get(index);
        if (isHapticFeedbackEnabled()) {
            performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        }
        if (useDefaultScroller && recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
        FastScrollItemIndicator indicator = indicators.get(index);
        for (ItemIndicatorSelectedCallback callback : callbacks) {
            callback.onItemIndicatorSelected(indicator, centerY, position);
        }
        String text = ((TextView) child).getText().toString();
        for (SelectionListener listener : selectionListeners) {
            listener.onSelectionChanged(text, centerY);
        }
    }
}
