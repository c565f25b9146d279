/*
 * Composes a post from a title, a link or uploaded image, body text, an over-18 switch and a
 * target community, then hands the trimmed values to a submit sheet or, when opened from an
 * existing post, to a crosspost sheet. onCreateView first fills the fields from the arguments set
 * by newInstance or newInstanceFromPost, then attaches text watchers, then restores saved state
 * over them. Event-bus handlers change the community, the upload and the title after the view
 * exists, and each returns early once binding has been nulled. The URL field is disabled while an
 * upload is set, and its end-icon handler reads that disabled state. A window-insets listener on
 * the activity's decor view clears focus when the keyboard closes and is removed in onDestroy.
 */
package app.fragments2;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import app.actor.Actor;
import app.api.ImageUploadRequest;
import app.db.entity.Thing;
import app.dialog.DraftEditDialog;
import app.dialog.ImageTextDialog;
import app.fragments.CrosspostFragment;
import app.fragments.RequestFragment;
import app.fragments.SubmitPostFragment;
import app.holders.ImageRemovedEvent;
import app.holders.RefHolderAlt;
import app.image.IntegerRes;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.links.LinkHandler;
import app.lists.ActorIconCache;
import app.model2.ItemRequest;
import app.model2.TextHolder;
import app.summary.SearchFragment;
import app.summary.SheetLauncher;
import app.ui.binding.SubmitFormBinding;
import app.ui.common.MonetColors;
import app.ui.common.ToastUtils;
import app.ui.submit.ImageSubmitFragment;
import app.ui.submit.UploadConfirmFragment;
import app.util.DensityUtils;
import app.util.TransitionUtils;

import billing.UltraSubscriptions;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import org.apache.commons.lang3.StringUtils;

import androidx.core.util.Pair;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import com.squareup.otto.Subscribe;

public class CreatePostFragment extends BaseFragment {
    private SubmitFormBinding binding;

    /**
     * Target community, taken from the "c" argument, the crossposted post, saved state or an
     * ItemRequest event; submit refuses to continue while it is null.
     */
    private Actor community;

    /**
     * Set by setUpload and cleared by onImageRemoved; while it is non-null the URL field is
     * disabled and holds the upload's file URL.
     */
    private ImageUploadRequest.UploadResult upload;
    
    /**
     * Last seen keyboard visibility, so the insets listener acts only on a visible-to-hidden
     * change and not on every insets pass.
     */
    boolean imeWasVisible= false;

    /**
     * Trimmed, so a title of only spaces counts as empty in submit, onSaveInstanceState and canLeave.
     */
    private String getTitleText() {
        return StringUtils.trim(binding.bodyInput.getText().toString());
    }

    /**
     * Reads tagInput, which holds either a typed link or the uploaded file's URL, trimmed the same
     * way as the title.
     */
    private String getUrlText() {
        return StringUtils.trim(binding.tagInput.getText().toString());
    }

    /**
     * Hides the soft keyboard for the window that owns the given view, using no extra flags.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    /**
     * The "Post" key set here makes onCreateView prefill every field from the post, makes submit
     * open the crosspost sheet, and stops the community field from opening the search sheet.
     */
    public static CreatePostFragment newInstanceFromPost(Thing post) {
        CreatePostFragment f = new CreatePostFragment();
        Bundle args = new Bundle();
        args.putSerializable("Post", post);
        f.setArguments(args);
        return f;
    }
    /**
     * Search, aggregate and user actors are dropped, so only a plain community can become the
     * initial target. The link and its "p" flag are stored only when the link is non-empty; "p"
     * true later opens the image viewer for the link instead of putting it in the URL field.
     */
    public static CreatePostFragment newInstance(Actor community, String link, boolean forceOpenViewer) {
        CreatePostFragment f = new CreatePostFragment();
        Bundle args = new Bundle();
        if(community != null && !community.isSearch() && !community.isAggregate() && !community.isUser()) {
            args.putSerializable("c", community);
        }
        if (StringUtils.isNotEmpty(link)) {
            args.putString("l", link);
            args.putBoolean("p", forceOpenViewer);
        }
        f.setArguments(args);
        return f;
    }

