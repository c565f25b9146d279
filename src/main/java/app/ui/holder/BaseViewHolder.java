/*
 * Builds a RecyclerView row from one shared base layout and lets subclasses fill it by overriding
 * hooks. The constructor inflates the base layout and looks up the icon, title, description, inner
 * container and chip views. It then configures them from getIconRes, getTitle, getDescription,
 * showChipGroup and getInnerContentRes, inflates any inner content, and calls setup last. All
 * hooks run inside the superclass constructor, so subclass overrides run before subclass field
 * initializers or constructor bodies and must not depend on subclass fields.
 */
package app.ui.holder;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

import app.image.AppResourceIdsM;
import app.image.ColorResIds;
import app.image.ViewIds;

import io.sellalio.lemmy_sync.ui.views.text.basic.ProductSansTextView;
import io.sellalio.lemmy_sync.ui.views.util.ConsumingHorizontalScrollView;

import app.ui.common.MonetColors;
import app.ui.common.TabletUtils;

import app.util2.ResourceText;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements HeaderItem {
    protected ImageView icon;
    protected ProductSansTextView title;
    protected ProductSansTextView description;
    protected LinearLayout innerLayout;
    protected ConsumingHorizontalScrollView chipScroll;
    protected ChipGroup chipGroup;

    public BaseViewHolder(ViewGroup parent) {
        // The view must exist before super runs and no instance member can be used there, which is
        // why inflateBase is static.
        super(inflateBase(parent));

        icon = itemView.findViewById(ViewIds.icon);
        title = itemView.findViewById(ViewIds.title);
        description = itemView.findViewById(ViewIds.description);
        innerLayout = itemView.findViewById(ViewIds.inner_layout);
        chipScroll = itemView.findViewById(ViewIds.chip_scroll);
        chipGroup = itemView.findViewById(ViewIds.chip_group);

        // side padding views are only shown on landscape tablets
        if (itemView.getContext().getResources().getBoolean(ColorResIds.colorRes2)) {
            if (TabletUtils.isLandscapeTablet()) {
                if (applyTabletPadding()) {
                    itemView.findViewById(ViewIds.tablet_padding_start).setVisibility(View.VISIBLE);
                    itemView.findViewById(ViewIds.tablet_padding_end).setVisibility(View.VISIBLE);
                }
            }
        }

        // A zero resource id means no icon, and the image view is then left as inflated; otherwise
        // the icon is tinted with the current link color.
        if (icon != null && getIconRes() != 0) {
            icon.setImageResource(getIconRes());
            icon.setImageTintList(ColorStateList.valueOf(MonetColors.getLinkColor()));
        }

        // Title and description are hidden with GONE rather than INVISIBLE when their resource is
        // not valid, so they take no space in the row.
        if (title != null) {
            if (ResourceText.isValid(getTitle())) {
                title.setText(getTitle());
            } else {
                title.setVisibility(View.GONE);
            }
        }

        if (description != null) {
            if (ResourceText.isValid(getDescription())) {
                description.setText(getDescription());
            } else {
                description.setVisibility(View.GONE);
            }
        }

        if (chipScroll != null && !showChipGroup()) chipScroll.setVisibility(View.GONE);

        // Inner content is attached directly into innerLayout; a zero id skips inflation entirely.
        if (getInnerContentRes() != 0) {
            LayoutInflater.from(parent.getContext()).inflate(getInnerContentRes(), innerLayout, true);
        }

        // Because setup runs last, overrides can rely on every view lookup and the inner content
        // already being in place.
        setup();
    }

    public static View inflateBase(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the holder's view to the parent
        // itself.
        return LayoutInflater.from(parent.getContext()).inflate(AppResourceIdsM.holder_base, parent, false);
    }

    public void bind() {}
    protected void setup() {}

    public boolean applyTabletPadding() {
        return true;
    }

    public boolean showChipGroup() {
        return false;
    }

    public int getDescription() {
        return ResourceText.NONE;
    }

    public int getInnerContentRes() {
        return 0;
    }
}
