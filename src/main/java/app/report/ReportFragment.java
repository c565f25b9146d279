/*
 * Sheet that collects an optional reason and posts a report for the sheet's URL to the Firebase
 * callable "reportSummarizerCallable". On submit it builds a map with purchase_token, url and,
 * when given, reason. It then starts the call, shows a sending toast and dismisses the sheet at
 * once. The success and failure listeners only show a toast when the call finishes.
 */
package app.report;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import app.image.ResourceIdsOne;

import java.util.HashMap;

import app.ui.common.ToastUtils;

import billing.UltraSubscriptions;

import org.apache.commons.lang3.StringUtils;

import app.ui.sheet.InputSheetFragment;

public class ReportFragment extends InputSheetFragment {

    private static void onReportSuccess(final HttpsCallableResult result) {
        ToastUtils.showToast(ResourceIdsOne.reportSent);
    }

    private static void onReportFailure(final Exception e) {
        ToastUtils.showToast(ResourceIdsOne.reportFailed);
    }

    @Override
    public void onInputReady() {
        super.onInputReady();
        disableSuggestions();
    }

    @Override
    public void onSubmitSingle(String reason) {
        HashMap<String, Object> data = new HashMap<>();
        String productId = UltraSubscriptions.getStoredProductName();
        // The purchase_token key is filled with the stored product name from UltraSubscriptions.
        data.put("purchase_token", productId);
        data.put("url", getUrl());

        // A null or empty reason leaves the key out. Empty input can reach here because
        // isPrimaryRequired returns false.
        if (StringUtils.isNotEmpty(reason)) {
            data.put("reason", reason);
        }
        FirebaseFunctions localFunctions = FirebaseFunctions.getInstance();
        localFunctions
            .getHttpsCallable("reportSummarizerCallable")
            .call(data)
            .addOnSuccessListener(result -> onReportSuccess(result))
            .addOnFailureListener(e -> onReportFailure(e));
        // Runs right after the call is queued, not when it completes, so the sheet is gone before
        // onReportSuccess or onReportFailure fire. Those listeners are static and touch no
        // fragment state.
        ToastUtils.showToast(ResourceIdsOne.reportSending);
        dismissSheet();
    }

    @Override
    public boolean isPrimaryRequired() {
        return false;
    }

    @Override
    public int getPrimaryHintResId() {
        return ResourceIdsOne.reportTitle;
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.reportTitle;
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.reportButton;
    }
}
