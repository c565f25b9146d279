/*
 * Shows a progress sheet while a delete request for an upload result is sent. The result comes in
 * as a serialized argument, and once the view is ready onViewReady queues an ImageDeleteRequest
 * through RedditRequestHelper. Success posts an ImageRemovedEvent and failure shows a toast, each
 * only if the sheet is still showing, and the sheet is dismissed either way.
 */
package app.ui.submit;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.support.DefaultInstanceHolder;

import app.api.ImageDeleteRequest;
import app.api.ImageUploadRequest;

import app.image.ResourceIdsOne;

import app.ui.common.ToastUtils;

import app.ui.sheet.ProgressSheetFragment;

import app.holders.ImageRemovedEvent;

import app.reddit.RedditRequestHelper;

public class UploadFragment extends ProgressSheetFragment {
    private ImageUploadRequest.UploadResult upload;

    public static Bundle createArgs(ImageUploadRequest.UploadResult upload) {
        final Bundle args = new Bundle();
        args.putSerializable("upload", upload);

        return args;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void validateArguments() {
        // The key must match createArgs; a missing argument leaves upload null.
        this.upload = (ImageUploadRequest.UploadResult) getArguments().getSerializable("upload");
    }

    @Override
    public void onViewReady() {
        RedditRequestHelper.addRequest(new ImageDeleteRequest(
                upload,
                new Response.Listener<Void>() {
                    @Override
                    public void onResponse(Void response) {
                        // ImageRemovedEvent is posted only if the sheet is still showing when the
                        // request ends.
                        if (isShowingDialog()) {
                            DefaultInstanceHolder.getInstance().post(new ImageRemovedEvent());
                        }

                        dismissAllowingStateLoss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isShowingDialog()) {
                            ToastUtils.showToast(ResourceIdsOne.error_image_delete);
                        }

                        // Dismissing in both listeners means the progress sheet closes whatever
                        // the request outcome.
                        dismissAllowingStateLoss();
                    }
                }
        ));
    }
}
