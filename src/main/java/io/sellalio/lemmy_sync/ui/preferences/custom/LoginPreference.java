/*
 * Renders the account login form inside a settings list and hands the entered credentials to a
 * login sheet. onBindViewHolder looks up every field, wires the listeners and prefills the form,
 * so the view fields stay null until the first bind and every other method depends on it having
 * run. A submit from the login button or from the Go key on the confirm field runs validateInputs
 * and, only if that passes, performLogin, which opens LoginDialog with the trimmed instance,
 * username, password and confirm text. The confirm field stays hidden until the user taps the
 * toggle icon. The launching activity can switch the form into a prompt mode or a
 * re-authentication mode.
 */
package io.sellalio.lemmy_sync.ui.preferences.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import app.links.LinkHandler;
import app.summary.SheetLauncher;
import app.dialog.LoginDialog;
import app.ui.common.MonetColors;
import app.util.ContextUtils;
import app.util.DensityUtils;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;
import io.sellalio.lemmy_sync.ui.activities.LoginActivity;
import io.sellalio.lemmy_sync.ui.views.monet.ToolbarButton;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomTextInputEditText;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomTextInputLayout;

import org.apache.commons.lang3.StringUtils;

public class LoginPreference extends Preference {
    public static final String TAG = LoginPreference.class.getSimpleName();
    /**
     * Toggle icon that reveals the confirm field; it is faded out while that field is shown and
     * faded back in when it is hidden.
     */
    ImageView iconView;
    ToolbarButton loginButton;

    /**
     * All inputs and layouts are assigned in onBindViewHolder. The layouts carry the error
     * messages that validateInputs sets.
     */
    CustomTextInputEditText instanceInput;
    CustomTextInputEditText usernameInput;
    CustomTextInputEditText passwordInput;
    CustomTextInputEditText confirmInput;

    CustomTextInputLayout instanceLayout;
    CustomTextInputLayout usernameLayout;
    CustomTextInputLayout passwordLayout;
    CustomTextInputLayout confirmLayout;

