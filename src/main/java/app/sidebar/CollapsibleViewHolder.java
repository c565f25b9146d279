/*
 * Renders and toggles the collapsible section headers of the sidebar lists. bind maps an integer
 * section type to a title, and to a collapsed or expanded icon read from the shared settings, and
 * remembers the type. Clicking the row flips that section's collapse flag both in memory and in
 * the persisted boolean preference. It then posts a CommunitiesChangedEvent so listeners can
 * redraw the lists with the new state. Types 1, 2, 3, 5, 7, 8, 9, 10 and 11 are handled, and any
 * other type makes bind throw.
 */
package app.sidebar;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.NightModeHelper;

import app.support.DefaultInstanceHolder;

import app.image.ResourceIds;

import app.image.ResourceIdsOne;

import app.model2.CommunitiesChangedEvent;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import app.ui.binding.ImageTextRowBinding;

public class CollapsibleViewHolder extends RecyclerView.ViewHolder {
    private ImageTextRowBinding binding;
    String title;
    /**
     * Section type from the last bind, which onItemClick dispatches on; it stays 0 until bind
     * runs.
     */
    private int type;

    public CollapsibleViewHolder(ImageTextRowBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
        // The listener is attached once per holder and reads the type field at click time, so a
        // recycled row toggles whichever section it was last bound to.
        binding.layout.setOnClickListener(this::onItemClick);
    }

    public static CollapsibleViewHolder create(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        ImageTextRowBinding binding = ImageTextRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new CollapsibleViewHolder(binding);
    }

    /**
     * Called on every bind, and the icon follows the current flag, so after a click and the
     * resulting event the rebound header shows the new state. For example, type 2 with
     * collapseSubscriptions true gets the subscriptions title and collapsed_icon.
     */
    public void bind(int type, String title) {
        this.type = type;
        this.title = title;

        // Opaque grey tint, one shade when night mode is on and another otherwise; it is reapplied
        // on each bind so a mode change reaches recycled rows.
        binding.imageView.setImageTintList(ColorStateList.valueOf(NightModeHelper.isNightModeOn() ? 0xff777777 : 0xff9a9a9a));

        // Each branch pairs one section type with its title and its own collapse flag, and the
        // icon choice works the same way in every branch: a true flag shows collapsed_icon, a
        // false one shows expand_icon.
        if(type == 7) {
            binding.secondText.setText(ResourceIdsOne.header_feeds);
            if(SettingsSingleton.getSettings().collapseFeeds) {
                binding.imageView.setImageResource(ResourceIds.collapsed_icon);
            } else {
                binding.imageView.setImageResource(ResourceIds.expand_icon);
            }
        } else if(type == 1) {
            binding.secondText.setText(ResourceIdsOne.header_favourites);
            if(SettingsSingleton.getSettings().collapseFav) {
                binding.imageView.setImageResource(ResourceIds.collapsed_icon);
            } else {
                binding.imageView.setImageResource(ResourceIds.expand_icon);
            }
        } else if(type == 2) {
            binding.secondText.setText(ResourceIdsOne.header_subscriptions);
            if(SettingsSingleton.getSettings().collapseSubscriptions) {
                binding.imageView.setImageResource(ResourceIds.collapsed_icon);
            } else {
                binding.imageView.setImageResource(ResourceIds.expand_icon);
            }
        } else if(type == 3) {
            binding.secondText.setText(ResourceIdsOne.header_moderated);
            if(SettingsSingleton.getSettings().collapseModerated) {
                binding.imageView.setImageResource(ResourceIds.collapsed_icon);
            } else {
                binding.imageView.setImageResource(ResourceIds.expand_icon);
            }
        } else if(type == 5) {
            binding.secondText.setText(ResourceIdsOne.header_top);
            if(SettingsSingleton.getSettings().collapseTop) {
                binding.imageView.setImageResource(ResourceIds.collapsed_icon);
            } else {
                binding.imageView.setImageResource(ResourceIds.expand_icon);
            }
        } else if(type == 9) {
            binding.secondText.setText(ResourceIdsOne.header_search_subscribed);
            if(SettingsSingleton.getSettings().collapseSearchSubscribed) {
                binding.imageView.setImageResource(ResourceIds.collapsed_icon);
            } else {
                binding.imageView.setImageResource(ResourceIds.expand_icon);
            }
        } else if(type == 10) {
            binding.secondText.setText(ResourceIdsOne.header_search_results);
            if(SettingsSingleton.getSettings().collapseSearchResults) {
                binding.imageView.setImageResource(ResourceIds.collapsed_icon);
            } else {
                binding.imageView.setImageResource(ResourceIds.expand_icon);
            }
        } else if(type == 11) {
            binding.secondText.setText(ResourceIdsOne.header_search_actions);
            if(SettingsSingleton.getSettings().collapseSearchAction) {
                binding.imageView.setImageResource(ResourceIds.collapsed_icon);
            } else {
                binding.imageView.setImageResource(ResourceIds.expand_icon);
            }
        } else if(type == 8) {
            binding.secondText.setText(ResourceIdsOne.header_search_recent);
            if(SettingsSingleton.getSettings().collapseSearchRecent) {
                binding.imageView.setImageResource(ResourceIds.collapsed_icon);
            } else {
                binding.imageView.setImageResource(ResourceIds.expand_icon);
            }
        } else {
            // Unknown types fail here instead of leaving the title and icon from an earlier bind
            // on a recycled row.
            throw new RuntimeException("Not supported: " + type);
        }
    }

