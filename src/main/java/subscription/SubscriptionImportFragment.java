/*
 * Lets the user pick an exported subscription file, lists its communities as checkable items, and
 * passes the checked ones to ActorResolveFragment. startImport gates on an active subscription and
 * storage access like the export side, then shows this sheet. onListReady opens the file picker
 * right away, and onActivityResult hands an accepted URI to importSubscriptions. The sheet closes
 * on a cancelled pick, a rejected or unreadable file, an empty array, or once the primary action
 * has run.
 */
package subscription;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.image.IntegerRes;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.sheet.BaseSheetFragment;

import app.ui.common.ToastUtils;

import app.util.ContextUtils;

import app.summary.SheetLauncher;

import storage.StorageUtils;

import app.lists.CommunityManager;

import app.ui.picker.SubscriptionLocationFragment;

import billing.UltraSubscriptions;

public class SubscriptionImportFragment extends BaseSheetFragment {
    private void showMessage(int message) {
        ToastUtils.showToast(message);
        dismiss();
    }

    private void importSubscriptions(Uri uri) {
        try {
            // The whole file is read into one string and must parse as a JSON array of objects, as
            // SubscriptionExportFragment writes it.
            InputStream inputStream = LemmyApplication.getAppContext().getContentResolver().openInputStream(uri);
            String subscriptions = IOUtils.toString(inputStream);

            JSONArray array = new JSONArray(subscriptions);

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);

                // The keys name, title, actor_id and instance are required; if one is missing the
                // parse throws and the whole import ends with the import_failed toast. A missing
                // icon is tolerated.
                String name = object.getString("name");
                String title = object.getString("title");
                String actorId = object.getString("actor_id");
                String instance = object.getString("instance");
                String icon = object.optString("icon");

                // The last argument flags whether CommunityManager already holds a community under
                // this actor id.
                BaseSheetFragment.AccountItem item = new BaseSheetFragment.AccountItem(
                        name,
                        title,
                        actorId,
                        instance,
                        icon,
                        CommunityManager.getInstance().containsCommunityNamed(actorId));

                addItemWithRefresh(item, false);
            }

            // Items are added one by one and the list is reloaded once at the end; a file with an
            // empty array closes the sheet with no_subscriptions_found.
            int itemCount = getActiveItemCount();

            if (itemCount == 0) {
                postMessage(ResourceIdsOne.no_subscriptions_found);
            } else {
                reloadItems();
            }
        } catch (Exception ignore) {
            postMessage(ResourceIdsOne.import_failed);
        }
    }

    public static void startImport(Context context) {
        if (!UltraSubscriptions.isUltraActive()) {
            Intent intent = new Intent(context, PreferencesActivity.class);
            intent.putExtra("mode", LemmyApplication.getIntegerResource(IntegerRes.mode_upgrade));
            context.startActivity(intent);

            return;
        }

        if (!StorageUtils.isStorageAccessGranted()) {
            SubscriptionLocationFragment.openWithModeZero(context);
        } else {
            showImportScreen(context);
        }
    }

    public static void showImportScreen(Context context) {
        SheetLauncher.showWithoutArgs(SubscriptionImportFragment.class, ContextUtils.getFragmentManager(context));
    }

    private void postMessage(int message) {
        getView().post(() -> showMessage(message));
    }

    @Override
    public void setCallback(BaseSheetFragment.SheetItem item) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code openFilePicker uses; results with other codes only reach the
        // superclass.
        if (requestCode == 101) {
            if(resultCode == Activity.RESULT_OK){
                Uri uri = data.getData();

                // A file is accepted only if its URI string contains the prefix that exported file
                // names start with.
                if (StringUtils.contains(uri.toString(), "sync_subscription_export_")) {
                    importSubscriptions(uri);
                } else {
                    postMessage(ResourceIdsOne.invalid_export_file);
                }
            } else {
                dismiss();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean hasLoadingIndicator() {
        return true;
    }

    @Override
    public void onListReady() {
        openFilePicker();
    }

    @Override
    public boolean hasActionButtons() {
        return true;
    }

    @Override
    public int getPrimaryActionIcon() {
        return ResourceIds.subscribe;
    }

    public void openFilePicker(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        // The picker is limited to plain-text documents and starts at the location StorageUtils
        // supplies.
        intent.setType("text/plain");
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, StorageUtils.getInitialUri());


        startActivityForResult(intent, 101);
    }

    @Override
    public void onPrimaryAction() {
        ArrayList selectedCommunities = new ArrayList();

        for (int i = 0; i < getActiveItemCount(); i++) {
            // Every item comes from importSubscriptions, so each is an AccountItem.
            BaseSheetFragment.AccountItem item = (BaseSheetFragment.AccountItem) getItemAt(i);

            if (item.isChecked()) {
                // Each checked item's URL becomes one entry that ActorResolveFragment turns into a
                // handle and resolves.
                selectedCommunities.add(item.getUrl());
            }
        }

        if (selectedCommunities.size() == 0) {
            ToastUtils.showToast(ResourceIdsOne.nothing_selected);
        } else {
            SheetLauncher.show(
                    ActorResolveFragment.class,
                    getFragmentManager(),
                    ActorResolveFragment.createArguments(selectedCommunities));
        }

        // Dismissed in both branches, after the resolver sheet has been launched.
        dismiss();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.import_subscriptions;
    }

    @Override
    public void onAddAction() {
        dismiss();
    }

    @Override
    public int getSecondaryActionIcon() {
        return ResourceIds.close;
    }
}
