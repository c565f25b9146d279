package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.actor.Actor;
import app.model2.ItemRequest;
import app.support.DefaultInstanceHolder;
import app.support.ThemeModeHelper;
import app.ui.binding.ListHeaderBinding;
import app.viewholder.ContextViewHolder;

import org.apache.commons.lang3.StringUtils;

/**
 * Drawer row for a recent actor (section 8), a search match (9, 10) or a place to search in
 * (11). A tap on a search row searches within its actor; on any other row it opens the actor,
 * and a long press opens it in the background.
 */
public class SearchItemViewHolder extends ContextViewHolder {
    final ListHeaderBinding binding;
    Actor item;

    public SearchItemViewHolder(Context context, ListHeaderBinding binding) {
        super(context, binding.getRoot());
        this.binding = binding;
    }

    public static SearchItemViewHolder create(Context context, ViewGroup parent) {
        ListHeaderBinding binding = ListHeaderBinding.inflate(LayoutInflater.from(context), parent, false);
        return new SearchItemViewHolder(context, binding);
    }

    /**
     * The filter is the text typed in the drawer's search box; matching rows arrive already
     * filtered, so it is not applied again here.
     */
    public void bind(int sectionType, Actor item, String filter) {
        this.item = item;

        binding.countText.setText(item.getLabel());
        binding.countText.setTextColor(ThemeModeHelper.resolveMode(getContext(), false));
        binding.titleText.setVisibility(StringUtils.isNotEmpty(item.getHost()) ? View.VISIBLE : View.GONE);
        binding.titleText.setText(item.describe(false));
        binding.subtitleText.setVisibility(View.GONE);
        binding.moreButton.setVisibility(View.GONE);
        binding.sortButton.setVisibility(View.GONE);
        binding.viewModeButton.setVisibility(View.GONE);
        binding.actorView.setActorId(item.getActorId());

        if (sectionType == 11) {
            itemView.setOnClickListener(v -> DefaultInstanceHolder.getInstance().post(new CommunityClickEvent(this.item)));
            itemView.setOnLongClickListener(null);
        } else {
            itemView.setOnClickListener(v -> DefaultInstanceHolder.getInstance().post(new ItemRequest(this.item, false)));
            itemView.setOnLongClickListener(v -> {
                DefaultInstanceHolder.getInstance().post(new ItemRequest(this.item, true));
                return true;
            });
        }
    }
}
