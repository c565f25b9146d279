/*
 * An adapter for the recent section and the search sections of the drawer, types 8 to 11. It holds
 * a list of actors and binds each with the section type and the current filter. Search sections
 * show rows only while a filter is set. The recent section shows rows only when enabled and
 * unfiltered. Each of these sections can also be collapsed in settings.
 */
package app.drawer;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.actor.Actor;
import app.search.SearchItemViewHolder;
import app.ui.common.ActorList;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import org.apache.commons.lang3.StringUtils;

public class SearchSectionAdapter extends RecyclerView.Adapter implements SectionAdapter {

    private final ActorList items;
    private final int sectionType;
    /**
     * This starts false, so the recent section shows no rows until setRecentEnabled(true).
     */
    private boolean recentEnabled;
    private String filter;

    public SearchSectionAdapter(int sectionType) {
        this.sectionType = sectionType;
        items = new ActorList();
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SearchItemViewHolder) holder, position);
    }

    /**
     * Appends without a duplicate check, unlike setItems. Remote search results are added this way
     * one by one.
     */
    public void addItem(Actor item) {
        this.items.add(item);
    }

    /**
     * Replaces the contents, keeping each actor once.
     */
    public void setItems(ActorList items) {
        this.items.clear();
        this.items.addAllActorsUnique(items);
    }

    public void clearItems() {
        this.items.clear();
    }

    public void bindItem(SearchItemViewHolder holder, int position) {
        Actor item = items.get(position);
        holder.bind(sectionType, item, filter);
    }

    @Override
    public SearchItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SearchItemViewHolder.create(parent.getContext(), parent);
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setRecentEnabled(boolean enabled) {
        this.recentEnabled = enabled;
    }

    @Override
    public int getSectionType() {
        return sectionType;
    }

    @Override
    public boolean hasItems() {
        return items.size() > 0;
    }

    // Section types: 8 recent, 9 subscribed matches, 10 search results, 11 search action
    @Override
    public int getItemCount() {
        // For example, type 10 with filter "abc" and not collapsed returns items.size(); with a
        // null filter it returns 0.
        if(sectionType == 10) {
            if(SettingsSingleton.getSettings().collapseSearchResults) {
                return 0;
            } else {
                if(StringUtils.isNotEmpty(filter)) {
                    return items.size();
                } else {
                    return 0;
                }
            }
        } else if(sectionType == 11) {
            if(SettingsSingleton.getSettings().collapseSearchAction) {
                return 0;
            } else {
                if(StringUtils.isNotEmpty(filter)) {
                    return items.size();
                } else {
                    return 0;
                }
            }
        } else if(sectionType == 9) {
            if(SettingsSingleton.getSettings().collapseSearchSubscribed) {
                return 0;
            } else {
                if(StringUtils.isNotEmpty(filter)) {
                    return items.size();
                } else {
                    return 0;
                }
            }
        } else if(sectionType == 8) {
            // Recent rows disappear as soon as any filter is typed, even if the section is not
            // collapsed.
            if(recentEnabled && StringUtils.isEmpty(filter)) {
                if(SettingsSingleton.getSettings().collapseSearchRecent) {
                    return 0;
                } else {
                    return items.size();
                }
            } else {
                return 0;
            }
        } else {
            // Any other type, such as 1, throws.
            throw new RuntimeException("Unsupported section: " + sectionType);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id depends only on the actor. The concat adapter's isolated stable-id mode keeps it
        // from clashing with the same actor in another section.
        return items.get(position).getActorId().hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        return 3;
    }
}
