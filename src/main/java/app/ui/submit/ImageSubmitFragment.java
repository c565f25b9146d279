/*
 * Runs a bottom sheet for choosing, previewing, cropping and submitting an image. The static show
 * methods open it with a mode argument (0, 1 or 2) and optionally a starting URL or a has-image
 * flag, which onViewCreated reads to wire the action items. Camera, gallery and crop each start
 * another activity, and onActivityResult routes their results by request code into imageUri and
 * showImage, which turns the sheet into a preview with upload, crop and cancel buttons. Upload
 * hands the mode and imageUri to UrlSubmitFragment, and imageUri survives recreation through the
 * saved instance state.
 */
package app.ui.submit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.support.DefaultInstanceHolder;

import app.image.AppResourceIdsM;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;

import io.sellalio.lemmy_sync.LemmyApplication;

import app.ui.common.ToastUtils;

import app.summary.BaseSheetFragment;

import app.summary.SheetLauncher;

import app.ui.binding.MoreActionsSheetBinding;

import app.util.ContextUtils;

import app.util2.LogUtils;

import app.image2.TempImageFiles;

import wrapper.ImageConfirmedEvent;

public class ImageSubmitFragment extends BaseSheetFragment {
    /**
     * The image currently chosen or previewed; set by a URL argument, a camera launch, a gallery
     * pick or a crop, and read by crop and upload.
     */
    private Uri imageUri;
    /**
     * Mode from the arguments: 0 hides the add-text action, 2 allows a confirm action, and the
     * value is forwarded to UrlSubmitFragment on upload.
     */
    private int mode;

    private MoreActionsSheetBinding binding;

    /**
     * Opens the sheet in mode 0 with no starting image, so the action list is shown first.
     */
    public static void showViewer(Context context) {
        Bundle args = new Bundle();
        args.putInt("mode", 0);

        ImageSubmitFragment fragment = new ImageSubmitFragment();
        fragment.setArguments(args);
        fragment.show(ContextUtils.getFragmentManager(context), ImageSubmitFragment.class.getSimpleName());
    }

    /**
     * Like showViewer but with a starting URL, which onViewCreated parses and previews at once.
     */
    public static void showViewerForUrl(Context context, String url) {
        Bundle args = new Bundle();
        args.putInt("mode", 0);
        args.putString("url", url);

        ImageSubmitFragment fragment = new ImageSubmitFragment();
        fragment.setArguments(args);
        fragment.show(ContextUtils.getFragmentManager(context), ImageSubmitFragment.class.getSimpleName());
    }

    public static void showPicker(Context context) {
        Bundle args = new Bundle();
        args.putInt("mode", 1);

        ImageSubmitFragment fragment = new ImageSubmitFragment();
        fragment.setArguments(args);
        fragment.show(ContextUtils.getFragmentManager(context), ImageSubmitFragment.class.getSimpleName());
    }

    public static void showPickerForUrl(Context context, String url) {
        Bundle args = new Bundle();
        args.putInt("mode", 1);
        args.putString("url", url);

        ImageSubmitFragment fragment = new ImageSubmitFragment();
        fragment.setArguments(args);
        fragment.show(ContextUtils.getFragmentManager(context), ImageSubmitFragment.class.getSimpleName());
    }

