/*
 * Vertical list of purchase rows for onboarding. On its first global layout it builds a purchase
 * list locally and passes it to onSyncPurchaseQueryComplete. That method also receives ListHolder
 * events from the DefaultInstanceHolder bus while the view is attached. Each delivery rebuilds the
 * rows on the UI thread, sets the top padding by whether any row exists, and expands the view;
 * setupLayout does the reverse by zeroing the padding and collapsing it.
 */
package io.sellalio.lemmy_sync.ui.views.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import app.util.ViewCollapser;
import app.util.PaddingUtils;

import iap.IapHelper;
import iap.SyncPurchase;

import java.util.ArrayList;

import app.util2.LogUtils;

import app.support.DefaultInstanceHolder;

import com.squareup.otto.Subscribe;

import app.model3.ListHolder;

import purchase.SyncPurchaseView;

public class OnboardingRestoreLinearLayout extends LinearLayout {

    public OnboardingRestoreLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);

        try {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so this runs only once, on the first
                    // layout pass.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    final ArrayList<SyncPurchase> items = new ArrayList<>();

                    // A remove-ads entry is added only when canPurchaseRemoveAds returns false;
                    // otherwise the list stays empty and the view gets no rows.
                    if (!IapHelper.canPurchaseRemoveAds(getContext())) {
                        SyncPurchase ads = new SyncPurchase(IapHelper.getRemoveAdsSku(), null, false);
                        items.add(ads);
                    }

                    // report the purchases found
                    onSyncPurchaseQueryComplete(new ListHolder<>(items));
                }
            });
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }

    public void setupLayout() {
        PaddingUtils.setTopPadding(this, 0);

        ViewCollapser.collapse(OnboardingRestoreLinearLayout.this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The view registers on attach and unregisters on detach, so bus events reach it only
        // while it is in a window.
        DefaultInstanceHolder.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        DefaultInstanceHolder.getInstance().unregister(this);
    }

    @Subscribe
    public void onSyncPurchaseQueryComplete(ListHolder<SyncPurchase> itemsHolder) {
        // Posting moves the rebuild onto the view's UI thread, so events delivered from any thread
        // can still change the child views.
        post(new Runnable() {
            @Override
            public void run() {

                // Old rows are removed first, so a repeated delivery replaces the list instead of
                // adding duplicates.
                removeAllViews();

                setVisibility(View.VISIBLE);

                ArrayList<SyncPurchase> items = itemsHolder.getItems();
                for (SyncPurchase item : items) {
                    addView(new SyncPurchaseView(getContext(), item));
                }

                // The top padding is 16 when there is at least one row and 0 when the list is
                // empty, so an empty list takes no room at the top.
                if(getChildCount() > 0){
                    PaddingUtils.setTopPadding(OnboardingRestoreLinearLayout.this, 16);
                }else{
                    PaddingUtils.setTopPadding(OnboardingRestoreLinearLayout.this, 0);
                }

                ViewCollapser.expand(OnboardingRestoreLinearLayout.this);
            }
        });
    }
}
