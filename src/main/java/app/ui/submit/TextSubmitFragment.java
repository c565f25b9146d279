/*
 * Takes typed text from an input sheet, wraps it in an upload result and posts it as a
 * RefHolderWithGetter, the same type a mode 1 upload posts, then closes.
 */
package app.ui.submit;

import app.support.DefaultInstanceHolder;

import app.api.ImageUploadRequest;

import app.image.ResourceIdsOne;

import app.holders.RefHolderWithGetter;

import app.ui.sheet.InputSheetFragment;

public class TextSubmitFragment extends InputSheetFragment {

    @Override
    public int getIcon() {
        return ResourceIdsOne.ic_edit;
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.title_add_text;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void onSubmitSingle(String input) {
        final ImageUploadRequest.UploadResult result = new ImageUploadRequest.UploadResult(input);

        DefaultInstanceHolder.getInstance().post(new RefHolderWithGetter(result));

        dismissAllowingStateLoss();
    }
}
