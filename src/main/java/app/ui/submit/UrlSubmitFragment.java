/*
 * Shows a progress sheet while the image at a given URI is uploaded. The mode and URI arrive as
 * arguments built by createArgs, and onViewReady enqueues the upload through ImageRequests. On
 * success the result is posted wrapped in a holder type chosen by mode, and on failure a toast is
 * shown; both happen only while the sheet is still showing, and the sheet closes after either
 * outcome.
 */
package app.ui.submit;

import android.net.Uri;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.support.DefaultInstanceHolder;

import app.api.ImageUploadRequest;

import app.image.ResourceIdsOne;

import app.ui.common.ToastUtils;

import app.ui.sheet.ProgressSheetFragment;

import app.holders.RefHolder;
import app.holders.RefHolderAlt;
import app.holders.RefHolderWithGetter;

import app.requests.ImageRequests;

public class UrlSubmitFragment extends ProgressSheetFragment {
    /**
     * Uses the same mode values as ImageSubmitFragment and selects the holder type posted on
     * success.
     */
    private int mode;
    private String url;

    public static Bundle createArgs(int mode, String url) {
        final Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putString("url", url);

        return args;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void validateArguments() {
        this.mode = getArguments().getInt("mode");
        this.url = getArguments().getString("url");
    }

    @Override
    public void onViewReady() {
        // url holds a URI string, as ImageSubmitFragment passes it, and is parsed back into a Uri
        // here.
        final Uri uri = Uri.parse(url);
        ImageRequests
                .enqueue(
                        getActivity(),
                        uri,
                        new Response.Listener<ImageUploadRequest.UploadResult>() {
                            @Override
                            public void onResponse(ImageUploadRequest.UploadResult result) {
                                if (isShowingDialog()) {
                                    // Mode 0 posts RefHolderAlt, 1 posts RefHolderWithGetter and 2
                                    // posts RefHolder; any other mode posts nothing but still
                                    // dismisses.
                                    if (mode == 0) DefaultInstanceHolder.getInstance().post(new RefHolderAlt(result));
                                    else if (mode == 1) DefaultInstanceHolder.getInstance().post(new RefHolderWithGetter(result));
                                    else if (mode == 2) DefaultInstanceHolder.getInstance().post(new RefHolder(result));
                                }

                                dismissAllowingStateLoss();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (isShowingDialog()) {
                                    ToastUtils.showToast(ResourceIdsOne.error_image_upload);
                                }

                                dismissAllowingStateLoss();
                            }
                        }
                );
    }
}
