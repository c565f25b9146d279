/*
 * Shows the account card in settings, with avatar, display name and handle. When a JWT is stored
 * it also shows four editable text fields, whose values are held in this object's String fields
 * and read back through the getters. Each edit trims the text, stores it, and posts an
 * AccountChangedEvent on the shared event bus when the value differs from the stored account
 * value. Without a JWT, the card offers a login button that opens the instance list sheet instead.
 * Focusing a field posts an IntBox with a scroll distance, and hiding the keyboard clears focus
 * from all fields.
 */
package io.sellalio.lemmy_sync.ui.preferences.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.support.DefaultInstanceHolder;

import app.dialog.InstanceListSheet;

import app.util2.DrawableUtils;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.buttons.CustomAppCompatButton;
import io.sellalio.lemmy_sync.ui.views.core.ActorView;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomTextInputEditText;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomTextInputLayout;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;

import org.apache.commons.lang3.StringUtils;

import app.image.AppResourceIdsM;
import app.image.R;
import app.image.ResourceIds;
import app.image.ViewIds;

import app.summary.SheetLauncher;

import app.ui.submit.ImageSubmitFragment;

import app.ui.common.MonetColors;

import app.util.ContextUtils;
import app.util.DensityUtils;

import wrapper.AccountChangedEvent;
import wrapper.IntBox;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class AccountPreference extends Preference implements View.OnFocusChangeListener {


    /**
     * In-memory edit buffers, seeded from the stored account in the constructor and updated by the
     * text watchers. An empty value is read back as null.
     */
    String actorUrl;
    String email;
    String username;
    String displayName;
    String password;

    /**
     * True after the keyboard has been seen visible, so the insets listener can tell a keyboard
     * being hidden from one that was never shown.
     */
    boolean keyboardShown = false;


    public AccountPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(AppResourceIdsM.preferenceAccount);
        setIconSpaceReserved(false);
        setPersistent(false);
        // Each buffer is seeded from the same account field its text watcher later compares
        // against, so loading the stored value back into a field posts no change event.
        username = SettingsSingleton.getAccount().displayName;
        displayName = SettingsSingleton.getAccount().email;
        password = SettingsSingleton.getAccount().matrix;
        email = SettingsSingleton.getAccount().bio;
        actorUrl = SettingsSingleton.getAccount().avatar;
    }


    /**
     * Hides the keyboard only when the view actually held focus, so views without focus are left
     * alone.
     */
    private void clearFieldFocus(View view) {
        if (view.hasFocus()) {
            view.clearFocus();
            hideKeyboard(view);
        }
    }


    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token ties the request to the window the view is attached to.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    private static void clearUsernameField(CustomTextInputEditText usernameInput, View view) {
        usernameInput.setText("");
    }


    private static void clearDisplayNameField(CustomTextInputEditText displayNameInput, View view) {
        displayNameInput.setText("");
    }


    private static void clearPasswordField(CustomTextInputEditText passwordInput, View view) {
        passwordInput.setText("");
    }


    private static void clearEmailField(CustomTextInputEditText emailInput, View view) {
        emailInput.setText("");
    }


    /**
     * Reads the fields container's current visibility and flips it. When the fields are about to
     * be collapsed, it first clears their focus so the keyboard does not stay up over hidden
     * fields.
     */
    private void onEditToggle(PreferenceViewHolder holder, CustomTextInputEditText usernameInput, CustomTextInputEditText displayNameInput, CustomTextInputEditText passwordInput, CustomTextInputEditText emailInput, View view) {
        //Toggling account fields with edit toggle button removes focus
        int visibility = holder.itemView.findViewById(ViewIds.editFieldsContainer).getVisibility();
        boolean fieldsHidden = (visibility == View.GONE);
        if (!fieldsHidden) {
            clearFieldFocus(usernameInput);
            clearFieldFocus(displayNameInput);
            clearFieldFocus(passwordInput);
            clearFieldFocus(emailInput);
        }
        CustomAppCompatButton editToggleButton = holder.itemView.findViewById(ViewIds.editToggleButton);
        // The icon shows the state after the toggle: collapse when the fields open, expand when
        // they close.
        editToggleButton.setImageResource(fieldsHidden ? ResourceIds.iconCollapse : ResourceIds.iconExpand);
        holder.itemView.findViewById(ViewIds.editFieldsContainer).setVisibility(fieldsHidden ? View.VISIBLE : View.GONE);
    }


    private void onLoginClick(View view) {
        SheetLauncher.showWithoutArgs(InstanceListSheet.class, ContextUtils.getFragmentManager(getContext()));
    }


    private void onActorClick(View view) {
        // Tells the image picker whether an avatar is already set.
        ImageSubmitFragment.showImageMode(getContext(), StringUtils.isNotEmpty(actorUrl));
    }


    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Marks this row as the account item so other code can find it by the tag.
        holder.itemView.setTag(ViewIds.accountItemTagKey, true);
        //Actor

        ImageView avatar = (ImageView) holder.findViewById(ViewIds.accountAvatar);
        ColorStateList primaryTextTintList = ColorStateList.valueOf(MonetColors.getPrimaryTextColor());
        avatar.setImageTintList(primaryTextTintList);
        avatar.setBackgroundColor(MonetColors.getHighlightColor());
        avatar.setClipToOutline(true);
        // Clips the avatar to a rectangle with 20dp rounded corners; setClipToOutline above
        // applies this outline.
        avatar.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(20));
            }
        });

        // Without a stored JWT the avatar is hidden and the actor view gets no click handler, so
        // only signed-in users can change the picture.
        if (!AccountSingleton.hasStoredJwt(getContext())) {
            avatar.setVisibility(View.GONE);
        }

        if (AccountSingleton.hasStoredJwt(getContext())) {
            ((ActorView) holder.findViewById(ViewIds.actorView)).setOnClickListener(this::onActorClick);
        }
        //Account (default/home/instance)
        String currentDisplayName = AccountSingleton.getInstance().getDisplayName();
        String instanceActorName = AccountSingleton.getInstance().getName();
        String instanceActorHost = AccountSingleton.getInstance().getLemmyInstance();
        BaseTextView title = (BaseTextView) holder.findViewById(ViewIds.displayNameView);
        BaseTextView subtitle = (BaseTextView) holder.findViewById(ViewIds.subtitleView);
        title.setText(currentDisplayName);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // A signed-in handle reads "@name@host"; without a JWT only "@host" is shown.
        if (AccountSingleton.hasStoredJwt(getContext())) {
            subtitle.setText("@" + instanceActorName + "@" + instanceActorHost);
        } else {
            subtitle.setText("@" + instanceActorHost);
        }
        //Fields
        if (AccountSingleton.hasStoredJwt(getContext())) {
            CustomTextInputLayout usernameInputLayout = (CustomTextInputLayout) holder.findViewById(ViewIds.usernameLayout);
            CustomTextInputEditText usernameInput = (CustomTextInputEditText) holder.findViewById(ViewIds.usernameInput);
            usernameInput.setOnFocusChangeListener(this);
            usernameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // trimToNull turns a blank or whitespace-only entry into null, so clearing the
                    // field makes getUsername return null.
                    username = StringUtils.trimToNull(s.toString());
                    // StringUtils.equals treats two nulls as equal, so an empty field matching an
                    // empty stored value posts nothing.
                    if (!StringUtils.equals(SettingsSingleton.getAccount().displayName, username)) {
                        DefaultInstanceHolder.getInstance().post(new AccountChangedEvent());
                    }
                    // count is the number of characters this change inserted, so the clear icon
                    // appears after typing or a non-empty setText and is removed after a change
                    // that only deletes.
                    if (count > 0) {
                        usernameInputLayout.setEndIconDrawable(ResourceIds.iconClear);
                    } else {
                        usernameInputLayout.setEndIconDrawable(null);
                    }
                }


                @Override
                public void afterTextChanged(Editable s) {

                }


            });
            // Called after the watcher is attached, so this also sets the initial clear icon.
            usernameInput.setText(username);
            // The end icon clears the field, and the watcher then sets the buffer to null and
            // removes the icon.
            usernameInputLayout.setEndIconOnClickListener(v -> clearUsernameField(usernameInput, v));

            CustomTextInputLayout displayNameInputLayout = (CustomTextInputLayout) holder.findViewById(ViewIds.displayNameLayout);
            CustomTextInputEditText displayNameInput = (CustomTextInputEditText) holder.findViewById(ViewIds.displayNameInput);
            displayNameInput.setOnFocusChangeListener(this);
            displayNameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same flow as the username field, compared against the account's email value
                    // that seeded displayName.
                    displayName = StringUtils.trimToNull(s.toString());
                    if (!StringUtils.equals(SettingsSingleton.getAccount().email, displayName)) {
                        DefaultInstanceHolder.getInstance().post(new AccountChangedEvent());
                    }
                    if (count > 0) {
                        displayNameInputLayout.setEndIconDrawable(ResourceIds.iconClear);
                    } else {
                        displayNameInputLayout.setEndIconDrawable(null);
                    }
                }


                @Override
                public void afterTextChanged(Editable s) {

                }


            });
            displayNameInput.setText(displayName);
            displayNameInputLayout.setEndIconOnClickListener(v -> clearDisplayNameField(displayNameInput, v));

            CustomTextInputLayout passwordInputLayout = (CustomTextInputLayout) holder.findViewById(ViewIds.passwordLayout);
            CustomTextInputEditText passwordInput = (CustomTextInputEditText) holder.findViewById(ViewIds.passwordInput);
            passwordInput.setOnFocusChangeListener(this);
            passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same flow as the username field, compared against the account's matrix value
                    // that seeded password.
                    password = StringUtils.trimToNull(s.toString());
                    if (!StringUtils.equals(SettingsSingleton.getAccount().matrix, password)) {
                        DefaultInstanceHolder.getInstance().post(new AccountChangedEvent());
                    }
                    if (count > 0) {
                        passwordInputLayout.setEndIconDrawable(ResourceIds.iconClear);
                    } else {
                        passwordInputLayout.setEndIconDrawable(null);
                    }
                }


                @Override
                public void afterTextChanged(Editable s) {

                }


            });
            passwordInput.setText(password);
            passwordInputLayout.setEndIconOnClickListener(v -> clearPasswordField(passwordInput, v));

            CustomTextInputLayout emailInputLayout = (CustomTextInputLayout) holder.findViewById(ViewIds.emailLayout);
            CustomTextInputEditText emailInput = (CustomTextInputEditText) holder.findViewById(ViewIds.emailInput);
            emailInput.setOnFocusChangeListener(this);
            emailInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same flow as the username field, compared against the account's bio value
                    // that seeded email.
                    email = StringUtils.trimToNull(s.toString());
                    if (!StringUtils.equals(SettingsSingleton.getAccount().bio, email)) {
                        DefaultInstanceHolder.getInstance().post(new AccountChangedEvent());
                    }
                    if (count > 0) {
                        emailInputLayout.setEndIconDrawable(ResourceIds.iconClear);
                    } else {
                        emailInputLayout.setEndIconDrawable(null);
                    }
                }


                @Override
                public void afterTextChanged(Editable s) {

                }


            });
            emailInput.setText(email);
            //Make cross icon do something
            emailInputLayout.setEndIconOnClickListener(v -> clearEmailField(emailInput, v));

            // Shows the stored avatar URL when there is one, otherwise the default icon.
            if (StringUtils.isNotEmpty(actorUrl)) {
                ((ActorView) holder.findViewById(ViewIds.actorView)).loadIconUrl(actorUrl);
            } else {
                ((ActorView) holder.findViewById(ViewIds.actorView)).showDefaultIcon();
            }

            //Clear field focus once the keyboard has been hidden
            Activity activity = ContextUtils.getBaseActivity(getContext());
            View contentView = activity.getWindow().getDecorView();
            // ViewCompat keeps one insets listener per view, so this replaces any earlier one on
            // the decor view. Each bind installs a new listener that holds this bind's four
            // fields.
            ViewCompat.setOnApplyWindowInsetsListener(contentView, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    boolean imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
                    // The keyboard was showing and is now hidden, for example after the back
                    // gesture; the fields then lose focus so no field stays focused with the
                    // keyboard closed.
                    boolean currentFocus = (keyboardShown && !imeVisible);
                    if (currentFocus) {
                        clearFieldFocus(usernameInput);
                        clearFieldFocus(displayNameInput);
                        clearFieldFocus(passwordInput);
                        clearFieldFocus(emailInput);
                        keyboardShown = false;
                        // Returns the insets unchanged so the rest of the view tree still gets
                        // them.
                        return insets;
                    }
                    if (imeVisible) {
                        keyboardShown = true;
                    }
                    return insets;
                }
            });
            // When signed in, the login button toggles the edit fields instead of starting a
            // login.
            holder.findViewById(ViewIds.loginButton).setOnClickListener(v -> onEditToggle(holder, usernameInput, displayNameInput, passwordInput, emailInput, v));
        } else {
            ((ActorView) holder.findViewById(ViewIds.actorView)).showDefaultIcon();
            holder.findViewById(ViewIds.loginButton).setOnClickListener(this::onLoginClick);
            CustomAppCompatButton editToggleButton = (CustomAppCompatButton) holder.itemView.findViewById(ViewIds.editToggleButton);
            editToggleButton.setImageResource(ResourceIds.iconLogin);
            // Without a JWT the toggle button shows a login icon and a matching content
            // description for accessibility.
            editToggleButton.setContentDescription(getContext().getString(R.string.lemmy_sheet_login_instance));
        }
        holder.findViewById(ViewIds.accountCardBackground).setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(20));
            }
        });
        // Clipping makes the background colour follow the 20dp rounded outline.
        holder.findViewById(ViewIds.accountCardBackground).setClipToOutline(true);

        holder.findViewById(ViewIds.accountCardBackground).setBackgroundColor(MonetColors.getHighlightColor());
        holder.findViewById(ViewIds.loginButton).setForeground(DrawableUtils.defaultSelectableBackground());
    }


    /**
     * After this, getActorUrl returns null until a new URL is set.
     */
    public void clearActorUrl() {
        actorUrl = null;
    }


    /**
     * Empty and null both come back as null; the other getters below follow the same rule.
     */
    public String getActorUrl() {
        if (StringUtils.isEmpty(actorUrl)) {
            return null;
        }
        return this.actorUrl;
    }


    public String getEmail() {
        if (StringUtils.isEmpty(email)) {
            return null;
        }
        return this.email;
    }


    public String getUsername() {
        if (StringUtils.isEmpty(username)) {
            return null;
        }
        return this.username;
    }


    public String getDisplayName() {
        if (StringUtils.isEmpty(displayName)) {
            return null;
        }
        return this.displayName;
    }


    public String getPassword() {
        if (StringUtils.isEmpty(password)) {
            return null;
        }
        return this.password;
    }


    /**
     * On focus, posts the pixel distance between the field's top and a point 16dp below the bottom
     * edge of the content view, so a listener can scroll that far. For example, a content view at
     * y=100 with height 200 has its edge at 300; with a 48px offset the line is at 348, and a
     * field at y=600 gives 252.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            try {
                int[] contentViewPos = new int[2];
                Activity activity = ContextUtils.getBaseActivity(getContext());
                View contentView = activity.findViewById(ViewIds.contentView);
                contentView.getLocationInWindow(contentViewPos);
                int contentTopScreenY = contentView.getHeight() + contentViewPos[1];
                int[] editViewPosition = new int[2];
                v.getLocationOnScreen(editViewPosition);
                int editViewScreenY = editViewPosition[1];
                int headerDeltaScroll = editViewScreenY - (contentTopScreenY + DensityUtils.dpToPxOffset(16));
                DefaultInstanceHolder.getInstance().post(new IntBox(headerDeltaScroll));
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }


    public void setActorUrl(String actorUrl) {
        this.actorUrl = actorUrl;
    }


    public void setEmail(String email) {
        this.email = email;
    }


    public void setUsername(String username) {
        this.username = username;
    }


    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }


    public void setPassword(String password) {
        this.password = password;
    }


    /**
     * Sets the same field as setActorUrl.
     */
    public void setActorAddress(String actorUrl) {
        this.actorUrl = actorUrl;
    }


}
