/*
 * Confirmation sheet for a post that supplies the icon, title and message resources; its action
 * opens the post's comments and dismisses. openIfAvailable is the entry point and shows the sheet
 * only for posts that are not local.
 */
package app.screens;

import android.content.Context;

import app.db.entity.Thing;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.links.LinkHandler;
import app.summary.SheetLauncher;
import app.ui.sheet.DeviceSheetFragment;
import app.util.ContextUtils;

public class ConfirmationPage extends DeviceSheetFragment {
	/**
	 * A local post returns false without showing anything; otherwise the sheet is shown and the
	 * method returns true.
	 */
	public static boolean openIfAvailable(Context c, Thing submission) {
		if (submission.isLocal())
			return false;
		
		SheetLauncher.showForPost(ConfirmationPage.class, ContextUtils.getFragmentManager(c), submission);
		return true;
	}
	
	@Override
	public int getDeviceIconResId() {
		return ResourceIds.ic_confirmation_24;
	}
	
	@Override
	public int isAdmin() {
		// Returns an icon resource id, not an admin flag.
		return ResourceIdsOne.primaryActionIcon;
	}
	
	/**
	 * Opens comments for getPost(), then calls dismissAllowingStateLoss().
	 */
	@Override
	public void isAuthorCakeday() {
		LinkHandler.openComments(getContext(), getPost());
		dismissAllowingStateLoss();
	}
	
	@Override
	public int getTitle() {
		return ResourceIdsOne.titleRes;
	}
	
	@Override
	public int getMessageResId() {
		return ResourceIdsOne.messageRes;
	}
}