    /**
     * Puts the cursor after the last character so typing continues at the end.
     */
    private void setBodyText(String text) {
        binding.gifTextInput.setText(text);
        binding.gifTextInput.setSelection(text.length());
    }

    /**
     * bodyInput is the field getTitleText reads. After the watcher is attached, setText runs
     * updateSuffixIcon first; the line after it then replaces that icon with the clear icon.
     */
    private void setTitleText(String text) {
        binding.bodyInput.setText(text);
        binding.bodyInput.setSelection(text.length());

        binding.bodyInputLayout.setEndIconDrawable(ResourceIds.clearIcon);
    }

    /**
     * Disabling the field matters beyond looks: the URL end-icon handler treats a disabled,
     * non-empty field as an upload and opens the confirm sheet instead of clearing the text.
     */
    private void setUpload(ImageUploadRequest.UploadResult upload) {
        this.upload = upload;

        binding.tagInput.setEnabled(false);
        binding.tagInput.setText(this.upload.getFileUrl());
        
        // Focus is cleared after the field is disabled so the keyboard does not stay open for a
        // field that can no longer be edited.
        clearFocusIfFocused(binding.tagInput);
        
        binding.overlayLayout.setVisibility(View.VISIBLE);
        
        Glide.with(LemmyApplication.getAppContext())
                .load(this.upload.getFileUrl())
                .transition(DrawableTransitionOptions.withCrossFade(220))
                .into(binding.previewImage);
    }

    /**
     * Setting the text fires the URL watcher, which picks the clear or add-image icon from the
     * inserted count. The line after that then forces the clear icon, even for an empty string.
     */
    private void setUrlText(String text) {
        binding.tagInput.setText(text);
        binding.tagInput.setSelection(text.length());

        binding.tagInputLayout.setEndIconDrawable(ResourceIds.clearIcon);
    }
    
    /**
     * SHOW_IMPLICIT asks for the keyboard as a request that was not made explicitly by the user.
     */
    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
    
    /**
     * Needs community to be non-null. Shows the community's description in titleInput and loads
     * its cached icon at 18dp square, circle-cropped, into that field's end icon.
     */
    private void loadCommunityIcon() {
        binding.titleInput.setText(community.describe(false));
        Glide.with(LemmyApplication.getAppContext())
                .load(ActorIconCache.getInstance().getIcon(community.getActorId()))
                .override(DensityUtils.dpToPx(18), DensityUtils.dpToPx(18))
                .transform(new CircleCrop())
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        setPreview((Drawable) resource, transition);
                    }

