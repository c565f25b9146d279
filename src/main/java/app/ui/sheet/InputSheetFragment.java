/*
 * Shows a bottom sheet with one or two text inputs, a header, optional suggestion lists, an
 * optional extra view and submit and cancel buttons. onViewCreated finds and themes the views,
 * then sets hints and labels. It routes the keyboard Go action and the submit button to
 * submitInput, and shows or hides the second input per isDualInput. Finally it focuses the first
 * input with the keyboard shown and calls onInputReady. submitInput checks required fields and
 * hands the trimmed text to onSubmitSingle or onSubmitDual; those do nothing here, and the sheet
 * stays open after submit.
 */
package app.ui.sheet;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.navigation.TitledCounter;
import app.summary.BaseSheetFragment;
import app.util2.ResourceText;

import io.sellalio.lemmy_sync.ui.views.core.SheetHeaderView;
import io.sellalio.lemmy_sync.ui.views.monet.buttons.MonetActionButtons;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomTextInputEditText;
import io.sellalio.lemmy_sync.ui.views.responsive.CustomTextInputLayout;

import org.apache.commons.lang3.StringUtils;

public abstract class InputSheetFragment extends BaseSheetFragment implements TitledCounter
{
    /**
     * Built from the class literal, so every subclass instance holds the same simple name,
     * InputSheetFragment.
     */
    public String tag = InputSheetFragment.class.getSimpleName();
    SheetHeaderView headerView;
    CustomTextInputLayout primaryInputLayout;
    CustomTextInputEditText primaryInput;
    CustomTextInputLayout secondaryInputLayout;
    CustomTextInputEditText secondaryInput;
    FrameLayout extraContainer;
    MonetActionButtons actionButtons;

    public CustomTextInputLayout getPrimaryInputLayout()
    {
        return primaryInputLayout;
    }

    public CustomTextInputLayout getSecondaryInputLayout()
    {
        return secondaryInputLayout;
    }

    public void onInputReady()
    {
    }

    public void onSubmitSingle(String text)
    {
    }

    public void onSubmitDual(String text, String text2)
    {
    }

    /**
     * Required checks look at the trimmed text. Returning false lets an empty value through to the
     * submit hooks.
     */
    public boolean isPrimaryRequired()
    {
        return true;
    }

    public boolean isSecondaryRequired()
    {
        return true;
    }

