package dialogs;

import android.content.DialogInterface;

import io.sellalio.lemmy_sync.ui.activities.IntentActivity;

import app.ui.sheet.ProgressSheetFragment;

public abstract class BaseDialogFragment extends ProgressSheetFragment {

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Finishes the host only when getActivity() is an IntentActivity, once the sheet is dismissed.
        if (getActivity() instanceof IntentActivity) {
            getActivity().finish();
        }
    }

    /**
     * Single exit that subclasses call after both success and error.
     */
    protected void dismissFragment()
    {
        dismissAllowingStateLoss();
    }
}
