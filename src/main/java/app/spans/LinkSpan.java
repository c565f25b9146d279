package app.spans;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.View;

import app.actor.Actor;
import app.compose.PeekFragment;
import app.dialog.AmpLinkDialog;
import app.dialog.LinkPreviewFragment;
import app.dialog.ViewBindingFragment;
import app.image.MarkdownUtils;
import app.image.ResourceIdsOne;
import app.links.LinkClassifier;
import app.links.LinkOpener;
import app.media.ImageUrls;
import app.network2.AddUrlRequest;
import app.reddit.RedditRequestHelper;
import app.spans2.SpanCallback;
import app.spans2.ViewClickListener;
import app.summary.SheetLauncher;
import app.util.ContextUtils;
import app.db.entity.MessageUtils;
import app.support.DefaultInstanceHolder;
import app.ui.common.ToastUtils;
import app.util2.LogUtils;

import billing.UltraSubscriptions;

import app.events2.OpenAboutEvent;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import io.sellalio.lemmy_sync.ui.activities.PreferencesSearchActivity;

import org.apache.commons.lang3.StringUtils;

public class LinkSpan extends CharacterStyle implements UpdateAppearance, SpanCallback, ViewClickListener {

    private String url;
    private Actor target;
    private boolean isInternal;

    public LinkSpan(String url) {
        this.url = url;
    }

    public LinkSpan(Actor target) {
        this.target = target;
    }

    public String resolveUrl() {
        LogUtils.logInfo("TAPPED: " + url);
        // For spans built from an Actor, url is null. The StringUtils checks treat null as no
        // match, so null is returned unchanged.
        if (StringUtils.startsWith(url, "/u/")) {
            return "https://reddit.com" + url;
        }
        if (StringUtils.startsWith(url, "/c/")) {
            // "/c/name@instance" -> "https://instance/c/name"
            String cleanedUrl = url.replace("/c/", "");
            // Without an instance part after '@' there is nothing to rewrite to, so the path passes through.
            if (cleanedUrl.split("@").length < 2) {
                return url;
            }
            // Only the first two '@' parts are used, and replace strips every "/c/" in url, not
            // just the leading one.
            return "https://" + cleanedUrl.split("@")[1] + "/c/" + cleanedUrl.split("@")[0];
        }

        return url;
    }

    @Override
    public void onClick(View v) {
        LogUtils.logDebug("Clicked: " + resolveUrl());
        if (isInternal) {
            // With isInternal set, image links are posted as an OpenAboutEvent on the shared
            // instance instead of being opened.
            if (LinkClassifier.isImageLink(resolveUrl())) {
                DefaultInstanceHolder.getInstance().post(new OpenAboutEvent(resolveUrl()));
                return;
            }
        }

        // Apart from the isInternal image case, Actor spans go straight to CasualActivity.
        if (target != null) {
            CasualActivity.launch(v.getContext(), target);
            return;
        }

        // Amazon product links are also sent as an AddUrlRequest. There is no return, so they
        // still open as links further down.
        if (StringUtils.contains(resolveUrl(), "amazon.com/") && StringUtils.contains(resolveUrl(), "/dp/")) {
            RedditRequestHelper.addRequest(new AddUrlRequest(resolveUrl()));
        }

        if (StringUtils.startsWith(resolveUrl(), "sync-code://")) {
            // Copies everything after the scheme to the clipboard instead of navigating.
            MarkdownUtils.copyToClipboardAndNotify(resolveUrl().replace("sync-code://", ""), v.getContext());

            return;
        }

        if (StringUtils.startsWith(resolveUrl(), "sync-settings")) {
            try {
                if (resolveUrl().equals("sync-settings://search")) {
                    Intent intent = new Intent(v.getContext(), PreferencesSearchActivity.class);
                    ContextUtils.getBaseActivity(v.getContext()).startActivity(intent);

                } else {

                    Intent intent = new Intent(v.getContext(), PreferencesActivity.class);
                    String cleanedUrl = resolveUrl().replace("sync-settings://", "");
                    int value = Integer.parseInt(cleanedUrl.split("-")[0]);
                    String highlightKey = cleanedUrl.split("-")[1];

                    intent.putExtra("mode", value);
                    intent.putExtra("highlight", highlightKey);
                    ContextUtils.getBaseActivity(v.getContext()).startActivity(intent);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
                ToastUtils.showToast(ResourceIdsOne.errorOpeningSettings);
            }

            return;
        }

        if (StringUtils.startsWith(resolveUrl(), "<table>")) {
            // The whole string, markup included, is handed to ViewBindingFragment to show in a
            // sheet.
            SheetLauncher.showForUrl(ViewBindingFragment.class, ContextUtils.getFragmentManager(v.getContext()), resolveUrl());
            return;
        }

        if (StringUtils.startsWith(resolveUrl(), "chrome://")) {
            MarkdownUtils.copyToClipboard(v.getContext(), resolveUrl(), true);
            return;
        }

        // Strings that fail isUrlOrRedditPath fall through and the tap does nothing.
        if (LinkClassifier.isUrlOrRedditPath(resolveUrl())) {
            // Google AMP links go to AmpLinkDialog only when the bypass_amp setting is on and an
            // Ultra subscription is active. Otherwise they open normally.
            if (resolveUrl().contains("/amp/s/") && resolveUrl().contains("google") && SettingsSingleton.getSettings().bypass_amp && UltraSubscriptions.isUltraActive()) {
                SheetLauncher.showForUrl(AmpLinkDialog.class, ContextUtils.getFragmentManager(v.getContext()), resolveUrl());
                return;
            }

            LinkOpener.openLink(v.getContext(), resolveUrl());
        }
    }


    @Override
    public void onLongClick(View v) {
        if (target != null) {
            // A long press on an Actor link previews that actor by its id.
            SheetLauncher.show(LinkPreviewFragment.class, ContextUtils.getFragmentManager(v.getContext()), LinkPreviewFragment.createArguments(target.getActorId()));
            return;
        }

        if (StringUtils.startsWith(resolveUrl(), "sync-code://")) {
            MarkdownUtils.copyToClipboardAndNotify(resolveUrl().replace("sync-code://", ""), v.getContext());

            return;
        }

        if (StringUtils.startsWith(resolveUrl(), "<table>")) {
            SheetLauncher.showForUrl(ViewBindingFragment.class, ContextUtils.getFragmentManager(v.getContext()), resolveUrl());
            return;
        }

        if (LinkClassifier.isImageLink(resolveUrl())) {

            // Image links are resolved through ImageUrls and shown in a PeekFragment, wrapped as a
            // Thing by MessageUtils.
            String imageUrl = ImageUrls.resolve(resolveUrl());
            PeekFragment.show(v.getContext(), MessageUtils.createThing(imageUrl));
            return;
        }

        if (LinkClassifier.isUrlOrRedditPath(resolveUrl())) {
            SheetLauncher.show(LinkPreviewFragment.class, ContextUtils.getFragmentManager(v.getContext()), LinkPreviewFragment.createArguments(resolveUrl()));
        }

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the color changes; underline and other paint state are left as they are.
        ds.setColor(ds.linkColor);
    }
}
