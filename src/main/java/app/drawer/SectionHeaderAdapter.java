/*
 * Wraps one section's content adapter and shows zero or one header row for it. The section type
 * comes from the child at construction, so the child must implement SectionAdapter. Search
 * headers, types 9 to 11, show only while a filter is set. The other headers hide while a filter
 * is set and when their show setting is off. A header appears only when its child has items, and
 * hasItems counts items regardless of collapse settings. As a result, a collapsed section keeps
 * its header while its content count is 0.
 */
package app.drawer;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.sidebar.CollapsibleViewHolder;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import org.apache.commons.lang3.StringUtils;

public class SectionHeaderAdapter extends RecyclerView.Adapter implements SectionAdapter {

    private final RecyclerView.Adapter childAdapter;
    private final int sectionType;
    private boolean recentEnabled;
    private String filter;

    /**
     * A child that is not a SectionAdapter throws here, so no header can exist without a section
     * type.
     */
    public SectionHeaderAdapter(RecyclerView.Adapter adapter) {
        this.childAdapter = adapter;
        if(adapter instanceof SectionAdapter) {
            sectionType = ((SectionAdapter) adapter).getSectionType();
        } else {
            throw new RuntimeException("Unsupported child adapter: " + adapter);
        }
        setHasStableIds(true);
    }

    /**
     * Returns 1 when the child holds items and 0 otherwise, which is the header's row count.
     */
    private int childVisibleCount() {
        if(childAdapter instanceof SectionAdapter) {
            return ((SectionAdapter)childAdapter).hasItems() ? 1 : 0;
        } else {
            throw new RuntimeException("Unsupported child");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeader((CollapsibleViewHolder)holder, position);
    }

    public boolean isRecentEnabled() {
        return recentEnabled;
    }

    public void bindHeader(CollapsibleViewHolder holder, int position) {
        holder.bind(sectionType, filter);
    }

    @Override
    public CollapsibleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CollapsibleViewHolder.create(parent);
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setRecentEnabled(boolean recentEnabled) {
        this.recentEnabled = recentEnabled;
    }

    @Override
    public int getSectionType() {
        return sectionType;
    }

    @Override
    public boolean hasItems() {
        // A header never counts as content, so it cannot make another header visible.
        return false;
    }

    // Section types: 1 favourites, 2 subscriptions, 3 moderated, 5 top, 7 feeds, 8 recent, 9-11 search
    @Override
    public int getItemCount() {
        // Search headers follow the opposite rule from the rest: they appear only while a filter
        // is set.
        if(sectionType == 10 || sectionType == 11 || sectionType == 9) {
            if(StringUtils.isEmpty(filter)) {
                return 0;
            } else {
                return childVisibleCount();
            }
        } else {
            if (StringUtils.isNotEmpty(filter)) {
                return 0;
            }

            if (sectionType == 7) {
                if (!SettingsSingleton.getSettings().subredditsShowFeeds) {
                    return 0;
                } else {
                    return childVisibleCount();
                }
            } else if (sectionType == 1) {
                if (!SettingsSingleton.getSettings().subredditsShowFav) {
                    return 0;
                } else {
                    return childVisibleCount();
                }
            } else if (sectionType == 2) {
                if (!SettingsSingleton.getSettings().subredditsShowSubscriptions) {
                    return 0;
                } else {
                    return childVisibleCount();
                }
            }  else if (sectionType == 5) {
                if (!SettingsSingleton.getSettings().subredditsShowTop) {
                    return 0;
                } else {
                    return childVisibleCount();
                }
            } else if (sectionType == 3) {
                if (!SettingsSingleton.getSettings().subredditsShowModerator) {
                    return 0;
                } else {
                    return childVisibleCount();
                }
            } else if (sectionType == 8) {
                // The recent header also needs its own enabled flag, which setRecentEnabled sets
                // separately from the content adapter's.
                if (!recentEnabled) {
                    return 0;
                } else {
                    if(StringUtils.isEmpty(filter)) {
                        return childVisibleCount();
                    } else {
                        return 0;
                    }
                }
            } else {
                // Types such as 4 or 6 throw when no filter is set.
                throw new RuntimeException("Unsupported type");
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Each header has one row, so the section type serves as its stable id.
        return sectionType;
    }

    @Override
    public int getItemViewType(int position) {
        return 2;
    }
}
