/*
 * Shows a list of image URLs from the arguments as a grid of square cells. Tapping the background
 * finishes the activity, and tapping a cell posts a GridItemEvent with its position on the
 * DefaultInstanceHolder bus. ImageAdapter pads the item count to whole rows with invisible cells
 * and sizes every image to the width from calculateColumnWidth. It shows a top container only on
 * the first row and a bottom spacer only on the last padded cell. The scroll listener passes each
 * scroll state to the adapter so it can redraw after a fling.
 */
package app.fragments2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import grid.GridItemEvent;
import app.image.AppResourceIdsM;
import app.image.DrawableResIds;
import app.image.IntegerRes;
import app.image.ViewIds;
import app.support.DefaultInstanceHolder;
import app.util.DisplayUtils;
import app.util.ScreenUtils;

import com.bumptech.glide.Glide;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.ui.activities.media.MultiImageActivity;
import io.sellalio.lemmy_sync.ui.views.images.CustomImageView;

public class ImageGalleryFragment extends ToolbarFragment {

    private GridView gridView;
    /**
     * Key under which newInstance stores the URL array and onViewCreated reads it back.
     */
    private static String imageUrlsKey = "image_urls";

    private String[] imageUrls;
    private ImageAdapter adapter;


    /**
     * Takes the display width, subtracts the two outer margins and one gap between each pair of
     * columns, and divides by the column count. For example, a width of 1080, a margin of 8 and 3
     * columns give 1080 - 8 - 8 - 16 = 1048, and 1048 / 3 = 349 after integer division.
     */
    public static int calculateColumnWidth() {
        int numColumns = LemmyApplication.getAppContext().getResources().getInteger(IntegerRes.gridColumns);
        int intMargin = LemmyApplication.getAppContext().getResources().getDimensionPixelOffset(DrawableResIds.gridSpacing);
        int width = DisplayUtils.getDisplayWidth() - intMargin - intMargin - (intMargin * (numColumns - 1));
        return width / numColumns;
    }
    
    public static ImageGalleryFragment newInstance(String[] uris) {
        ImageGalleryFragment f = new ImageGalleryFragment();
        Bundle args = new Bundle();

        args.putStringArray(imageUrlsKey, uris);

        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // A tap on the root view outside the grid cells closes the whole activity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        
        // Needs the arguments set by newInstance; the array is shared with the adapter and the
        // click listeners.
        imageUrls = getArguments().getStringArray(imageUrlsKey);

        gridView = (GridView) view.findViewById(ViewIds.gridViewId);

        adapter = new ImageAdapter(getActivity(), gridView, imageUrls);

        gridView.setAdapter(adapter);

        // Top padding equals the action bar height, so the first row starts below the toolbar
        // while the bottom padding is removed.
        int actionBarHeight = ScreenUtils.getActionBarHeight(getActivity());

        gridView.setPadding(gridView.getPaddingLeft(), actionBarHeight, gridView.getPaddingRight(), 0);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                adapter.setScrollState(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        // Positions at or past the URL count are padding cells added by getCount, and tapping one
        // finishes the activity.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position >= imageUrls.length) {
                    getActivity().finish();
                }

                DefaultInstanceHolder.getInstance().post(new GridItemEvent(position));
            }
        });

        // Both paths return true, so long presses never fall through to a click; a padding cell
        // finishes the activity.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if(position >= imageUrls.length) {
                    getActivity().finish();
                    return true;
                }

                if(!(getActivity() instanceof MultiImageActivity)) {

                }

                return true;
            }
        });
    }

    public int getLayoutResId() {
        return AppResourceIdsM.imageGridFragment;
    }

    public static class ImageAdapter extends BaseAdapter {
        private final Activity activity;
        private final GridView gridView;
        private final String[] urls;

        /**
         * Computed once at construction, so a later display width change keeps the old size.
         */
        private final int columnWidth;

        private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

        public ImageAdapter(Activity activity, GridView gridView, String[] urls) {
            this.activity = activity;
            this.gridView = gridView;
            this.urls = urls;

            this.columnWidth = calculateColumnWidth();
        }

        /**
         * The grid is redrawn only when the previous state was a fling, meaning a fling has just
         * ended.
         */
        public void setScrollState(int scrollState) {
            boolean isFresh = this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
            this.scrollState = scrollState;

            if(isFresh) {
                this.gridView.invalidateViews();
            }
        }

        // Pads the count up to fill the last row
        public int getCount() {
            // Example: 7 URLs and 3 columns step 7 to 8 to 9, adding two empty cells; with no URLs
            // the count stays 0.
            int n = urls.length;
            int numColumns = LemmyApplication.getAppContext().getResources().getInteger(IntegerRes.gridColumns);
            while (n % numColumns != 0) n++;
            return n;
        }

        @Override
        public Object getItem(int i) {
            // Items are looked up by position in getView, so no item object or stable id is given
            // out.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;

            // The image is made square at the column width only when a cell is inflated; reused
            // cells keep that size.
            if(view == null) {
                view = activity.getLayoutInflater().inflate(AppResourceIdsM.imageGridItem, null);

                viewHolder = new ViewHolder();
                viewHolder.container = view.findViewById(ViewIds.containerId);
                viewHolder.bottomSpacer = view.findViewById(ViewIds.bottomSpacerId);
                viewHolder.content = view.findViewById(ViewIds.contentId);
                viewHolder.image = (CustomImageView) view.findViewById(ViewIds.imageId);
                viewHolder.adLabel = (TextView) view.findViewById(ViewIds.adLabelId);

                viewHolder.image.getLayoutParams().width = columnWidth;
                viewHolder.image.getLayoutParams().height = columnWidth;

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // The top container is visible only for positions in the first row.
            if(position < gridView.getNumColumns()) {
                viewHolder.container.setVisibility(View.VISIBLE);
            } else {
                viewHolder.container.setVisibility(View.GONE);
            }

            // Only the final padded cell shows the bottom spacer, so a short last row still gets
            // the extra space.
            if(position == getCount() - 1) {
                viewHolder.bottomSpacer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bottomSpacer.setVisibility(View.GONE);
            }

            // Padding cells keep their place but hide their content, so the last row keeps its
            // full height.
            if(position >= urls.length) {
                viewHolder.content.setVisibility(View.INVISIBLE);
                viewHolder.image.setVisibility(View.INVISIBLE);
                viewHolder.adLabel.setVisibility(View.GONE);
                return view;
            } else {
                viewHolder.content.setVisibility(View.VISIBLE);
                viewHolder.image.setVisibility(View.VISIBLE);
            }

            viewHolder.url = urls[position];

            // A URL equal to "ad" shows the label, and its Glide request is cleared so a reused
            // cell does not keep the previous image.
            if ("ad".equals(viewHolder.url)) {
                viewHolder.adLabel.setVisibility(View.VISIBLE);
                Glide.with(LemmyApplication.getAppContext())
                        .clear(viewHolder.image);
            } else {
                viewHolder.adLabel.setVisibility(View.GONE);
                Glide.with(LemmyApplication.getAppContext())
                        .load(viewHolder.url)
                        .into(viewHolder.image);
            }
            return view;
        }
    }

    /**
     * Holds the cell views found once at inflation, plus the URL last bound to the cell.
     */
    static class ViewHolder {
        TextView adLabel;
        CustomImageView image;
        View container;
        View bottomSpacer;
        String url;

        View content;
    }
}
