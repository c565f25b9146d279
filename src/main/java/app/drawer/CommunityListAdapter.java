/*
 * A RecyclerView adapter for one drawer section of actors, chosen by sectionType.
 * DrawerListManager fills it through setItems and then notifies it. getItemCount hides every row
 * while a filter string is set, or when the settings collapse that section. As a drag listener it
 * swaps two actors in place and saves the whole reordered list as the favourites. Stable ids
 * combine the section type with the actor id.
 */
package app.drawer;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.actor.Actor;
import app.lists.FavouriteCommunityManager;
import app.recycler.DragReorderCallback;
import app.sidebar.CommunityViewHolder;
import app.ui.common.ActorList;
import app.util.ContextUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

public class CommunityListAdapter extends RecyclerView.Adapter implements DragReorderCallback.DragListener, SectionAdapter {

    /**
     * The section type picks the collapse setting read in getItemCount. It is also passed to each
     * view holder and is part of every stable id.
     */
    private final int sectionType;
    /**
     * The list is owned by the adapter and refilled in place. getItems returns this same instance,
     * so changes made through it change what the adapter shows.
     */
    private final ActorList items;
    /**
     * Any non-empty value makes getItemCount return 0 for every section type.
     */
    private String filter;

    public CommunityListAdapter(int sectionType) {
        this.sectionType = sectionType;
        items = new ActorList();
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CommunityViewHolder) holder, position);
    }

    /**
     * With filterFeeds, actors already in favourites are dropped so they are not listed twice. For
     * example, items [A, B, C] with favourites [B] leave [A, C]. The early return skips the
     * unfiltered add below. Neither branch notifies observers, so the caller must.
     */
    public void setItems(ActorList items, boolean filterFeeds) {
        this.items.clear();
        if (filterFeeds) {
            ActorList favs = new ActorList(FavouriteCommunityManager.getInstance().getFavourites());
            for (Actor next : items) {
                if (!favs.contains(next)) {
                    this.items.addActorIfAbsent(next);
                }
            }
            return;
        }
        this.items.addAllActorsUnique(items);
    }

    public Actor getActor(int position) {
        return items.get(position);
    }

    public ActorList getItems() {
        return this.items;
    }

    public void bindItem(CommunityViewHolder holder, int position) {
        holder.bind(sectionType, getActor(position), ContextUtils.getCurrentPostView(holder.itemView.getContext()));
    }

    @Override
    public CommunityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CommunityViewHolder.create(parent);
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * Swaps the two actors rather than shifting the ones between them. For example, in [A, B, C],
     * moving A onto C gives [C, B, A]. It returns false and changes nothing unless both actors are
     * present. No notification is sent here; onDragClear refreshes the list after the drag.
     */
    public boolean moveItem(Actor original, Actor moved) {
        if (this.items.contains(original) && this.items.contains(moved)) {
            Collections.swap(this.items, this.items.indexOf(original), this.items.indexOf(moved));
            return true;
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder) {
        if(holder instanceof CommunityViewHolder) {
            ((CommunityViewHolder)holder).highlight();
        }
    }

    @Override
    public void onDragClear(RecyclerView.ViewHolder holder) {
        // A full data-set refresh after a drag ends redraws rows whose positions were swapped
        // without per-item notifications.
        super.notifyDataSetChanged();
    }

    /**
     * After a successful swap, the entire current list is written back as the favourites, which
     * keeps the saved order in step with the drag.
     */
    @Override
    public void onItemMove(Actor original, Actor moved) {
        if(moveItem(original, moved)) {
            FavouriteCommunityManager.getInstance().setFavourites(getItems());
        }
    }

    @Override
    public int getSectionType() {
        return sectionType;
    }

    @Override
    public boolean hasItems() {
        return items.size() > 0;
    }

    // Section types: 1 favourites, 2 subscriptions, 3 moderated, 5 top, 7 feeds, 8 recent, 9-11 search
    @Override
    public int getItemCount() {
        // The filter check comes first, so an active filter returns 0 even for an unsupported
        // section type.
        if(StringUtils.isNotEmpty(filter)) {
            return 0;
        }

        // Feeds need both conditions: not collapsed, and subredditsShowFeeds enabled.
        if(sectionType == 7) {
            if (!SettingsSingleton.getSettings().collapseFeeds && SettingsSingleton.getSettings().subredditsShowFeeds) {
                return this.items.size();
            } else {
                return 0;
            }
        } else if(sectionType == 1) {
            if (SettingsSingleton.getSettings().collapseFav) {
                return 0;
            } else {
                return this.items.size();
            }
        } else if(sectionType == 2) {
            if (SettingsSingleton.getSettings().collapseSubscriptions) {
                return 0;
            } else {
                return this.items.size();
            }
        } else if(sectionType == 3) {
            if (SettingsSingleton.getSettings().collapseModerated) {
                return 0;
            } else {
                return this.items.size();
            }
        }  else if(sectionType == 5) {
            if (SettingsSingleton.getSettings().collapseTop) {
                return 0;
            } else {
                return this.items.size();
            }
        }   else if(sectionType == 9) {
            if (SettingsSingleton.getSettings().collapseSearchSubscribed) {
                return 0;
            } else {
                return this.items.size();
            }
        }   else if(sectionType == 10) {
            if (SettingsSingleton.getSettings().collapseSearchResults) {
                return 0;
            } else {
                return this.items.size();
            }
        }  else if(sectionType == 11) {
            if (SettingsSingleton.getSettings().collapseSearchAction) {
                return 0;
            } else {
                return this.items.size();
            }
        }  else if(sectionType == 8) {
            if (SettingsSingleton.getSettings().collapseSearchRecent) {
                return 0;
            } else {
                return this.items.size();
            }
        } else {
            // With no filter set, types such as 4, 6 or any other unlisted value throw.
            throw new RuntimeException("Unsupported type");
        }
    }

    @Override
    public long getItemId(int position) {
        // For example, section 1 and actor id "x" hash the string "1-x". The same actor in two
        // sections therefore gets different ids.
        return (sectionType + "-" + items.get(position).getActorId()).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }
}
