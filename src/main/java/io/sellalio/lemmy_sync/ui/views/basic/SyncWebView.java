/*
 * Adds a long-press context menu to a WebView for images and links, acting on the URL the hit test
 * reports. Images get open, copy, share and save; links get the first three. One listener serves
 * every item and picks its action by item id, so the ids passed to add must match its branches.
 */
package io.sellalio.lemmy_sync.ui.views.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.webkit.WebView;

import app.image.MarkdownUtils;
import app.links.LinkHandler;

import io.sellalio.lemmy_sync.jobs.media.DownloadMediaJob;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;

public class SyncWebView extends WebView {

	public SyncWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyncWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		super.onCreateContextMenu(menu);

		// Read once when the menu is built, and captured by the listener, so each item acts on
		// what was pressed at that moment.
		HitTestResult hitTestResult = this.getHitTestResult();

		MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Ids 0 to 3 match the ids given to menu.add below.
				if (item.getItemId() == 0) {
					LinkHandler.openLinkExternally(SyncWebView.this.getContext(), hitTestResult.getExtra());
				} else if (item.getItemId() == 1) {
					MarkdownUtils.copyStringToClipboard(SyncWebView.this.getContext(), hitTestResult.getExtra());
				} else if (item.getItemId() == 2) {
					// The URL is passed as both arguments of shareText.
					MarkdownUtils.shareText(SyncWebView.this.getContext(), hitTestResult.getExtra(), hitTestResult.getExtra());
				} else if (item.getItemId() == 3) {
					// Casts the context to BaseActivity to get its fragment manager.
					DownloadMediaJob.downloadMedia(((BaseActivity) SyncWebView.this.getContext()).getSupportFragmentManager(), null, null, hitTestResult.getExtra(), 1);
				}
				return true;
			}
		};

		// Other hit types, such as plain text, get only the default menu from super.
		if (hitTestResult.getType() == HitTestResult.IMAGE_TYPE || hitTestResult.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

			menu.setHeaderTitle(hitTestResult.getExtra());
			menu.add(0, 0, 0, "Open in browser")
				.setOnMenuItemClickListener(listener);
			menu.add(0, 1, 0, "Copy link address")
				.setOnMenuItemClickListener(listener);
			menu.add(0, 2, 0, "Share link")
				.setOnMenuItemClickListener(listener);
			menu.add(0, 3, 0, "Save image")
				.setOnMenuItemClickListener(listener);

		} else if (hitTestResult.getType() == HitTestResult.SRC_ANCHOR_TYPE || hitTestResult.getType() == HitTestResult.ANCHOR_TYPE) {

			menu.setHeaderTitle(hitTestResult.getExtra());
			menu.add(0, 0, 0, "Open in browser")
				.setOnMenuItemClickListener(listener);
			menu.add(0, 1, 0, "Copy link address")
				.setOnMenuItemClickListener(listener);
			menu.add(0, 2, 0, "Share link")
				.setOnMenuItemClickListener(listener);

		}
	}

}
