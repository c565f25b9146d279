/*
 * Rounded search bar built from SearchBarBinding, with two modes chosen by the compact attribute:
 * an editable search input, or a title text shown in its place. The constructor reads the
 * attributes, then setup inflates the binding, styles it and wires listeners; compact must be
 * assigned before setup because applyStyle reads it. A text watcher switches the trailing icon
 * between a clear action and the default icon, and onIconClick acts on that selected state. The
 * IME search action posts a CommunityClickEvent, and onStateChanged restyles the bar from
 * MonetColors.
 */
package io.sellalio.lemmy_sync.ui.views.monet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.actor.Actor;

import app.util.DensityUtils;
import app.util.ContextUtils;
import app.util.TypefaceCache;

import app.image.ViewIds;
import app.image.AttrIds;
import app.image.ResourceIds;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import app.ui.common.MonetColors;
import app.ui.common.TabletUtils;

import app.util2.ColorUtils;

import app.ui.binding.SearchBarBinding;

import app.support.DefaultInstanceHolder;

import app.search.CommunityClickEvent;

import app.util2.DrawableUtils;

import org.apache.commons.lang3.StringUtils;

import app.video.VideoStateListener;

public class MonetSearchBoxView extends FrameLayout implements VideoStateListener {

    SearchBarBinding binding;
    View.OnClickListener iconClickListener;
    /**
     * Set only by hideClearIcon. When true, an edit that inserts nothing leaves the trailing icon
     * empty instead of showing the default icon.
     */
    boolean iconHidden;
    boolean compact;

    public MonetSearchBoxView(Context context, AttributeSet set) {
        super(context, set);
        TypedArray array = context.obtainStyledAttributes(set, AttrIds.SEARCH_BOX_STYLEABLE);
        boolean hideIcon = array.getBoolean(AttrIds.ICON_HIDDEN, false);
        compact = array.getBoolean(AttrIds.COMPACT, false);
        String hint2 = array.getString(AttrIds.HINT);
        array.recycle();
        setup(context, hideIcon, hint2);
    }

    private void onIconClick(View v) {
        // The icon is selected while it shows the clear image, so one tap empties the input. The
        // external listener only sees taps on the unselected icon.
        if (binding.trailingIcon.isSelected()) {
            binding.searchInput.setText(null);
        } else if (iconClickListener != null) {
            iconClickListener.onClick(v);
        }
    }