    private boolean onPrimaryEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Only the Go action submits, and returning true consumes it. Any other action returns
        // false so the editor's default handling runs.
        if (actionId == EditorInfo.IME_ACTION_GO)
        {
            submitInput();
            return true;
        }
        return false;
    }

    private boolean onSecondaryEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if (actionId == EditorInfo.IME_ACTION_GO)
        {
            submitInput();
            return true;
        }
        return false;
    }

    public void setPrimaryText(String text)
    {
        primaryInput.setText(text);
        // Puts the cursor after the new text. text must not be null, since its length is read.
        primaryInput.setSelection(text.length());
    }

    public void useNumericSecondaryInput()
    {
        secondaryInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private void onCancelClicked(View view)
    {
        dismissAllowingStateLoss();
    }

    private void onSubmitClicked(View view)
    {
        submitInput();
    }

    public boolean isDualInput()
    {
        return false;
    }

    /**
     * Example: in single mode, a first input holding "  hi " passes "hi" to onSubmitSingle. The
     * second input is read in single mode as well, but its value is ignored there.
     */
    private void submitInput()
    {
        String text = primaryInput.getText().toString().trim();
        String text2 = secondaryInput.getText().toString().trim();
        if (StringUtils.isEmpty(text)
                && isPrimaryRequired())
        {
            if (primaryInput.isFocused())
            {
                primaryInput.clearFocus();
                primaryInputLayout.setError(null);
            } else
                primaryInputLayout.requestFocus();
        } else if (StringUtils.isEmpty(text2)
                && isDualInput()
                && isSecondaryRequired())
        {
            if (secondaryInput.isFocused())
            {
                secondaryInput.clearFocus();
                secondaryInputLayout.setError(null);
            } else
                secondaryInputLayout.requestFocus();
        } else if (isDualInput())
            onSubmitDual(text, text2);
        else
            onSubmitSingle(text);
    }

    @Override
    public int getLayoutResId()
    {
        return AppResourceIdsM.inputSheet;
    }

    @Override
    public boolean shouldExpandOnShow()
    {
        return true;
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        headerView = view.findViewById(ViewIds.inputHeader);
        primaryInputLayout = view.findViewById(ViewIds.primaryInputLayout);
        primaryInput = view.findViewById(ViewIds.primaryInput);
        secondaryInputLayout = view.findViewById(ViewIds.secondaryInputLayout);
        secondaryInput = view.findViewById(ViewIds.secondaryInput);
        extraContainer = view.findViewById(ViewIds.extraContainer);
        actionButtons = view.findViewById(ViewIds.actionButtons);
        headerView.applyTheme(isDarkTheme());
        actionButtons.refreshStyles(isDarkTheme());
        primaryInputLayout.applyLayoutTheme(isDarkTheme());
        primaryInput.applyInputTheme(isDarkTheme());
        secondaryInputLayout.applyLayoutTheme(isDarkTheme());
        secondaryInput.applyInputTheme(isDarkTheme());
        headerView.setTitleResource(getTitle());
        // Both hints are set only when the primary hint id is valid. Otherwise neither layout gets
        // a hint here, even if getSecondaryHintResId returns one.
        if (ResourceText.isValid(getCount()))
        {
            primaryInputLayout.setHint(getCount());
            secondaryInputLayout.setHint(getSecondaryHintResId());
        }
        // The submit label from getIcon and the id from getActionLabelResId label the first and
        // third buttons. The two listeners map to submit and cancel in that order.
        actionButtons.showFirstAndThirdLabels(getIcon(), getActionLabelResId());
        actionButtons.setTwoClickListeners(
                v -> onSubmitClicked(v),
                v -> onCancelClicked(v));
        primaryInput.setOnEditorActionListener(
                (v, actionId, event) -> onPrimaryEditorAction(v, actionId, event));
        secondaryInput.setOnEditorActionListener((v, actionId, event) -> onSecondaryEditorAction(v, actionId, event));
        primaryInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Any typed text clears the helper message under the input; deleting the text does
                // not bring it back.
                if (s.length() > 0)
                    primaryInputLayout.clearHelperText();
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        secondaryInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.length() > 0)
                    secondaryInputLayout.clearHelperText();
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        if (getPrimarySuggestions() != null)
        {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    getActivity(), android.R.layout.simple_dropdown_item_1line, getPrimarySuggestions());
            // Filtering with a null constraint loads the full suggestion list into the adapter
            // before it is attached.
            adapter.getFilter().filter(null);
            primaryInput.setAdapter(adapter);
        }
        if (getSecondarySuggestions() != null)
        {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    getActivity(), android.R.layout.simple_dropdown_item_1line, getSecondarySuggestions());
            adapter.getFilter().filter(null);
            secondaryInput.setAdapter(adapter);
        }
        // Hiding both the layout and the input keeps the second field out of the form in single
        // mode. submitInput also skips its checks through isDualInput.
        if (!isDualInput())
        {
            secondaryInputLayout.setVisibility(View.GONE);
            secondaryInput.setVisibility(View.GONE);
        } else
        {
            secondaryInputLayout.setVisibility(View.VISIBLE);
            secondaryInput.setVisibility(View.VISIBLE);
        }
        // Focus goes to the first input, and the window is told to show the keyboard and resize
        // around it. getDialog must return a dialog at this point.
        primaryInput.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        onInputReady();
    }

    public View inflateExtraView(int extraResId)
    {
        extraContainer.setVisibility(View.VISIBLE);
        // With attachToRoot true the inflater returns extraContainer itself, not the inflated
        // child, so callers look up their views inside the returned container.
        return LayoutInflater.from(getContext()).inflate(extraResId, extraContainer, true);
    }

    public void disableSuggestions()
    {
        // Replaces the whole input type, dropping any flags set before, with plain text that
        // capitalizes sentences.
        primaryInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }

    public CustomTextInputEditText getPrimaryInput()
    {
        return primaryInput;
    }

    public String[] getPrimarySuggestions()
    {
        return null;
    }

    public String[] getSecondarySuggestions()
    {
        return null;
    }

    /**
     * Hint of the primary input. Sheets override either this or getPrimaryHintResId.
     */
    @Override
    public int getCount()
    {
        return getPrimaryHintResId();
    }

    /**
     * Label of the submit button. Sheets override either this or getPrimaryActionLabel.
     */
    @Override
    public int getIcon()
    {
        return getPrimaryActionLabel();
    }

    public int getPrimaryHintResId()
    {
        return ResourceText.noResource;
    }

    public int getPrimaryActionLabel()
    {
        return ResourceIdsOne.submitButton;
    }

    public int getActionLabelResId()
    {
        return ResourceIdsOne.defaultActionLabel;
    }

    public CustomTextInputEditText getSecondaryInput()
    {
        return secondaryInput;
    }

    public int getSecondaryHintResId()
    {
        return ResourceText.noResource;
    }
}
