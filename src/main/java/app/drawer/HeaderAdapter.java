/*
 * Shows one optional header row holding two action buttons for the drawer list. setShowHeader
 * switches the item count between 0 and 1. The adapter does not notify the RecyclerView itself, so
 * the caller has to do that after changing it. On bind, the row reads the current post view actor
 * from the context, falling back to an everything actor. Its first button posts a
 * CommunityClickEvent for that actor on the shared event holder.
 */
package app.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.search.CommunityClickEvent;

import app.actor.Actor;

import app.image.ResourceIdsOne;

import app.support.DefaultInstanceHolder;

import app.ui.binding.MonetActionButtonsBinding;

import app.util.ContextUtils;

import app.util2.LogUtils;

public class HeaderAdapter extends RecyclerView.Adapter {
    boolean showHeader;

    public HeaderAdapter() {
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns HeaderViewHolder.
        bindHeader((HeaderViewHolder) holder, position);
    }

    public void bindHeader(HeaderViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return HeaderViewHolder.create(parent.getContext(), parent);
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    @Override
    public int getItemCount() {
        return showHeader ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // One fixed view type is enough, since there is only ever the one header row.
        return 100;
    }

    @Override
    public long getItemId(int position) {
        // A constant id is enough with stable ids on, because at most one item exists.
        return 14;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        MonetActionButtonsBinding binding;

        public HeaderViewHolder(MonetActionButtonsBinding binding) {
            super(binding.getRootView());
            this.binding = binding;
        }

        private static void postCommunityClick(Actor community, View v) {
            DefaultInstanceHolder.getInstance().post(new CommunityClickEvent(community));
        }

        private static void unsupportedClick(View v) {
            LogUtils.logInfo("This shouldn't be called");
        }

        public static HeaderViewHolder create(Context context, ViewGroup parent) {
            MonetActionButtonsBinding binding = MonetActionButtonsBinding.inflate(LayoutInflater.from(context), parent, false);
            // The row is inflated with attachToRoot false, so it gets its params here: full width,
            // and a height that fits the buttons.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            binding.getRootView().setLayoutParams(params);
            return new HeaderViewHolder(binding);
        }

        public void bind() {
            // When the context has no current post view, clicks target Actor.createEverything()
            // instead.
            Actor defaultActor = ContextUtils.getCurrentPostView(itemView.getContext()) != null ? ContextUtils.getCurrentPostView(itemView.getContext()) : Actor.createEverything();

            binding.actionButtons.showFirstLabelOnly(ResourceIdsOne.action_buttons_label);
            Actor actor1 = defaultActor;
            // The actor is read once per bind, so a change in the current post view only reaches
            // the click after the row is rebound.
            binding.actionButtons.setTwoClickListeners(v -> {
                        postCommunityClick(actor1, v);
                    },
                    v -> {
                        unsupportedClick(v);
                    });
        }
    }
}