    private void setup(Context context, boolean iconHidden2, String hint2) {
        setId(ViewIds.SEARCH_BOX);
        binding = SearchBarBinding.inflate(LayoutInflater.from(getContext()), this);
        applyStyle();
        binding.searchInput.setHint(hint2);
        binding.searchInput.setTypeface(TypefaceCache.getTypeface(11));
        binding.searchInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        binding.searchInput.setClickable(false);
        binding.searchInput.setBackground(null);
        binding.searchInput.setPadding(0, 0, 0, 0);
        // setImeOptions replaces the whole options value, so with the incognito setting the input
        // carries only the no-personalized-learning flag.
        if (SettingsSingleton.getSettings().incognitoKeyboard) {
            binding.searchInput.setImeOptions(EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING);
        }
        binding.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false so the platform's
                // default handling runs. The event carries the actor from the current post view,
                // not the typed text.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                Actor actor = ContextUtils.getCurrentPostView(getContext());
                DefaultInstanceHolder.getInstance().post(new CommunityClickEvent(actor));
                return true;
            }
        });
        binding.titleText.setHint(hint2);
        binding.titleText.setTypeface(TypefaceCache.getTypeface(11));
        binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        binding.titleText.setClickable(false);
        binding.titleText.setBackground(null);
        binding.titleText.setPadding(0, 0, 0, 0);
        binding.trailingIcon.setOnClickListener(v -> onIconClick(v));
        binding.searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters the edit inserted, so the icon follows the
                // last edit. Typing "a" gives 1 and the clear icon, while a deletion gives 0 and
                // restores the default or empty icon.
                if (count > 0) {
                    binding.trailingIcon.setSelected(true);
                    binding.trailingIcon.setImageResource(ResourceIds.ICON_CLEAR);
                } else {
                    binding.trailingIcon.setSelected(false);
                    if (iconHidden) {
                        binding.trailingIcon.setImageResource(0);
                    } else {
                        binding.trailingIcon.setImageResource(ResourceIds.ICON_DEFAULT);
                    }
                }
            }
        });
        // The hide attribute only removes the trailing icon from layout; the text watcher still
        // sets its image.
        if (iconHidden2) {
            binding.trailingIcon.setVisibility(GONE);
        }
        // Compact mode shows the title text in place of the input, which is GONE, so typing and
        // the editor action are reachable only in full mode.
        if (compact) {
            binding.searchInput.setVisibility(GONE);
            binding.titleText.setVisibility(VISIBLE);
            return;
        }
        binding.searchInput.setVisibility(VISIBLE);
        binding.titleText.setVisibility(GONE);
    }

    private void applyStyle() {
        if (compact) {
            // Only compact bars get the selectable-background foreground. applyStyle runs again on
            // each state change and sets it again.
            binding.container.setForeground(DrawableUtils.defaultSelectableBackground());
        }
        binding.container.setOutlineProvider(new ViewOutlineProvider() {

            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is computed from the current size on each query, so the 25dp rounded
                // shape follows resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPxF(25));
            }
        });
        binding.container.setClipToOutline(true);
        // Full bars, and compact bars in tablet mode, use the on-primary background with the
        // accent fill for text and icons. Compact bars on phones use on-primary in AMOLED dark and
        // the highlight color otherwise, tinted with the primary text color.
        if (!compact || TabletUtils.isTabletModeActive()) {
            binding.container.setBackgroundColor(MonetColors.getOnPrimaryColor());
            int tint = MonetColors.getAccentFill();
            applyTextColors(binding.searchInput, tint);
            applyTextColors(binding.titleText, tint);
            applyTint(tint);
            return;
        }
        if (MonetColors.isAmoledDark()) {
            binding.container.setBackgroundColor(MonetColors.getOnPrimaryColor());
        } else {
            binding.container.setBackgroundColor(MonetColors.getHighlightColor());
        }
        int tint2 = MonetColors.getPrimaryTextColor();
        applyTextColors(binding.searchInput, tint2);
        applyTextColors(binding.titleText, tint2);
        applyTint(tint2);
    }

    private void applyTint(int tint) {
        binding.leadingIcon.setImageTintList(ColorStateList.valueOf(tint));
        binding.trailingIcon.setImageTintList(ColorStateList.valueOf(tint));
    }

    private void applyTextColors(TextView target, int color) {
        target.setTextColor(color);
        target.setHintTextColor(ColorUtils.withAlpha(color, 127));
        target.setLinkTextColor(color);
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        binding.searchInput.addTextChangedListener(textWatcher);
    }

    public void clearText() {
        binding.searchInput.setText(null);
    }

    public void clearInputFocus() {
        binding.searchInput.clearFocus();
    }

    public EditText getEditText() {
        return binding.searchInput;
    }

    public String getText() {
        return binding.searchInput.getText().toString();
    }

    public void hideKeyboard() {
        ((InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(binding.searchInput.getWindowToken(), 0);
        clearInputFocus();
    }

    @Override
    public void onStateChanged() {
        applyStyle();
    }

    public boolean hasText() {
        // True only for a non-null, non-empty value, so whitespace alone counts as text.
        return StringUtils.isNotEmpty(binding.searchInput.getText());
    }

    public void focusInput() {
        binding.searchInput.requestFocus();
    }

    public void setOnIconClickListener(View.OnClickListener onClickListener) {
        iconClickListener = onClickListener;
    }

    public void setOnContainerClickListener(View.OnClickListener onClickListener) {
        binding.container.setOnClickListener(onClickListener);
    }

    public void setHintRes(int res) {
        binding.searchInput.setHint(res);
    }

    public void hideClearIcon() {
        // Removes the current image at once. Later inserts still show the clear icon, because only
        // the watcher's zero-insert branch checks iconHidden.
        iconHidden = true;
        binding.trailingIcon.setImageResource(0);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        binding.searchInput.setOnFocusChangeListener(onFocusChangeListener);
    }

    public void setText(String text) {
        binding.searchInput.setText(text);
    }

    public void showKeyboard() {
        // Any exception from focusing or from the input method call is swallowed, leaving the
        // keyboard hidden without an error.
        try {
            binding.searchInput.requestFocus();
            ((InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(binding.searchInput, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception ignored) {
        }
    }
}
