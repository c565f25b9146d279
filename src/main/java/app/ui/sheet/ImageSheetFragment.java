/*
 * Shows an image bottom sheet: a header, an image loaded by Glide from getSubtitle, an optional
 * description and three buttons that each dismiss by default. onViewCreated finds the views and
 * sets labels and listeners. It then waits for the first layout to size the image from the view's
 * width and the subclass's image width and height, and only then starts the load. A loading bar
 * hides when the image arrives, while a failed load shows a toast and closes the sheet.
 */
package app.ui.sheet;

import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.navigation.TitledText;
import app.summary.BaseSheetFragment;
import app.ui.common.ToastUtils;
import app.util.DensityUtils;
import app.util2.ResourceText;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.DataSource;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.ui.views.core.SheetHeaderView;
import io.sellalio.lemmy_sync.ui.views.monet.buttons.MonetActionButtons;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import org.apache.commons.lang3.StringUtils;

import com.bumptech.glide.load.engine.GlideException;

public abstract class ImageSheetFragment extends BaseSheetFragment implements TitledText
{
    SheetHeaderView headerView;
    MonetActionButtons actionButtons;
    ImageView imageView;
    BaseTextView descriptionView;
    ProgressBar loadingBar;

    @Override
    public void onDestroy()
    {
        // Clearing the target cancels any request still running for imageView and releases its
        // resource before the fragment goes away.
        Glide.with(LemmyApplication.getAppContext()).clear(imageView);
        super.onDestroy();
    }

    @Override
    public int getLayoutResId()
    {
        return AppResourceIdsM.imageSheet;
    }

    @Override
    public boolean shouldExpandOnShow()
    {
        return true;
    }

    public int getPrimaryLabelResId()
    {
        return ResourceIdsOne.defaultActionLabel;
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        headerView = view.findViewById(ViewIds.imageHeader);
        actionButtons = view.findViewById(ViewIds.actionButtons);
        imageView = view.findViewById(ViewIds.imageView);
        descriptionView = view.findViewById(ViewIds.descriptionView);
        loadingBar = view.findViewById(ViewIds.loadingBar);
        headerView.setTitleResource(getTitle());
        // The primary label, navigation icon id and menu id fill the three button slots, and the
        // click listeners follow the same first, second, third order.
        actionButtons.setAllLabels(getPrimaryLabelResId(), getNavigationIconResId(), getMenuResId());
        actionButtons.setThreeClickListeners(
                this::onFirstActionClicked,
                this::onSecondActionClicked,
                this::onThirdActionClicked);
        // The image view's width is zero until layout has run, so sizing and loading wait for the
        // first global layout.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The listener removes itself first, so the sizing and the Glide request happen
                // once rather than on every later layout.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Height keeps the image's aspect ratio. A 1080 px wide view showing a 1200 by 800
                // image gets ratio 0.9 and height 720. getImageWidth must be overridden with a
                // nonzero value for the ratio to be finite.
                float scaleRatio = (float) imageView.getWidth() / getColor();
                imageView.getLayoutParams().height = (int) (scaleRatio * getSummary());
                imageView.requestLayout();
                Glide.with(LemmyApplication.getAppContext())
                        .load(getSubtitle()).addListener(new RequestListener()
                        {
                            // Returning false lets Glide go on and place the drawable into
                            // imageView after the loading bar is hidden.
                            public boolean onResourceLoaded(Drawable resource, Object model, Target target,
                                                            DataSource dataSource, boolean isFirstResource)
                            {
                                loadingBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target,
                                             boolean isFirstResource)
                            {
                                // On failure the user sees a toast and the sheet closes. Returning
                                // false leaves Glide's own handling of the target in place.
                                ToastUtils.showToast(ResourceIdsOne.imageLoadError);
                                dismissAllowingStateLoss();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
                                             boolean isFirstResource)
                            {
                                // Bridges the untyped callback to onResourceLoaded by casting the
                                // resource to a Drawable, which is what a plain Glide load into an
                                // ImageView yields.
                                return onResourceLoaded((Drawable) resource, model, target, dataSource, isFirstResource);
                            }
                        }).into(imageView);
            }
        });
        // The description view keeps its layout state unless getDescriptionText returns non-empty
        // text.
        if (StringUtils.isNotEmpty(getDescriptionText()))
        {
            descriptionView.setText(getDescriptionText());
            descriptionView.setVisibility(View.VISIBLE);
        }
        // Rounded mode hides the header so the image sits at the top of the sheet.
        if (isImageRounded())
        {
            headerView.setVisibility(View.GONE);
            ViewOutlineProvider roundOutlineProvider = new ViewOutlineProvider()
            {
                @Override
                public void getOutline(View view, Outline outline)
                {
                    int width = view.getWidth();
                    int height = view.getHeight();
                    int cornerRadius = DensityUtils.dpToPx(12);
                    // The outline runs one radius below the view's bottom edge. As a result only
                    // the top two corners show as rounded, and the bottom is clipped square.
                    outline.setRoundRect(0, 0, width, height + cornerRadius, cornerRadius);
                }
            };
            imageView.setOutlineProvider(roundOutlineProvider);
            imageView.setClipToOutline(true);
        }
    }

    /**
     * The image's URL. Sheets override either this or getImageUrl.
     */
    @Override
    public String getSubtitle()
    {
        return getImageUrl();
    }

    /**
     * The image's width in pixels, used with getSummary for its aspect ratio.
     */
    @Override
    public int getColor()
    {
        return getImageWidth();
    }

    /**
     * The image's height in pixels.
     */
    @Override
    public int getSummary()
    {
        return getImageHeight();
    }

    public String getImageUrl()
    {
        return null;
    }

    public int getImageWidth()
    {
        return 0;
    }

    public int getImageHeight()
    {
        return 0;
    }

    public String getDescriptionText()
    {
        // Returns null when getDescriptionResId is not a valid id, which is the default, and that
        // keeps the description hidden.
        if (ResourceText.isValid(getDescriptionResId()))
            return getResources().getString(getDescriptionResId());
        else
            return null;
    }

    public int getDescriptionResId()
    {
        return ResourceText.noResource;
    }

    public int getMenuResId()
    {
        return 0;
    }

    public int getNavigationIconResId()
    {
        return 0;
    }

    public boolean isImageRounded()
    {
        return false;
    }

    public void onThirdActionClicked(View v)
    {
        dismissAllowingStateLoss();
    }

    public void onSecondActionClicked(View v)
    {
        dismissAllowingStateLoss();
    }

    public void onFirstActionClicked(View v)
    {
        dismissAllowingStateLoss();
    }
}