    /**
     * Mode 2 with hasImage true retitles the sheet and adds a confirm action; with false it shows
     * the same actions as the picker but still forwards mode 2.
     */
    public static void showImageMode(Context context, boolean hasImage) {
        Bundle args = new Bundle();
        args.putInt("mode", 2);
        args.putBoolean("has_image", hasImage);

        ImageSubmitFragment fragment = new ImageSubmitFragment();
        fragment.setArguments(args);
        fragment.show(ContextUtils.getFragmentManager(context), ImageSubmitFragment.class.getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 is the gallery pick started in onGalleryClick; a null intent, as when the pick
        // is cancelled, closes the sheet.
        if (requestCode == 100) {
            // from gallery
            if (data == null) {
                dismissAllowingStateLoss();
            } else {
                imageUri = Uri.parse(data.getDataString());
                showImage(imageUri);
            }
        } else if (requestCode == 101) {
            // from camera
            if (resultCode != Activity.RESULT_OK) {
                dismissAllowingStateLoss();
            } else {
                // The camera returns no URI of its own, so the URI stored in onCameraClick is
                // reused; notifyChange tells observers of that URI that its content was written.
                if (imageUri != null) {
                    getActivity().getContentResolver().notifyChange(imageUri, null);
                    showImage(imageUri);
                }
            }
        } else if (requestCode == 203) {
            // from crop

            final CropImageView.CropResult result = CropImage.getActivityResult(data);
            // Code 203 carries the result of the crop activity started in onCropClick; on success
            // the old bitmap is cleared before the cropped file is previewed.
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) return;

                binding.headerImage.setImageBitmap(null);
                imageUri = result.getUri();
                showImage(imageUri);
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = MoreActionsSheetBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public int getLayoutResId() {
        return AppResourceIdsM.more_actions_sheet;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mode = getArguments().getInt("mode");

        // The three preview buttons map in order to upload, crop and cancel; showImage is what
        // makes them visible.
        binding.monetButtons.setAllLabels(ResourceIdsOne.action_upload, ResourceIdsOne.action_crop, ResourceIdsOne.action_cancel);
        binding.monetButtons.setClickListeners(
                this::onUrlClick,
                this::onCropClick,
                this::onCancelClick
        );

        if (mode == 2) {
            boolean hasImage = getArguments().getBoolean("has_image");

            if (hasImage) {
                binding.header.setTitleResource(ResourceIdsOne.title_manage_image);

                binding.actionItem4.setVisibility(View.VISIBLE);
                binding.actionItem4.setIconResource(ResourceIds.ic_check);
                binding.actionItem4.setLabelResource(ResourceIdsOne.title_confirm);
                binding.actionItem4.setOnClickListener(this::onConfirmClick);
            }
        }

        binding.actionItem1.setIconResource(ResourceIds.ic_fairy);
        binding.actionItem1.setLabelResource(ResourceIdsOne.action_camera);
        binding.actionItem1.setOnClickListener(this::onCameraClick);

        binding.actionItem2.setIconResource(ResourceIds.ic_photo_prefix);
        binding.actionItem2.setLabelResource(ResourceIdsOne.action_gallery);
        binding.actionItem2.setOnClickListener(this::onGalleryClick);

        binding.actionItem3.setIconResource(ResourceIds.ic_more_horiz);
        binding.actionItem3.setLabelResource(ResourceIdsOne.title_add_text);
        binding.actionItem3.setOnClickListener(this::onTextClick);
        // The add-text action is offered in modes 1 and 2 but hidden in mode 0.
        binding.actionItem3.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);

        if (getArguments().containsKey("url")) {
            final String uri = getArguments().getString("url");
            imageUri = Uri.parse(uri);
            showImage(imageUri);
        }

        // A URI chosen before the fragment was recreated (e.g. the camera target) takes precedence.
        if (savedInstanceState != null && savedInstanceState.containsKey("image_uri")) {
            imageUri = savedInstanceState.getParcelable("image_uri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null URI is stored, so a sheet recreated before any choice keeps imageUri
        // null.
        if (imageUri != null) {
            outState.putParcelable("image_uri", imageUri);
        }
    }

    public void onCameraClick(View view) {
        try {
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The temp URI is stored in imageUri before launching, because the camera result
            // carries no URI and onActivityResult uses this field to find the written file.
            final Uri uri = TempImageFiles.createImageUri();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            imageUri = uri;

            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, 101);
        } catch (Exception e) {
            ToastUtils.showToast(ResourceIdsOne.error_unknown);
            LogUtils.logException(e);
        }
    }

    public void onCancelClick(View view) {
        dismissAllowingStateLoss();
    }

    public void onCropClick(View view) {
        // Cropping needs a chosen image; without one the click does nothing.
        if (imageUri == null) return;

        try {
            // The crop writes to a fresh temp URI rather than to the source image's URI.
            final Uri outputUri = TempImageFiles.createImageUri();

            CropImage.activity(imageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setOutputUri(outputUri)
                    .start(getContext(), this);
        } catch (Exception e) {
            ToastUtils.showToast(ResourceIdsOne.error_unknown_crop);
            LogUtils.logException(e);
        }
    }

    public void onGalleryClick(View view) {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");

        startActivityForResult(intent, 100);
    }

    public void onTextClick(View view) {
        // Switches to the free-text sheet and closes this one.
        SheetLauncher.showWithoutArgs(TextSubmitFragment.class, getParentFragmentManager());
        dismissAllowingStateLoss();
    }

    public void onUrlClick(View view) {
        // The upload itself happens in UrlSubmitFragment, which uses the forwarded mode to pick
        // the event type it posts with the result.
        SheetLauncher.show(
                UrlSubmitFragment.class,
                getParentFragmentManager(),
                UrlSubmitFragment.createArgs(mode, imageUri.toString())
        );
        dismissAllowingStateLoss();
    }

    public void onConfirmClick(View view) {
        // Confirmation is posted through DefaultInstanceHolder instead of being returned, then the
        // sheet closes.
        DefaultInstanceHolder.getInstance().post(new ImageConfirmedEvent());
        dismissAllowingStateLoss();
    }

    private void showImage(Uri uri) {
        // Switches the sheet from the action list to a preview: the list is hidden and the image
        // and its buttons are shown.
        binding.header.setTitleResource(ResourceIdsOne.title_image_preview);
        binding.contentLayout.setVisibility(View.GONE);
        binding.headerImage.setVisibility(View.VISIBLE);
        binding.monetButtons.setVisibility(View.VISIBLE);

        // Glide is bound to the application context, so the load is not tied to this fragment's
        // lifecycle.
        Glide.with(LemmyApplication.getAppContext())
                .load(uri)
                .into(binding.headerImage);
    }
}