                    // The load can finish after onDestroy has nulled binding, hence the early
                    // return. The tint list is cleared so the icon keeps its own colours.
                    public void setPreview(Drawable img, Transition transition) {
                        if(binding == null) {
                            return;
                        }
                        binding.titleInputLayout.setEndIconMode(-1);
                        binding.titleInputLayout.setEndIconDrawable(img);
                        binding.titleInputLayout.setEndIconActivated(true);
                        binding.titleInputLayout.setEndIconTintList(null);
                    }
                });
    }

    /**
     * Three cases: an empty title with a non-empty URL shows the fetch-title icon, a non-empty
     * title shows the clear-text icon, and both empty show no icon. The title end-icon click
     * handler uses the same order of checks.
     */
    private void updateSuffixIcon() {

        if(StringUtils.isEmpty(binding.bodyInput.getText()) && StringUtils.isNotEmpty(binding.tagInput.getText())) {
            binding.bodyInputLayout.setEndIconDrawable(ResourceIds.fetchTitleIcon);
        } else if(StringUtils.isNotEmpty(binding.bodyInput.getText())) {
            binding.bodyInputLayout.setEndIconDrawable(ResourceIds.clearTextIcon);
        } else {
            binding.bodyInputLayout.setEndIconDrawable(null);
        }
    }
    
    /**
     * Without an active Ultra subscription this opens the preferences screen in the mode read from
     * an integer resource. With one, it opens ImageTextDialog for the current upload's file URL,
     * so that branch reads upload.
     */
    void onUploadClick(View v) {
        if(!UltraSubscriptions.isUltraActive()) {
            Intent i = new Intent(getContext(), PreferencesActivity.class);
            i.putExtra("mode", LemmyApplication.getIntegerResource(IntegerRes.ultraMode));
            startActivity(i);
        } else {
            SheetLauncher.showForUrl(ImageTextDialog.class, getChildFragmentManager(), upload.getFileUrl());
        }
    }

    /**
     * Opens the uploaded image with a shared-element transition from the preview, passing the file
     * URL as both the link and the image URL.
     */
    void onPreviewClick(View v) {
        if(StringUtils.isNotEmpty(upload.getFileUrl())) {
            Pair[] pairs = TransitionUtils.createSharedElements(getContext(), binding.previewImage);
            LinkHandler.openImageLink(getContext(), pairs, null, upload.getFileUrl(), upload.getFileUrl(), null, null, false, false, false);
        }
    }
    
    /**
     * Checks run in a fixed order and stop at the first failure. For example, an empty title with
     * no community shows only the title error and moves focus and the keyboard to the title field.
     * The community error appears only once a title exists.
     */
    public void submit() {
        if(StringUtils.isEmpty(getTitleText())) {
            binding.bodyInputLayout.setError("Enter a title");
            binding.bodyInput.requestFocus();
            showKeyboard(binding.bodyInput);
        } else if(community == null) {
            // Focus is dropped so the keyboard closes and the community error stays visible.
            clearAllFocus();
            binding.titleInputLayout.setError("Select a community");
        } else if(getArguments() != null && getArguments().containsKey("Post")) {
            Thing post = (Thing) getArguments().get("Post");

            SheetLauncher.show(CrosspostFragment.class, getParentFragmentManager(), CrosspostFragment.createArguments(post, getTitleText(), getUrlText(), getBodyText(), binding.toggleSwitch.isChecked()));
        } else {
            SheetLauncher.show(SubmitPostFragment.class, getParentFragmentManager(), SubmitPostFragment.createArguments(getTitleText(), getUrlText(), getBodyText(), community, binding.toggleSwitch.isChecked()));
        }
    }

    /**
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI should be attached to.  The fragment should not add the view itself,
     * but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment framework attaches the returned
        // root.
        binding = SubmitFormBinding.inflate(inflater, container, false);
        binding.previewImage.setOnClickListener(this::onPreviewClick);
        binding.imageIcon.setOnClickListener(this::onUploadClick);
        
        // The formatting editor acts on gifTextInput, the field that getBodyText reads.
        binding.editor.setEditText(binding.gifTextInput);

        binding.toggleSwitch.setTextColor(MonetColors.getSecondaryTextColor());
        binding.imageIcon.setImageTintList(ColorStateList.valueOf(MonetColors.getSecondaryTextColor()));
        
        // The post prefill runs before the watchers below are attached, so the icons it leaves
        // come only from setTitleText and setUrlText.
        if(getArguments() != null && getArguments().containsKey("Post")) {
            Thing post = (Thing) getArguments().getSerializable("Post");

            setTitleText(post.getTitleRaw());

            if(StringUtils.isNotEmpty(post.getUrl2())) {
                setUrlText(post.getUrl2());
            }

            if(StringUtils.isNotEmpty(post.getSelftextRaw())) {
                setBodyText(post.getSelftextRaw());
            }
            
            // The community comes from the post itself, and the touch handler below keeps it from
            // being changed.
            community = post.getCommunityLink();

            loadCommunityIcon();

            // The switch state is passed to the submit and crosspost sheets as isChecked.
            binding.toggleSwitch.setChecked(post.isOver18());
        } else {
            if (getArguments() != null && getArguments().containsKey("c")) {
                community = (Actor) getArguments().getSerializable("c");

                loadCommunityIcon();
            }
        }

        // Rounds the upload preview overlay to 12dp corners; setClipToOutline then makes the image
        // inside follow them.
        binding.overlayLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(12));
            }
        });
        
        binding.overlayLayout.setClipToOutline(true);
        
        // The URL field turns off suggestions, while the title field gets autocorrect and sentence
        // caps; both move to the next field on the IME action.
        binding.tagInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        binding.tagInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        
        binding.bodyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        binding.bodyInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        
        // Mirrors updateSuffixIcon: a non-empty title is cleared, otherwise a non-empty URL opens
        // RequestFragment for that URL. When both are empty, the click does nothing.
        binding.bodyInputLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotEmpty(getTitleText())) {
                    binding.bodyInput.setText("");
                } else {
                    if (StringUtils.isNotEmpty(getUrlText())) {
                        SheetLauncher.showForUrl(RequestFragment.class, getParentFragmentManager(), getUrlText());
                    }
                }
            }
        });
        // An empty URL field opens the image submit viewer. A non-empty disabled field means an
        // upload is set, so the confirm sheet opens with it. A non-empty enabled field is cleared.
        binding.tagInputLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(binding.tagInput.getText())) {
                    ImageSubmitFragment.showViewer(getContext());
                } else {
                    if(!binding.tagInput.isEnabled()) {
                        SheetLauncher.show(UploadConfirmFragment.class, getParentFragmentManager(), UploadConfirmFragment.createArgs(upload));
                    } else {
                        binding.tagInput.setText("");
                    }
                }
            }
        });

        // The error is removed only when characters are inserted (count > 0); deleting text leaves
        // an existing "Enter a title" error in place.
        binding.bodyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSuffixIcon();
                
                if (count > 0) {
                    if (binding.bodyInputLayout.isErrorEnabled()) {
                        binding.bodyInputLayout.setError(null);
                        binding.bodyInputLayout.setErrorEnabled(false);
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }                                                   
            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing
            }
        });
        // count is the number of characters this change inserted, not the text length. Deleting
        // one character from "abc" gives count 0, so the add-image icon appears while "ab"
        // remains; updateSuffixIcon then refreshes the title icon, because it depends on the URL
        // as well.
        binding.tagInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(count > 0) {
                    binding.tagInputLayout.setEndIconDrawable(ResourceIds.clearIcon);
                } else {
                    binding.tagInputLayout.setEndIconDrawable(ResourceIds.addImageIcon);
                }

                updateSuffixIcon();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing
            }
        });

        // Every touch is consumed, so the community field is never edited by typing. On ACTION_UP
        // focus is dropped, and the search sheet opens unless the form was built from a post.
        binding.titleInput.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_UP) {
                clearAllFocus();

                if(getArguments() != null && getArguments().containsKey("Post")) {
                    return true;
                }

                SheetLauncher.show(SearchFragment.class, getParentFragmentManager(), SearchFragment.submitInstanceArgs());
            }
            return true;
        });
        
        // The formatting editor is shown only while the body field has focus.
        binding.gifTextInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                binding.editor.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });

        // With "p" set, the link goes to the image viewer and the URL field stays empty; otherwise
        // the link fills the URL field.
        if(getArguments() != null && getArguments().containsKey("l")) {
            String s = getArguments().getString("l");
            if(getArguments().getBoolean("p")) {
                ImageSubmitFragment.showViewerForUrl(getContext(), s);
            } else {
                setUrlText(s);
            }
        }

        // Saved keys exist only for non-empty values (see onSaveInstanceState). A field the user emptied therefore
        // comes back with its prefill. "upload" is restored after "url", so the file URL wins.
        if(savedInstanceState != null) {
            // These setters run with the watchers attached, so restoring fires the icon logic just
            // as typing would.
            if(savedInstanceState.containsKey("title")) {
                setTitleText(savedInstanceState.getString("title"));
            }

            if(savedInstanceState.containsKey("url")) {
                setUrlText(savedInstanceState.getString("url"));
            }
            
            if(savedInstanceState.containsKey("upload")) {
                setUpload((ImageUploadRequest.UploadResult) savedInstanceState.getSerializable("upload"));
            }

            if(savedInstanceState.containsKey("body")) {
                setBodyText(savedInstanceState.getString("body"));
            }

            if(savedInstanceState.containsKey("community")) {
                community = (Actor) savedInstanceState.getSerializable("community");
                loadCommunityIcon();
            }
        } else {
            // On a fresh start the title field takes focus; a restore keeps whatever the user last
            // had.
            binding.bodyInput.requestFocus();
        }

        // Drops input focus and hides the editor once the keyboard has been closed
        ViewCompat.setOnApplyWindowInsetsListener(getActivity().getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                boolean imeIsVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
                // Sequence example: the keyboard opens, so imeWasVisible becomes true; it then
                // closes, so the three fields lose focus and the editor hides. An insets pass with
                // the keyboard hidden and no earlier visible pass changes nothing.
                if(!imeIsVisible && imeWasVisible) {
                    clearFocusIfFocused(binding.bodyInput);
                    clearFocusIfFocused(binding.tagInput);
                    clearFocusIfFocused(binding.gifTextInput);
                    binding.editor.setVisibility(View.GONE);
                    imeWasVisible = false;
                } else if(imeIsVisible) {
                    imeWasVisible = true;
                }
                // The insets are returned unchanged, so other consumers of the decor view still
                // receive them.
                return insets;
            }
        });

        return binding.getRoot();
    }

    /**
     * Hides the keyboard only when this view held focus, so calling it on an unfocused field has
     * no effect.
     */
    private void clearFocusIfFocused(View v) {
        if(v.hasFocus()) {
            v.clearFocus();
            hideKeyboard(v);
        }
    }

    
    private void clearAllFocus() {
        clearFocusIfFocused(binding.bodyInput);
        clearFocusIfFocused(binding.tagInput);
        clearFocusIfFocused(binding.gifTextInput);
    }

    /**
     * The insets listener sits on the activity's decor view and uses binding, so it is detached
     * here before binding is nulled.
     */
    @Override
    public void onDestroy() {
        if(getActivity() != null) {
            ViewCompat.setOnApplyWindowInsetsListener(getActivity().getWindow().getDecorView(), null);
        }
        super.onDestroy();
        binding = null;
    }

    /**
     * Trimmed, so a body of only whitespace is treated as empty when saving, submitting and
     * checking canLeave.
     */
    private String getBodyText() {
        return StringUtils.trim(binding.gifTextInput.getText().toString());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        if (StringUtils.isNotEmpty(getTitleText())) {
            outState.putString("title", getTitleText());
        }

        if (StringUtils.isNotEmpty(getUrlText())) {
            outState.putString("url", getUrlText());
        }
        
        if(upload != null) {
            outState.putSerializable("upload", upload);
        }

        if (StringUtils.isNotEmpty(getBodyText())) {
            outState.putString("body", getBodyText());
        }

        if(community != null) {
            outState.putSerializable("community", community);
        }
    }

    @Override
    public boolean isUsable() {
        return super.isUsable() && binding != null;
    }

    @Subscribe
    public void onCommunitySelected(ItemRequest event) {
        if(!isUsable()) {
            return;
        }
        binding.titleInputLayout.setError(null);
        binding.titleInputLayout.setErrorEnabled(false);

        community = event.target;
        
        loadCommunityIcon();
    }

    @Subscribe
    public void onImageRemoved(ImageRemovedEvent event) {
        if(!isUsable()) {
            return;
        }
        this.upload = null;
        binding.tagInput.setEnabled(true);
        binding.tagInput.setText("");
        clearFocusIfFocused(binding.tagInput);
        binding.previewImage.recycle();
        binding.overlayLayout.setVisibility(View.GONE);
    }

    @Subscribe
    public void onImageUploaded(RefHolderAlt event) {
        if(!isUsable()) {
            return;
        }
        setUpload(event.getTarget());
    }

    @Subscribe
    public void onSuggestedTitleFound(TextHolder event) {
        if(!isUsable()) {
            return;
        }
        if(StringUtils.isEmpty(event.getText())) {
            ToastUtils.showToast(ResourceIdsOne.noTitleFound);
        }
        binding.bodyInput.setText(event.getText());
        binding.bodyInput.setSelection(event.getText().length());
        binding.bodyInputLayout.requestFocus();
    }

    /**
     * Returns false and opens the draft dialog when any trimmed title, URL or body text exists. An
     * upload counts through the URL field it fills; a selected community alone does not block
     * leaving. The dialog receives only the body text.
     */
    public boolean canLeave() {

        String title = getTitleText();
        String url = getUrlText();
        String body = getBodyText();

        if(!TextUtils.isEmpty(body)
                || !TextUtils.isEmpty(url)
                || !TextUtils.isEmpty(title)) {
            SheetLauncher.show(DraftEditDialog.class, getFragmentManager(), DraftEditDialog.newArguments(body, false));
            return false;
        }

        return true;
    }

}