    public LoginPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The key is the class name, so every instance of this preference shares the same key.
        setKey(TAG);
        setSelectable(false);
        setLayoutResource(AppResourceIdsM.login_preference);
    }

    /**
     * Clears the old error state of the instance, username and password layouts, then checks those
     * fields in that order. The first one that is empty after trimming gets focus and an error,
     * and the method returns false at once, so at most one error shows at a time. For example, an
     * instance of "   " together with an empty username flags only the instance. The confirm field
     * is never checked here.
     */
    private boolean validateInputs() {
        instanceLayout.setErrorEnabled(false);
        usernameLayout.setErrorEnabled(false);
        passwordLayout.setErrorEnabled(false);

        if (StringUtils.isEmpty(getInstanceText())) {
            instanceInput.requestFocus();
            instanceLayout.setError("Set an instance");
            return false;
        }

        if (StringUtils.isEmpty(getUsernameText())) {
            usernameInput.requestFocus();
            usernameLayout.setError("Set a username");
            return false;
        }

        if (StringUtils.isEmpty(getPasswordText())) {
            passwordInput.requestFocus();
            passwordLayout.setError("Set a password");
            return false;
        }

        return true;
    }

    /**
     * Each getter trims surrounding whitespace, so a value of only spaces counts as empty in
     * validateInputs and is passed without padding to the login sheet.
     */
    private String getInstanceText() {
        return instanceInput.getText().toString().trim();
    }

    private String getPasswordText() {
        return passwordInput.getText().toString().trim();
    }

    private String getConfirmText() {
        return confirmInput.getText().toString().trim();
    }

    private String getUsernameText() {
        return usernameInput.getText().toString().trim();
    }

    /**
     * Reverses showConfirmField. It fades the toggle icon back in and hides the confirm field. It
     * also empties that field, so performLogin then passes an empty confirm value. Finally it
     * restores the 42 dp drawable padding that the password field also gets at bind time.
     */
    private void hideConfirmField(View ignored) {
        iconView.animate().alpha(1f);

        confirmLayout.setVisibility(View.GONE);
        confirmInput.setText("");
        passwordInput.setCompoundDrawablePadding(DensityUtils.dpToPx(42));
    }

    private void onLoginClicked(View ignored) {
        if (validateInputs()) {
            performLogin();
        }
    }

    /**
     * Registered only on the confirm field, and only the Go action is handled. It returns true
     * only when the inputs were valid and a login was started. Any other action, or a Go with a
     * missing field, is left unconsumed.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            boolean isValid = validateInputs();

            if (isValid) {
                confirmInput.clearFocus();
                performLogin();
            }

            return isValid;
        }

        return false;
    }

    /**
     * Clears a field's error as soon as the field holds at least one character. Deleting back to
     * empty does not bring the error back; errors return only on the next validateInputs call.
     */
    private void addClearErrorWatcher(CustomTextInputLayout layout, CustomTextInputEditText input) {
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    layout.setError(null);
                    layout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Prefills the instance field from the stored account and moves the cursor to the end.
     * StringUtils.length gives 0 when no instance is stored, which leaves the cursor at the start.
     */
    private void setupInstanceSuggestions() {
        instanceInput.setText(AccountSingleton.getInstance().getLemmyInstance());
        instanceInput.setSelection(StringUtils.length(AccountSingleton.getInstance().getLemmyInstance()));

        String[] instances = new String[]{
                "lemmy.world",
                "lemmy.ml",
                "beehaw.org",
                "lemdro.id",
                "feddit.de",
                "feddit.uk",
                "sh.itjust.works",
                "www.hexbear.net",
                "lemmy.ca",
                "lemm.ee",
                "lemmy.one",
                "lemmy.fmhy.ml",
                "lemmy.dbzer0.com",
                "lemmy.blahaj.zone",
                "lemmygrad.ml",
                "programming.dev",
                "discuss.tchncs.de",
                "sopuli.xyz",
                "lemmy.sdf.org",
                "vlemmy.net",
                "midwest.social",
                "aussie.zone",
                "startrek.website",
                "infosec.pub",
                "feddit.uk",
                "dormi.zone",
                "feddit.it",
                "pawb.social",
                "feddit.nl",
                "burggit.moe",
                "slrpnk.net",
                "lemmy.nz",
                "feddit.dk",
                "delraymisfitsboard.com",
                "reddthat.com",
                "mander.xyz",
                "feddit.cl",
                "lemmy.zip",
                "lemmy.pt",
                "dataterm.digital",
                "lemmy.eco.br",
                "szmer.info",
                "latte.isnot.coffee",
                "monyet.cc",
                "exploding-heads.com",
                "waveform.social",
                "lemmy.tedomum.net",
                "enterprise.lemmy.ml",
                "pathofexile-discuss.com",
                "iusearchlinux.fyi",
                "yiffit.net",
                "ttrpg.network",
                "lemmyrs.org",
                "sub.wetshaving.social",
                "monero.town",
                "bakchodi.org",
                "geddit.social",
        };

        // publishResults only notifies the adapter, and the adapter keeps the array passed here as
        // its data, so the dropdown always shows every entry of that array.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, instances) {
            @Override
            public Filter getFilter() {
                // Always offer the full list, whatever has been typed
                return new Filter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence charSequence) {
                        FilterResults results = new FilterResults();
                        results.values = instances;
                        results.count = instances.length;
                        return results;
                    }

                    @Override
                    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                        notifyDataSetChanged();
                    }
                };
            }
        };

        instanceInput.setThreshold(0);
        instanceInput.setAdapter(adapter);
    }

    /**
     * Fades the toggle icon out and shows the confirm field. The password field's extra drawable
     * padding drops to 0 while the icon is hidden.
     */
    private void showConfirmField(View ignored) {
        iconView.animate().alpha(0f);

        confirmLayout.setVisibility(View.VISIBLE);
        passwordInput.setCompoundDrawablePadding(0);
    }

    /**
     * Dismisses the keyboard first, using the login button's window token. It then shows
     * LoginDialog as a sheet on the context's fragment manager with the four trimmed values. The
     * confirm value is empty unless the user typed into the revealed confirm field.
     */
    private void performLogin() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(loginButton.getWindowToken(), 0);

        SheetLauncher.show(LoginDialog.class, ContextUtils.getFragmentManager(getContext()), LoginDialog.createArgs(getInstanceText(), getUsernameText(), getPasswordText(), getConfirmText()));
    }

    /**
     * Runs on every bind. It re-finds the views, registers the listeners again and reapplies the
     * prefills, so the instance field is reset to the stored instance each time.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        loginButton = (ToolbarButton) holder.itemView.findViewById(ViewIds.login_button);
        loginButton.setOnClickListener(this::onLoginClicked);

        instanceLayout = (CustomTextInputLayout) holder.itemView.findViewById(ViewIds.instance_layout);
        instanceInput = (CustomTextInputEditText) holder.itemView.findViewById(ViewIds.instance_input);

        usernameLayout = (CustomTextInputLayout) holder.itemView.findViewById(ViewIds.username_layout);
        usernameInput = (CustomTextInputEditText) holder.itemView.findViewById(ViewIds.username_input);

        passwordLayout = (CustomTextInputLayout) holder.itemView.findViewById(ViewIds.password_layout);
        passwordInput = (CustomTextInputEditText) holder.itemView.findViewById(ViewIds.password_input);

        confirmLayout = (CustomTextInputLayout) holder.itemView.findViewById(ViewIds.confirm_layout);
        confirmInput = (CustomTextInputEditText) holder.itemView.findViewById(ViewIds.confirm_input);

        iconView = (ImageView) holder.itemView.findViewById(ViewIds.confirm_toggle);

        View infoImageView = holder.itemView.findViewById(ViewIds.signup_link);

        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = "https://" + instanceInput.getText() + "/signup";
                LinkHandler.openInCustomTab(getContext(), link);
            }
        });

        iconView.setImageTintList(ColorStateList.valueOf(MonetColors.getSecondaryTextColor()));
        iconView.setOnClickListener(this::showConfirmField);
        confirmLayout.setEndIconOnClickListener(this::hideConfirmField);

        // Same padding that hideConfirmField restores, so the password field starts in its
        // hidden-confirm layout.
        passwordInput.setCompoundDrawablePadding(DensityUtils.dpToPx(42));

        // The row itself is disabled; the form's own controls keep the listeners set here.
        holder.itemView.setEnabled(false);

        // Username gets focus first. An autofill request is made on it only when the platform
        // provides an AutofillManager.
        usernameInput.requestFocus();

        AutofillManager autofillManager = usernameInput.getContext().getSystemService(AutofillManager.class);

        if (autofillManager != null) {
            autofillManager.requestAutofill(usernameInput);
        }

        BaseActivity activity = ContextUtils.getBaseActivity(holder.itemView.getContext());

        // In prompt mode the prompt text is shown and the username focus given above is dropped
        // again.
        if (activity instanceof LoginActivity && ((LoginActivity) activity).isPromptRequested()) {
            View promptTextView = holder.itemView.findViewById(ViewIds.login_prompt);
            promptTextView.setVisibility(View.VISIBLE);

            usernameInput.clearFocus();
        }

        loginButton.setSelected(true);

        // Prefill and suggestions are set up before the error watchers are added, so prefilling
        // the instance field does not run them.
        setupInstanceSuggestions();
        confirmInput.setOnEditorActionListener(this::onEditorAction);

        addClearErrorWatcher(instanceLayout, instanceInput);
        addClearErrorWatcher(usernameLayout, usernameInput);
        addClearErrorWatcher(passwordLayout, passwordInput);

        // In re-authentication mode the username and instance come from the stored account and are
        // locked, and the sign-up link is hidden. Focus moves to the password, overriding the
        // focus choices made earlier in this method.
        BaseActivity activity2 = ContextUtils.getBaseActivity(holder.itemView.getContext());

        if (activity2 instanceof LoginActivity && ((LoginActivity) activity2).isReauthRequested()) {
            usernameInput.setText(AccountSingleton.getInstance().getName());
            usernameLayout.setEnabled(false);

            instanceInput.setText(AccountSingleton.getInstance().getLemmyInstance());
            instanceLayout.setEnabled(false);

            View infoTextView = holder.itemView.findViewById(ViewIds.signup_link);
            infoTextView.setVisibility(View.GONE);

            passwordInput.requestFocus();
        }
    }
}
