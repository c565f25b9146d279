package io.sellalio.lemmy_sync.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import app.linkfilter.SummarizerFilter;

import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;

import app.summary.SummaryFragment;

import app.ui.common.ToastUtils;

import app.util2.LogUtils;
import app.util2.StringChecks2;

/**
 * Opened when another app shares a link; shows a summary for URLs that can be summarized.
 */
public class SummarizerActivity extends BaseMaterialActivity {

    @Override protected void setupLayout() {
        setContentView(AppResourceIdsM.activitySummarizer);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getDataString();
        if (StringChecks2.isEmpty(url)) {
            // Try getting the text instead, a URL may have been shared but come through as text
            url = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        }
        LogUtils.logDebug("FOUND URL: " + url);

        // Check any intent for a URL
        if (SummarizerFilter.shouldSummarizeUrl(url)) {
            // This is a URL that can be summarized, show the summary dialog
            SummaryFragment.openUrl(this, url);
        } else {
            // This is not a URL we can handle - show an error message
            ToastUtils.showToast(ResourceIdsOne.invalidUrlMsg);
            finish();
        }
    }
}
