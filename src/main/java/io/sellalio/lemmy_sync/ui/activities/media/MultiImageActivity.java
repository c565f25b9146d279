/*
 * Full-screen pager for a multi-image album: the url list comes from intent extras or is fetched
 * and parsed from the album link, and each entry gets one page, plus a last thumbnail-grid page
 * when there are thumbnails and more than one url. loadGallery picks a loader by link type, and
 * each success path goes through restoreGallery to fill the shared url, description, thumbnail and
 * position fields before setupViewPager builds a fresh adapter over them. The adapter records each
 * page fragment in a sparse array by index, which the scroll listener uses to pause and resume
 * video and which onDestroy empties. For imgur and eroshare links, onDestroy writes the current
 * page into the cached album JSON so a later open starts there.
 */
package io.sellalio.lemmy_sync.ui.activities.media;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import link.ImgurImageList;
import iap.IapHelper;
import app.dialog.DownloadAlbumDialog;
import app.model2.PositionHolder;
import app.fragments2.ImageGalleryFragment;
import app.fragments2.ImageViewerFragment;
import app.fragments2.PlaceholderFragment;
import app.fragments2.ToolbarFragment;
import gallery.GalleryData;
import grid.GridItemEvent;
import app.imgur.request.ImgurAlbumRequest;
import app.imgur.request.ImgurImageRequest;
import app.imgur.request.ImgurLoader;
import app.links.LinkClassifier;
import app.links.LinkHandler;
import app.links2.LinkParser;
import requests.EroshareRequest;
import requests.TumblrRequest;
import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.image.ThemeAttrIds;
import app.image.ViewIds;
import app.summary.SheetLauncher;
import app.ui.common.MonetColors;
import app.ui.common.ToastUtils;
import app.util2.LogUtils;
import app.util2.StringChecks2;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.hacky.HackyViewPager;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import com.squareup.otto.Subscribe;

public class MultiImageActivity extends AbstractImageActivity {

