/*
 * Lets the user pick an RGB color with three sliders, a hex text field or up to eight swatches,
 * and reports the result through OnColorSelectedListener. The factories store the starting color,
 * swatches and flags as arguments, and validateArguments copies them into fields that
 * onViewCreated relies on. Slider drags call updateFromSliders, which rewrites the hex text; the
 * text watcher then calls applyHexText to parse it back, and both paths end in updatePreview. The
 * primary action reports selectedColor, the neutral action reports 0, and both dismiss.
 */
package app.compose;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.ui.sheet.BaseSheetFragment2;
import app.util2.ColorUtils;

import io.sellalio.lemmy_sync.ui.views.preferences.MonetColorView;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class ColorPickerFragment extends BaseSheetFragment2 {
    public static final String TAG = "m";

    /**
     * Always sets defaults to true and stores the eight given colors as swatches. A color of 0
     * leaves its swatch unset by bindSwatch.
     */
    public static ColorPickerFragment newInstanceWithSwatches(int initialColor, String neutralButtonText, int color1, int color2, int color3, int color4, int color5, int color6, int color7, int color8) {
        ColorPickerFragment fragment = new ColorPickerFragment();
        Bundle args = new Bundle();
        args.putInt("color", initialColor);
        // A null or empty text leaves the key absent.
        if (StringUtils.isNotEmpty(neutralButtonText)) {
            args.putString("neutral_text", neutralButtonText);
        }
        args.putBoolean("defaults", true);
        args.putInt("swatch_1", color1);
        args.putInt("swatch_2", color2);
        args.putInt("swatch_3", color3);
        args.putInt("swatch_4", color4);
        args.putInt("swatch_5", color5);
        args.putInt("swatch_6", color6);
        args.putInt("swatch_7", color7);
        args.putInt("swatch_8", color8);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses a fixed set of eight swatch colors and lets the caller choose whether the defaults
     * section is shown.
     */
    public static ColorPickerFragment newInstance(int initialColor, String neutralButtonText, boolean showDefaults) {
        ColorPickerFragment fragment = new ColorPickerFragment();
        Bundle args = new Bundle();
        args.putInt("color", initialColor);
        if (StringUtils.isNotEmpty(neutralButtonText)) {
            args.putString("neutral_text", neutralButtonText);
        }
        args.putBoolean("defaults", showDefaults);
        args.putInt("swatch_1", -13997887);
        args.putInt("swatch_2", -10976924);
        args.putInt("swatch_3", -9212248);
        args.putInt("swatch_4", -7180229);
        args.putInt("swatch_5", -6593170);
        args.putInt("swatch_6", -3058176);
        args.putInt("swatch_7", -4776932);
        args.putInt("swatch_8", -14578796);
        fragment.setArguments(args);
        return fragment;
    }
    protected View previewView;
    protected TextView labelView;
    protected EditText hexInput;
    protected SeekBar redSlider;
    protected SeekBar greenSlider;
    protected SeekBar blueSlider;
    /**
     * Current ARGB color. Slider input always makes it opaque, while hex input takes whatever
     * alpha Color.parseColor yields.
     */
    protected int selectedColor;
    protected int neutralText;
    protected boolean showDefaults;
    protected OnColorSelectedListener listener;

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.colorPickerPositive;
    }

    @Override
    public void validateArguments() {
        super.validateArguments();
        selectedColor = getArguments().getInt("color");
        neutralText = getArguments().getInt("neutral_text");
        showDefaults = getArguments().getBoolean("defaults");
    }

    @Override
    public void onPrimaryAction() {
        if (listener != null) {
            listener.onColorSelected(selectedColor);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.colorPickerTitle;
    }

    /**
     * Any editor action from the hex field, such as pressing done, commits the current color the
     * same way as the primary button.
     */
    private boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        onPrimaryAction();
        return true;
    }

    protected void onSwatchClick(View view) {
        int swatchColor = ((MonetColorView) view).getColor();
        // Alpha is masked off before formatting, so 0xFF00FF80 becomes "00FF80". Setting the text
        // also triggers applyHexText through the watcher.
        String hex = String.format("%06X", swatchColor & 0xFFFFFF);
        hexInput.setText(hex);
        // Moving the cursor to the end keeps further typing after the new value.
        hexInput.setSelection(hexInput.length());
        updatePreview();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Index 0 places the picker above anything the sheet already holds in its content
        // container.
        View content = View.inflate(getActivity(), AppResourceIdsM.colorPicker, null);
        ((LinearLayout) view.findViewById(ViewIds.contentContainer)).addView(content, 0);

        bindSwatch(content, ViewIds.colorSwatch1, "swatch_1");
        bindSwatch(content, ViewIds.colorSwatch2, "swatch_2");
        bindSwatch(content, ViewIds.colorSwatch3, "swatch_3");
        bindSwatch(content, ViewIds.colorSwatch4, "swatch_4");
        bindSwatch(content, ViewIds.colorSwatch5, "swatch_5");
        bindSwatch(content, ViewIds.colorSwatch6, "swatch_6");
        bindSwatch(content, ViewIds.colorSwatch7, "swatch_7");
        bindSwatch(content, ViewIds.colorSwatch8, "swatch_8");

        content.findViewById(ViewIds.colorDefaults).setVisibility(showDefaults ? View.VISIBLE : View.GONE);

        content.findViewById(ViewIds.colorSwatch1).setOnClickListener(this::onSwatchClick);
        content.findViewById(ViewIds.colorSwatch2).setOnClickListener(this::onSwatchClick);
        content.findViewById(ViewIds.colorSwatch3).setOnClickListener(this::onSwatchClick);
        content.findViewById(ViewIds.colorSwatch4).setOnClickListener(this::onSwatchClick);
        content.findViewById(ViewIds.colorSwatch5).setOnClickListener(this::onSwatchClick);
        content.findViewById(ViewIds.colorSwatch6).setOnClickListener(this::onSwatchClick);
        content.findViewById(ViewIds.colorSwatch7).setOnClickListener(this::onSwatchClick);
        content.findViewById(ViewIds.colorSwatch8).setOnClickListener(this::onSwatchClick);

        previewView = content.findViewById(ViewIds.colorPreview);
        labelView = content.findViewById(ViewIds.colorLabel);
        hexInput = content.findViewById(ViewIds.colorHex);
        redSlider = content.findViewById(ViewIds.colorRed);
        greenSlider = content.findViewById(ViewIds.colorGreen);
        blueSlider = content.findViewById(ViewIds.colorBlue);

        // The sliders take only the RGB channels. The updateFromSliders call at the end rebuilds
        // selectedColor from them, so the initial alpha is dropped.
        redSlider.setProgress(Color.red(selectedColor));
        greenSlider.setProgress(Color.green(selectedColor));
        blueSlider.setProgress(Color.blue(selectedColor));

        // Only user drags update the color, so programmatic progress changes don't loop back.
        SeekBar.OnSeekBarChangeListener syncListener = new SeekBar.OnSeekBarChangeListener() {
            // One listener instance serves all three sliders, so this flag is shared among them.
            boolean tracking = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                if (tracking) {
                    updateFromSliders();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
            }
        };

        redSlider.setOnSeekBarChangeListener(syncListener);
        greenSlider.setOnSeekBarChangeListener(syncListener);
        blueSlider.setOnSeekBarChangeListener(syncListener);

        hexInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Every text change is parsed, including those made by updateFromSliders and
                // onSwatchClick. After updateFromSliders, the sliders are set back to values they
                // already hold.
                applyHexText();
            }
        });
        hexInput.setOnEditorActionListener(this::onEditorAction);
        // Runs once so that the hex field, the preview and selectedColor agree from the start. For
        // example, an initial color of 0x80123456 ends up as 0xFF123456.
        updateFromSliders();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener2) {
        listener = listener2;
    }

    protected void bindSwatch(View view, int viewId, String key) {
        int swatchColor = getArguments().getInt(key);
        MonetColorView swatch = view.findViewById(viewId);
        // getInt yields 0 for a missing key, so 0 means no swatch. Such a swatch keeps its
        // inflated state, and transparent black can never be offered as a swatch.
        if (swatchColor != 0) {
            swatch.setColor(swatchColor);
            swatch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getHeaderMenuResId() {
        return neutralText;
    }

    @Override
    public void onRetry() {
        // The neutral action reports 0 instead of a color, then dismisses.
        if (listener != null) {
            listener.onColorSelected(0);
        }
        dismissAllowingStateLoss();
    }

    void applyHexText() {
        try {
            // The English locale keeps upper-casing of the hex letters independent of the device
            // locale.
            String hex = hexInput.getText().toString().toUpperCase(Locale.ENGLISH);
            // Six digits parse as opaque, e.g. "123456" gives 0xFF123456, while eight digits carry
            // their own alpha. Partial or invalid text such as "12G" throws, is caught below, and
            // leaves selectedColor and the sliders unchanged while the user types.
            selectedColor = Color.parseColor("#" + hex);
            redSlider.setProgress(Color.red(selectedColor));
            greenSlider.setProgress(Color.green(selectedColor));
            blueSlider.setProgress(Color.blue(selectedColor));
            updatePreview();
        } catch (IllegalArgumentException ignored) {
        }
    }

    void updateFromSliders() {
        // Alpha is forced to 255: sliders at 18, 52 and 86 give 0xFF123456 and the text "123456".
        selectedColor = Color.argb(255, redSlider.getProgress(), greenSlider.getProgress(), blueSlider.getProgress());
        String hex = String.format("%06X", selectedColor & 0xFFFFFF);
        hexInput.setText(hex);
        hexInput.setSelection(hexInput.length());
        updatePreview();
    }

    void updatePreview() {
        previewView.setBackgroundDrawable(new ColorDrawable(selectedColor));
        // Text turns white for dark colors and black for light ones.
        boolean dark = ColorUtils.isDark(selectedColor);
        int textColor = dark ? Color.WHITE : Color.BLACK;
        hexInput.setTextColor(textColor);
        labelView.setTextColor(textColor);
    }

    /**
     * Receives the chosen color, or 0 when the neutral action is taken.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int i);
    }
}
