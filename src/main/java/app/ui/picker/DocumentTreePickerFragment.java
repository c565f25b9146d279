/*
 * Base sheet that opens the system folder picker and handles its result for subclasses.
 * onPrimaryAction launches ACTION_OPEN_DOCUMENT_TREE with request code 101, and onActivityResult
 * matches that same code. It keeps read and write permission on the returned tree and hands its
 * URI string to onFolderPicked. It then runs either the completion listener or onPickerFinished,
 * and closes the sheet. Subclasses override onFolderPicked to store the URI and onPickerFinished
 * for follow-up work.
 */
package app.ui.picker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentTransaction;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;

import app.ui.common.ToastUtils;

import app.ui.sheet.DeviceSheetFragment;

import app.util2.LogUtils;

public abstract class DocumentTreePickerFragment extends DeviceSheetFragment {

    private CompletionListener completionListener;

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == 101) {
            // A cancelled picker returns no Intent, so the user is told no folder was chosen and
            // the sheet stays open.
            if (data == null) {
                ToastUtils.showToast(ResourceIdsOne.folderNotSelected);
                return;
            }

            final Uri uri = data.getData();
            // Persisting the grant keeps access to the tree after the app restarts; without it,
            // the stored URI would lose its permission.
            getActivity()
                    .getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            onFolderPicked(uri.toString());
            ToastUtils.showToast(ResourceIdsOne.folderSelected);

            // An external completion listener replaces the subclass follow-up, so the two never
            // both run.
            if(getCompletionListener() != null) {
                getCompletionListener().onComplete();
            } else {
                onPickerFinished();
            }

            closeFragment();
        }
    }

    @Override
    public int getDeviceIconResId() {
        return ResourceIds.pickerIcon;
    }

    protected void closeFragment() {
        if (getDialog() != null) {
            getDialog()
                    .dismiss();
        }
        // requireFragmentManager throws when the fragment is no longer attached, so a failed
        // removal is only logged.
        try {
            final FragmentTransaction transaction = requireFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commit();
        } catch (final Exception e) {
            LogUtils.logException(e);
        }
    }

    protected CompletionListener getCompletionListener() {
        return completionListener;
    }

    protected void onPickerFinished() {

    }

    protected void onFolderPicked(final String uri) {
        throw new RuntimeException("TODO");
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    @Override
    public void onPrimaryAction() {
        try {
            final Intent target = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            target.putExtra("android.content.extra.SHOW_ADVANCED", true);
            target.putExtra("android.content.extra.FANCY", true);
            target.putExtra("android.content.extra.SHOW_FILESIZE", true);
            target.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            startActivityForResult(target, 101);
        } catch (final ActivityNotFoundException e) {
            ToastUtils.showToast(ResourceIdsOne.pickerNotAvailable);
        }
    }

    public interface CompletionListener {
        void onComplete();
    }
}
