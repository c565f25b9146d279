/*
 * Shows one web address inside an in-app SyncWebView, with a themed toolbar and a loading bar.
 * newInstance stores the address, and onCreateView finds the bar and the web view. onViewCreated
 * then reads the address, sets the title, installs the navigation, progress and download handlers
 * and the settings, and finally loads the page or restores a saved back/forward state. Lifecycle
 * callbacks pass pause, resume and state saving on to the web view, and onDestroy tears it down.
 * The toolbar's overflow popup offers refresh, share, a desktop user-agent toggle and opening the
 * address outside the app.
 */
package app.fragments2;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.image.AppResourceIdsM;
import app.image.MenuIds;
import app.image.MarkdownUtils;
import app.image.ResourceIds;
import app.image.ViewIds;

import app.links.LinkHandler;
import app.util2.LogUtils;
import app.ui.common.ThemeWrapperFactory;
import app.ui.common.ThemedDialogBuilder;
import app.util.ThemeUtils;

import io.sellalio.lemmy_sync.ui.views.basic.SyncWebView;

import java.net.MalformedURLException;
import java.net.URL;

import toolbar.PopupMenu2;

import org.apache.commons.lang3.StringUtils;

public class WebPageFragment extends BaseFragment {
    /**
     * Flipped by the popup's "Request desktop" item; it sets that item's check mark and picks
     * which user agent is applied before the reload.
     */
    private boolean desktopMode = false;
    /**
     * The starting address from the arguments; the title, refresh, share and "Open in browser" all
     * use it, not the page currently shown, so after following links they still act on the first
     * page.
     */
    private String url;
    private ProgressBar progressBar;
    private SyncWebView webView;
    /**
     * The address is stored under the "url" key, and onViewCreated reads it back from there through getArguments().
     */
    public static WebPageFragment newInstance(String url) {
        WebPageFragment f = new WebPageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);
        return f;
    }

    /**
     * Refresh path: it stops any load, wipes history and cache, blanks the view through
     * about:blank, then loads the starting address again. The back stack ends up empty and the
     * user lands on the first page rather than a reload of the current one. Progress is set to 0
     * first so the bar starts empty.
     */
    private void resetWebView() {
        progressBar.setProgress(0);
        webView.clearHistory();
        webView.clearCache(true);
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.destroyDrawingCache();
        webView.clearView();
        webView.loadUrl(url);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every later callback uses the two views found here, so onViewCreated and the lifecycle
        // forwards depend on this having run.
        View view = inflater.inflate(getLayoutId(), null);
        progressBar = view.findViewById(ViewIds.progressBar);
        webView = view.findViewById(ViewIds.webView);
        return view;
    }

    @Override
    public void onDestroy() {
        // Child views are removed before destroy, and the field is nulled so the progress
        // callback's null check can see that the view is gone.
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        webView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing pause and resume on lets the WebView suspend and restart its own work along with
        // the fragment; both need webView to have been set in onCreateView.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the WebView's back/forward list into the fragment's saved bundle; onViewCreated
        // gives that bundle to restoreState instead of loading the address again.
        webView.saveState(outState);
    }


    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        // Read before anything below, since the title, the first load and the popup actions all
        // use it.
        url = getArguments().getString("url");
        toolbar = v.findViewById(ViewIds.toolbar);
        progressBar.setProgressDrawable(ThemeUtils.getProgressDrawable(getActivity()));

        try {
            URL url2 = new URL(url);
            getToolbar().setTitle(url2.getHost().replace("www.", ""));
        } catch (MalformedURLException e) {
            getToolbar().setTitle(url);

        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String url_ = url;
                // strip the "blob:" scheme prefix
                if (StringUtils.startsWithIgnoreCase(url, "blob:"))
                    url_ = url.substring(5);
                // An "intent:" address is handed to LinkHandler rather than loaded in the page.
                if (StringUtils.startsWithIgnoreCase(url_, "intent:")) {
                    LinkHandler.openLinkExternally(getContext(), url_);
                    return true;
                }
                webView.loadUrl(url_);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);

                // Hidden once the page reports full progress; any lower value, including the 0 set
                // by a refresh, shows it again.
                if (progress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }

                // The title is refreshed on every progress update. webView is null after onDestroy, so
                // the check covers a late callback.
                if (getToolbar() != null && webView != null)
                    getToolbar().setSubtitle(webView.getTitle());
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download can be reported while the host activity is closing; no dialog is
                // built then.
                if (getActivity() == null || getActivity().isFinishing()) return;
                AlertDialog.Builder builder = ThemedDialogBuilder.createThemedDialogBuilder(getContext());
                String[] split = url.split("/");
                String filename = split[split.length - 1];
                builder.setMessage(filename)
                        .setTitle("Download file?");
                builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog can outlive the fragment, so usability is checked again on
                        // the press. The address goes to LinkHandler.openLinkExternally rather
                        // than being fetched here.
                        if (!isUsable())
                            return;
                        LinkHandler.openLinkExternally(getActivity(), url);
                    }
                });
                builder.setNegativeButton("Cancel", null);
                builder.create().show();
            }
        });

        // JavaScript and DOM storage are on. Wide viewport with overview mode scales pages to the
        // screen width, and pinch zoom works without on-screen zoom buttons.
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setDisplayZoomControls(false);
        registerForContextMenu(webView);
        // Must come after toolbar is assigned above, since setupToolbar uses that field directly.
        setupToolbar();

        // A fresh start clears history, form data, cache and cookies before the first load.
        // CookieManager is app-wide, so the cookies of every WebView in the process go too. With
        // saved state, the earlier pages are restored and the address is not loaded again.
        if (savedInstanceState == null) {
            webView.clearHistory();
            webView.clearFormData();
            webView.clearCache(true);
            CookieManager.getInstance().removeAllCookie();
            webView.loadUrl(url);
        } else {
            webView.restoreState(savedInstanceState);
        }
    }

    public int getLayoutId() {
        return AppResourceIdsM.fragmentWebPage;
    }

    /**
     * Returns true when a step back was taken, so a back-key handler can consume the press; false
     * means there is no history left.
     */
    public boolean goBackIfPossible() {
        LogUtils.logDebugTagged("mWebView", "mWebView: " + webView.canGoBack());
        if (webView.canGoBack()) {
            webView.stopLoading();
            webView.goBack();
            return true;
        }
        return false;
    }

    protected void setupToolbar() {
        toolbar.setNavigationIcon(ResourceIds.navigationIcon);
        toolbar.inflateMenu(MenuIds.webPageMenu);
        toolbar.refreshTheme();


        // The navigation icon finishes the whole host activity, not only this fragment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           getActivity().finish();
                       }
                   }
        );

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == ViewIds.moreOptions) {
                    // The popup is rebuilt on each tap, so the desktop check mark shows the
                    // current desktopMode, and items are matched by the references made here.
                    PopupMenu2 bottom_menu = ThemeWrapperFactory.createPopupMenuWithStyle(toolbar, 5);
                    final MenuItem refresh = bottom_menu.getMenu().add("Refresh");
                    final MenuItem share =bottom_menu.getMenu().add("Share");
                    final MenuItem desktop = bottom_menu.getMenu().add("Request desktop");
                    desktop.setCheckable(true);
                    desktop.setChecked(desktopMode);
                    final MenuItem browser = bottom_menu.getMenu().add("Open in browser");
                    bottom_menu.setOnMenuItemClickListener(new PopupMenu2.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            if (menuItem.equals(refresh)) {
                                resetWebView();
                            } else if (menuItem.equals(share)) {
                                MarkdownUtils.shareText(getActivity(), url, url);
                            } else if (menuItem.equals(desktop)) {
                                // Toggling swaps the user agent: a fixed desktop browser string
                                // when on, and null to go back to the WebView default when off.
                                // The reload fetches the page again with the new agent.
                                desktopMode = !desktopMode;
                                if (desktopMode) {
                                    // Request desktop mode
                                    webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/29.0.1547.2 Safari/537.36");
                                } else {
                                    webView.getSettings().setUserAgentString(null);
                                }
                                webView.reload();
                            } else if (menuItem.equals(browser)) {
                                LinkHandler.openLinkExternally(getActivity(),url);
                            }
                            return true;
                        }
                    });


                    // A failure to show the popup is logged, not thrown.
                    try {
                        bottom_menu.show();
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }

                }
                // Every toolbar item is reported as handled, including ones other than the
                // overflow.
                return true;
            }
        });

    }


}