    /**
     * Negates the flag of the bound section and writes the new value under the matching preference
     * key. The in-memory settings object is already current for any code reading it next, and the
     * preference keeps the value. Example: type 7 with collapseFeeds false sets it to true and
     * stores "collapse_feeds" = true.
     */
    void onItemClick(View v) {
        // The branches come in a different order than in bind, but both use the same type-to-flag
        // pairs, so a new section needs a branch in each method.
        if(type == 7) {
            if(SettingsSingleton.getSettings().collapseFeeds) {
                SettingsSingleton.getSettings().collapseFeeds = false;
                SettingsSingleton.getInstance().putBooleanPref("collapse_feeds", false);
            } else {
                SettingsSingleton.getSettings().collapseFeeds = true;
                SettingsSingleton.getInstance().putBooleanPref("collapse_feeds", true);
            }
        } else if(type == 1) {
            if(SettingsSingleton.getSettings().collapseFav) {
                SettingsSingleton.getSettings().collapseFav = false;
                SettingsSingleton.getInstance().putBooleanPref("collapse_fav", false);
            } else {
                SettingsSingleton.getSettings().collapseFav = true;
                SettingsSingleton.getInstance().putBooleanPref("collapse_fav", true);
            }
        } else if(type == 2) {
            if(SettingsSingleton.getSettings().collapseSubscriptions) {
                SettingsSingleton.getSettings().collapseSubscriptions = false;
                SettingsSingleton.getInstance().putBooleanPref("collapse_subscriptions", false);
            } else {
                SettingsSingleton.getSettings().collapseSubscriptions = true;
                SettingsSingleton.getInstance().putBooleanPref("collapse_subscriptions", true);
            }
        } else if(type == 3) {
            if(SettingsSingleton.getSettings().collapseModerated) {
                SettingsSingleton.getSettings().collapseModerated = false;
                SettingsSingleton.getInstance().putBooleanPref("collapse_moderated", false);
            } else {
                SettingsSingleton.getSettings().collapseModerated = true;
                SettingsSingleton.getInstance().putBooleanPref("collapse_moderated", true);
            }
        } else if(type == 5) {
            if(SettingsSingleton.getSettings().collapseTop) {
                SettingsSingleton.getSettings().collapseTop = false;
                SettingsSingleton.getInstance().putBooleanPref("collapse_top", false);
            } else {
                SettingsSingleton.getSettings().collapseTop = true;
                SettingsSingleton.getInstance().putBooleanPref("collapse_top", true);
            }
        } else if(type == 9) {
            if(SettingsSingleton.getSettings().collapseSearchSubscribed) {
                SettingsSingleton.getSettings().collapseSearchSubscribed = false;
                SettingsSingleton.getInstance().putBooleanPref("collapse_search_subscribed", false);
            } else {
                SettingsSingleton.getSettings().collapseSearchSubscribed = true;
                SettingsSingleton.getInstance().putBooleanPref("collapse_search_subscribed", true);
            }
        } else if(type == 10) {
            if(SettingsSingleton.getSettings().collapseSearchResults) {
                SettingsSingleton.getSettings().collapseSearchResults = false;
                SettingsSingleton.getInstance().putBooleanPref("collapse_search_results", false);
            } else {
                SettingsSingleton.getSettings().collapseSearchResults = true;
                SettingsSingleton.getInstance().putBooleanPref("collapse_search_results", true);
            }
        } else if(type == 11) {
            if(SettingsSingleton.getSettings().collapseSearchAction) {
                SettingsSingleton.getSettings().collapseSearchAction = false;
                SettingsSingleton.getInstance().putBooleanPref("collapse_search_actions", false);
            } else {
                SettingsSingleton.getSettings().collapseSearchAction = true;
                SettingsSingleton.getInstance().putBooleanPref("collapse_search_actions", true);
            }
        } else if(type == 8) {
            if(SettingsSingleton.getSettings().collapseSearchRecent) {
                SettingsSingleton.getSettings().collapseSearchRecent = false;
                SettingsSingleton.getInstance().putBooleanPref("collapse_search_recent", false);
            } else {
                SettingsSingleton.getSettings().collapseSearchRecent = true;
                SettingsSingleton.getInstance().putBooleanPref("collapse_search_recent", true);
            }
        }

        // Posted after the flag is updated, so handlers that read the settings see the toggled
        // value. It is also posted when the type matched no branch, for example before any bind,
        // in which case nothing changed.
        DefaultInstanceHolder.getInstance().post(new CommunitiesChangedEvent());
    }
}