    private static final String TAG = "MultiImageActivity";
    /**
     * Live page fragments keyed by page index, filled in getItem and cleared in destroyItem and
     * onDestroy; the scroll listener reads the current page's entry from it.
     */
    private SparseArray fragments = new SparseArray();
    /**
     * Entries equal to "ad" become placeholder pages instead of image viewers.
     */
    private String[] urls;
    private String[] descriptions;
    /**
     * Page to open on, taken from the intent extra or from the cached gallery; setupViewPager
     * passes it to setCurrentItem.
     */
    private int position;
    private String[] thumbnailUrls;
    private GalleryPagerAdapter pagerAdapter;
    /**
     * True whenever the pager is dragging or settling, false only at idle.
     */
    private boolean isScrolling;
    HackyViewPager viewPager;
    CircularProgressIndicator progressIndicator;
    /**
     * Extras and url content are not exclusive: if "urls_content" is present the pager is built at
     * once, and a non-empty url content still starts a load whose result rebuilds the pager.
     */
    private void loadGallery() {
        if (getIntent().hasExtra("urls_content")) {
            urls = getIntent().getStringArrayExtra("urls_content");
            descriptions = getIntent().getStringArrayExtra("descriptions");
            position = getIntent().getIntExtra("position", 0);
            setupViewPager();
        }
        if (StringChecks2.isEmpty(getUrlContent())) {
            return;
        }
        // Each callback below first returns if getHostActivity() is null, so a result that arrives
        // after the screen is gone does nothing.
        if (LinkClassifier.isTumblr(getUrlContent())) {
            LemmyApplication.backgroundRequestQueue.add(new TumblrRequest(getUrlContent(), new Response.Listener<GalleryData>() {
                @Override
                public void onResponse(GalleryData gallery) {
                    if (getHostActivity() == null) {
                        return;
                    }
                    if (gallery == null) {
                        MultiImageActivity.this.finishWithError();
                    } else {
                        MultiImageActivity.this.restoreGallery(gallery);
                        MultiImageActivity.this.setupViewPager();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getHostActivity() == null) {
                        return;
                    }
                    // A failed tumblr load hands the link to LinkHandler and closes this screen.
                    LinkHandler.openLink(
                            getHostActivity(),
                            MultiImageActivity.this.getUrlContent()
                    );
                    MultiImageActivity.this.finish();
                }
            }));
        } else if (getUrlContent().contains("eroshare.com")) {
            LemmyApplication.backgroundRequestQueue.add(new EroshareRequest(getUrlContent(), new Response.Listener<GalleryData>() {
                @Override
                public void onResponse(GalleryData gallery) {
                    if (getHostActivity() == null) {
                        return;
                    }
                    if (gallery == null) {
                        MultiImageActivity.this.finishWithError();
                    } else {
                        MultiImageActivity.this.restoreGallery(gallery);
                        MultiImageActivity.this.setupViewPager();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getHostActivity() == null) {
                        return;
                    }
                    // NoAlbumError means the link is not an album, so it is retried once as a
                    // single imgur image; any other error ends with the album-load toast.
                    if (error instanceof ImgurAlbumRequest.NoAlbumError) {
                        LemmyApplication.backgroundRequestQueue.add(new ImgurImageRequest(MultiImageActivity.this.getUrlContent(), new Response.Listener<GalleryData>() {
                            @Override
                            public void onResponse(GalleryData gallery) {
                                if (getHostActivity() == null) {
                                    return;
                                }
                                if (gallery == null) {
                                    MultiImageActivity.this.finishWithError();
                                } else {
                                    MultiImageActivity.this.restoreGallery(gallery);
                                    MultiImageActivity.this.setupViewPager();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (getHostActivity() == null) {
                                    return;
                                }
                                MultiImageActivity.this.finishWithError();
                            }
                        }));
                    } else {
                        MultiImageActivity.this.finishWithError();
                    }
                }
            }));
        } else if (LinkParser.isMultiLink(getUrlContent())) {
            String[] urlArray = LinkParser.extractNames(getUrlContent());
            GalleryData gallery = new GalleryData(urlArray.length);
            ImgurImageList imageList = new ImgurImageList(urlArray);
            for (int i = 0; i < imageList.size(); i++) {
                gallery.urls[i] = imageList.getImage(i).getUrl();
                gallery.thumbnailUrls[i] = imageList.getImage(i).getThumbnailUrl();
            }
            restoreGallery(gallery);
            setupViewPager();
        } else {
            // For everything else a failed or empty load opens the link outside this screen rather
            // than showing the error toast.
            ImgurLoader.loadUrl(getUrlContent(), new Response.Listener<GalleryData>() {
                @Override
                public void onResponse(GalleryData gallery) {
                    if (getHostActivity() == null) {
                        return;
                    }
                    if (gallery == null) {
                        MultiImageActivity.this.openExternallyAndFinish();
                    } else {
                        MultiImageActivity.this.restoreGallery(gallery);
                        MultiImageActivity.this.setupViewPager();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getHostActivity() == null) {
                        return;
                    }
                    if (error instanceof ImgurAlbumRequest.NoAlbumError) {
                        LemmyApplication.backgroundRequestQueue.add(new ImgurImageRequest(MultiImageActivity.this.getUrlContent(), new Response.Listener<GalleryData>() {
                            @Override
                            public void onResponse(GalleryData gallery) {
                                if (getHostActivity() == null) {
                                    return;
                                }
                                if (gallery == null) {
                                    MultiImageActivity.this.openExternallyAndFinish();
                                } else {
                                    MultiImageActivity.this.restoreGallery(gallery);
                                    MultiImageActivity.this.setupViewPager();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (getHostActivity() == null) {
                                    return;
                                }
                                MultiImageActivity.this.openExternallyAndFinish();
                            }
                        }));
                    } else {
                        MultiImageActivity.this.openExternallyAndFinish();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the pager from the current url fields; it is called once per successful load,
     * possibly a second time after the extras path.
     */
    private void setupViewPager() {
        if (getSupportFragmentManager() == null) {
            return;
        }
        if (isFinishing() || isExiting()) {
            return;
        }
        if (getSupportFragmentManager() == null) {
            return;
        }
        // The position is set before the adapter exists so getItem compares page indexes against
        // it and the menu is built for the right page.
        setCurrentPosition(position);
        invalidateOptionsMenu();
        progressIndicator.setVisibility(View.GONE);
        viewPager.setOffscreenPageLimit(1);
        if (pagerAdapter != null) {
            // The old adapter detaches its pages here. They are then removed, so the new adapter
            // creates its own pages instead of reattaching them by tag.
            viewPager.setAdapter(null);
            FragmentTransaction oldPages = getSupportFragmentManager().beginTransaction();
            // The loop runs to urls.length inclusive so the grid page, whose index equals
            // urls.length, is removed as well.
            for (int i = 0; i <= urls.length; i++) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(getSwitcherTag(i));
                if (fragment != null) {
                    oldPages.remove(fragment);
                }
            }
            oldPages.commitNowAllowingStateLoss();
        }
        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // These hold the last two selected indexes, written by onPageSelected(...), so the idle branch
            // knows which placeholder was left and which was reached.
            int previousPage = -1;
            int currentPage = 0;
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // isScrolling is updated first so its value is current before the video pause and
                // resume below.
                isScrolling = i != ViewPager.SCROLL_STATE_IDLE;
                if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                    // The first drag pauses video on the page being left; at idle the video on the
                    // now current page resumes.
                    Fragment fragment = (Fragment) fragments.get(currentPosition);
                    if (fragment instanceof ImageViewerFragment) {
                        ((ImageViewerFragment) fragment).pauseVideo();
                    }
                } else if (i == ViewPager.SCROLL_STATE_IDLE) {
                    Fragment fragment = (Fragment) fragments.get(currentPosition);
                    if (fragment instanceof ImageViewerFragment) {
                        ((ImageViewerFragment) fragment).resumeVideo();
                    }
                }
                if (i == ViewPager.SCROLL_STATE_IDLE) {
                    // A page is treated as a placeholder only if its url is exactly "ad"; the
                    // bounds checks skip the grid page index and the initial -1.
                    if (currentPage >=0 && currentPage < urls.length && urls[currentPage].equals("ad")) {
                        String tag = getSwitcherTag(currentPage);
                        Fragment adFrag = getSupportFragmentManager().findFragmentByTag(tag);
                        if (adFrag != null && adFrag instanceof PlaceholderFragment) {
                            ((PlaceholderFragment) adFrag).onPlaceholderClosed();
                        }
                    }
                    if (previousPage >= 0 && previousPage < urls.length && urls[previousPage].equals("ad")) {
                        String tag = getSwitcherTag(previousPage);
                        Fragment adFrag = getSupportFragmentManager().findFragmentByTag(tag);
                        if (adFrag != null && adFrag instanceof PlaceholderFragment) {
                            ((PlaceholderFragment) adFrag).onPlaceholderAction();
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int i) {
                // The previous index is saved before being overwritten so the idle branch can
                // still see it.
                previousPage = currentPage;
                currentPage = i;
                setCurrentPosition(i);
                invalidateOptionsMenu();
            }
        });
        viewPager.setCurrentItem(position);
    }
    /**
     * Pages at indexes below urls.length show one url each; the index equal to urls.length shows
     * the thumbnail grid.
     */
    class GalleryPagerAdapter extends FragmentPagerAdapter {
        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returning null means the adapter keeps no saved state, so pages are rebuilt from the
         * fields after recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(int i) {
            ToolbarFragment frag;
            if (i < MultiImageActivity.this.urls.length) {
                if (MultiImageActivity.this.urls[i].equals("ad")) {
                    frag = PlaceholderFragment.newInstance();
                } else {
                    LogUtils.logDebug("CREATING: " + currentPosition + " " + i);
                    // The last argument is true for every page except the one at currentPosition.
                    frag = ImageViewerFragment.newInstance(MultiImageActivity.this.urls.length, i, getSubreddit(), MultiImageActivity.this.urls[i], getUrlTitle(), descriptions[i], getCommentsUrl(), 0, currentPosition != i);
                }
            } else {
                frag = ImageGalleryFragment.newInstance(MultiImageActivity.this.thumbnailUrls);
            }
            // Recording the fragment here is what lets the scroll listener and onDestroy reach it
            // later.
            fragments.put(i, frag);
            return frag;
        }

        @Override
        public int getCount() {
            // An extra last page holds the thumbnail grid
            return thumbnailUrls != null && urls.length > 1 ? urls.length + 1 : urls.length;
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader arg1) {
            super.restoreState(parcelable, arg1);
        }

        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
            // Removing the entry before the fragment is detached keeps the array in line with the
            // pages the pager holds.
            MultiImageActivity.this.fragments.remove(arg1);
            LogUtils.logDebug("DESTROY: " + arg1);
            super.destroyItem(arg0, arg1, arg2);
        }
    }

    private void finishWithMessage(int messageResId) {
        ToastUtils.showToast(messageResId);
        finish();
    }

    private void finishWithError() {
         finishWithMessage(ResourceIdsOne.albumLoadFailed);
    }

    /**
     * A defaultBrowser setting of 0 opens a custom tab; any other value opens the link inside the
     * app.
     */
    private void openExternallyAndFinish() {
        ToastUtils.showToast(ResourceIdsOne.openingExternally);
        if (SettingsSingleton.getInstance().getCached().defaultBrowser == 0) {
            LinkHandler.openInCustomTab(getHostActivity(), getUrlContent());
        } else {
            LinkHandler.openLinkInternally(getHostActivity(), getUrlContent());
        }
        finish();
    }

    /**
     * Replaces all four gallery fields together, because getItem and getCount read them as one
     * set; it must run before setupViewPager.
     */
    private void restoreGallery(GalleryData gallery) {
        LogUtils.logDebugTagged(TAG, "Using cached position: " + gallery.position);
        position = gallery.position;
        urls = gallery.urls;
        descriptions = gallery.descriptions;
        thumbnailUrls = gallery.thumbnailUrls;
        // The remove-ads check runs only for albums of 4 or more entries.
        if (urls.length > 3) {
            IapHelper.canPurchaseRemoveAds(getHostActivity());
        }
    }

    /**
     * FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id plus the item
     * id, and item ids default to positions, so this tag finds the page at an index.
     */
    private String getSwitcherTag(int index) {
        return "android:switcher:" + ViewIds.galleryPager + ":" + index;
    }

    private boolean hasUrls() {
        return urls != null && urls.length > 0;
    }

    @Override
    protected void setupLayout() {
        setContentView(AppResourceIdsM.resIdx);
        viewPager = findViewById(ViewIds.galleryPager);
        progressIndicator = findViewById(ViewIds.galleryProgress);
        super.setupLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebugTagged(TAG, "onCreated called");
        rootLayout.setBackground(new ColorDrawable(Color.BLACK));
        overridePendingTransition(ThemeAttrIds.enterAnimation, ThemeAttrIds.exitAnimation);
        progressIndicator.setIndicatorColor(Color.WHITE);
        // Alpha 102 of 255 gives a track of about 40 percent white behind the solid white
        // indicator.
        progressIndicator.setTrackColor(androidx.core.graphics.ColorUtils.setAlphaComponent(Color.WHITE, 102));
        LogUtils.logDebugTagged(TAG, "Loading gallery");
        loadGallery();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both album actions start hidden, and at most one is turned back on below for the current
        // page.
        super.onCreateOptionsMenu(menu);
        menu.findItem(ViewIds.actionDownloadAlbum).setVisible(false);
        menu.findItem(ViewIds.actionShowGrid).setVisible(false);
        // On an image page of an album with thumbnails, only the grid action shows; the navigation
        // icon is made transparent in this case.
        if (hasUrls() && getCurrentPosition() < urls.length && urls.length > 1 && thumbnailUrls != null) {
            menu.findItem(ViewIds.actionShowGrid).setVisible(true);
            toolbar.setNavigationIcon(new ColorDrawable(Color.TRANSPARENT));
            MonetColors.tintMenuIcons(menu, Color.WHITE);
            return true;
        } else if (hasUrls() && getCurrentPosition() >= urls.length) {
            menu.findItem(ViewIds.actionShowGrid).setVisible(false);
            menu.findItem(ViewIds.actionDownloadAlbum).setVisible(true);
        }
        MonetColors.tintMenuIcons(menu, Color.WHITE);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown runs only when pages were created; with no fragments recorded, the cache is
        // left alone.
        LogUtils.logDebugTagged(TAG, "Views: " + viewPager.getChildCount());
        // The value from viewPager.getCurrentItem() is stored under "position" in the cached album JSON, so a
        // later load of the same url reads it back through restoreGallery. A missing cache entry
        // or unparsable JSON lands in the catch, and teardown goes on.
        if (fragments.size() > 0) {
            if (!StringChecks2.isEmpty(getUrlContent())) {
                if (getUrlContent().contains("imgur")) {
                    try {
                        int position = viewPager.getCurrentItem();
                        Cache.Entry entry = LemmyApplication.backgroundRequestQueue.getCache().get(ImgurAlbumRequest.buildRequestUrl(getUrlContent()));
                        String result = new String(entry.data);
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("position")) {
                            jsonObject.remove("position");
                        }
                        jsonObject.put("position", position);
                        entry.data = jsonObject.toString().getBytes();
                        LemmyApplication.backgroundRequestQueue.getCache().put(ImgurAlbumRequest.buildRequestUrl(getUrlContent()), entry);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (getUrlContent().contains("eroshare")) {
                    try {
                        int position = viewPager.getCurrentItem();
                        Cache.Entry entry = LemmyApplication.backgroundRequestQueue.getCache().get(EroshareRequest.buildRequestUrl(getUrlContent()));
                        String result = new String(entry.data);
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("position")) {
                            jsonObject.remove("position");
                        }
                        jsonObject.put("position", position);
                        entry.data = jsonObject.toString().getBytes();
                        LemmyApplication.backgroundRequestQueue.getCache().put(EroshareRequest.buildRequestUrl(getUrlContent()), entry);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Walking from the end lets removeAt(i) run without shifting the indexes still to be
            // visited; with 3 entries it removes 2, then 1, then 0.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = (Fragment) fragments.valueAt(i);
                if (fragment instanceof ImageViewerFragment) {
                    ((ImageViewerFragment) fragment).cleanUp();
                }
                LogUtils.logDebugTagged(TAG, "Removing: " + fragment);
                fragments.removeAt(i);
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
            // commitAllowingStateLoss is used because this runs in onDestroy, possibly after state
            // was saved, where a plain commit would throw.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Otto event from the grid; the jump is made without animation straight to the chosen page.
     */
    @Subscribe
    public void onGridItemSelected(GridItemEvent event) {
        viewPager.setCurrentItem(event.index, false);
    }

    @Override
    public int getThemeResId() {
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.actionShowGrid) {
            if (viewPager != null && pagerAdapter != null) {
                // ViewPager clamps an index at or past the count to the last page, so passing
                // getCount() lands on the grid page.
                viewPager.setCurrentItem(pagerAdapter.getCount(), false);
            }
            return true;
        }
        if (item.getItemId() == ViewIds.actionDownloadAlbum) {
            if (viewPager != null && pagerAdapter != null) {
                // All urls are joined with commas for the download sheet, so ["a","b"] becomes
                // "a,b".
                String url = StringUtils.join(urls, ",");
                SheetLauncher.show(DownloadAlbumDialog.class, getSupportFragmentManager(), DownloadAlbumDialog.newArguments(getUrlTitle(), getSubreddit(), url));
            }
            return true;
        }
        // Other items, such as those from the base menu, go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onWindowAlphaChanged(PositionHolder event) {
        if (rootLayout != null && rootLayout.getBackground() != null) {
            // Only the background fades; the pager content above it keeps its own opacity.
            rootLayout.getBackground().setAlpha(event.position);
        }
    }
}
