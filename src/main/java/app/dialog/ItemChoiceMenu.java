/*
 * Sheet with two rows for the current actor: one shares the actor's name and actor id as text, the
 * other opens a themed dialog for a sort stored per community. In that dialog the positive button
 * opens a second list of sort entries and saves the picked value with CommunitySortStore, the
 * neutral button clears the stored sort, and the negative button only closes. setCallback calls
 * equals on the exportItem and importItem fields, so onListReady must have filled them first or
 * the call throws.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import app.image.LayoutResIds;
import app.image.MarkdownUtils;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.community.prefs.CommunitySortStore;
import app.ui.common.ThemedDialogBuilder;
import app.ui.common.ToastUtils;
import app.ui.sheet.BaseSheetFragment;

public class ItemChoiceMenu extends BaseSheetFragment {

    SheetItem exportItem;

    SheetItem importItem;

    @Override
    public int getTitle() {
        return ResourceIdsOne.communityOptionsTitle;
    }

    @Override
    public void setCallback(SheetItem item) {

        if (exportItem.equals(item)) {
            MarkdownUtils.shareText(getActivity(), getActor().getName(), getActor().getActorId());
        } else if (importItem.equals(item)) {

            Activity context = getActivity();

            ThemedDialogBuilder.createThemedDialogBuilder(context).setTitle(ResourceIdsOne.communitySortLabel)
                    .setPositiveButton(ResourceIdsOne.communitySortLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            String[] sortEntries = context.getResources().getStringArray(LayoutResIds.sortOptions);
                            String[] sortEntryValues = context.getResources().getStringArray(LayoutResIds.sortOptions);

                            // The index of the tapped row is passed to saveChoice, which reads the
                            // value at that same index in sortEntryValues.
                            ThemedDialogBuilder.createThemedDialogBuilder(context).setItems(sortEntries, (dialogInterface1, selection) -> saveChoice(sortEntryValues, dialogInterface1, selection))
                                    .show();
                        }

                        private void saveChoice(String[] sortValues, DialogInterface dialogInterface, int selection) {
                            // The sort is keyed by getActor(), which is read only when the row is
                            // tapped.
                            CommunitySortStore.setSort(getActor(), sortValues[selection]);
                            ToastUtils.showToast(ResourceIdsOne.sortSavedToast);
                        }
                    })
                    .setNeutralButton(ResourceIdsOne.clearSortLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            CommunitySortStore.clearSort(getActor());
                        }
                    })
                    .setNegativeButton(ResourceIdsOne.cancelLabel, null)
                    .create()
                    .show();
        }

        // Runs for every item, right after the sort dialog's show() in the second branch, so the
        // dialog's listeners fire after this sheet is already dismissed.
        dismissAllowingStateLoss();
    }

    @Override
    public void onListReady() {
        // addItem returns the added item; it is kept so setCallback can tell the two rows apart
        // with equals.
        exportItem = addItem(new SheetItem(ResourceIds.exportIcon, ResourceIdsOne.shareLabel));
        importItem = addItem(new SheetItem(ResourceIds.sortIcon, ResourceIdsOne.communitySortLabel));
    }
}
