/*
 * Compound editor view made of a formatting toolbar, a markdown text field and a preview label,
 * all inflated into one binding. Toolbar buttons and the custom selection menu call the insert
 * methods, which edit the field's Editable at the caret. Which buttons appear is read from shared
 * settings and rewritten by the visible-buttons dialog. While attached, the view is registered on
 * an event bus for image events. submit and openLinkedPost open sheets through the host activity,
 * so setActivity must be called before them.
 */
package io.sellalio.lemmy_sync.ui.views.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.drafts.DraftManager;

import com.squareup.otto.Subscribe;

import app.holders.RefHolderWithGetter;

import app.dialog.DraftEditDialog;

import app.image.AppResourceIdsM;
import app.image.MenuIds;
import app.image.ResourceIdsOne;
import app.image.MarkdownUtils;
import app.image.ViewIds;

import app.model2.UriTitle;

import app.summary.HtmlTextFragment;
import app.summary.SheetLauncher;

import app.support.DefaultInstanceHolder;

import app.ui.binding.FormattingToolbarBinding;

import app.ui.common.MonetColors;
import app.ui.common.ThemedDialogBuilder;
import app.ui.common.ToastUtils;

import app.ui.submit.ImageSubmitFragment;

import app.util2.LogUtils;

import billing.UltraSubscriptions;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.singleton.UiModeSingleton;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class EditorView extends RelativeLayout {
    /**
     * Set in initViews, which the constructor calls, and every other method reads it without a
     * null check.
     */
    FormattingToolbarBinding binding;
    boolean formattingVisible;

    /**
     * Used by layout inflation; builds the child views at once so binding is ready before any
     * public method runs.
     */
    public EditorView(Context ctx, AttributeSet as) {
        super(ctx, as);
        initViews();
    }

    /**
     * Replaces the whole text, puts the caret at the end and focuses the field; for example, "abc"
     * leaves the caret at 3.
     */
    public void setEditorText(String text) {
        binding.editText.setText(text);
        binding.editText.setSelection(binding.editText.getText().length());
        binding.editText.requestFocus();
    }

    /**
     * Same effect as setEditorText.
     */
    public void replaceEditorText(String text) {
        setEditorText(text);
    }

    /**
     * Reveals the preview area and its divider, shows the given text in the label, then returns
     * focus to the editor.
     */
    public void showPreviewText(String text) {
        binding.scrollView.setVisibility(VISIBLE);
        binding.divider.setVisibility(VISIBLE);
        // The text goes in as given; showPreviewWithHint converts it first.
        binding.label.setText(text);
        updatePreview(text);
        binding.editText.requestFocus();
    }

    /**
     * Inflates the toolbar layout into this view, wires each toolbar button to its handler,
     * installs the custom selection menu, and finally applies the stored button visibility.
     */
    protected void initViews() {
        binding = FormattingToolbarBinding.inflate(LayoutInflater.from(getContext()), this);

        // The fading edge shows that the button row scrolls sideways; the background takes the
        // color from MonetColors.getOnPrimaryColor.
        binding.horizontalScroll.setHorizontalFadingEdgeEnabled(true);
        binding.horizontalScroll.setBackgroundColor(MonetColors.getOnPrimaryColor());

        // Button numbers do not follow toolbar order. The same button-to-setting pairing appears
        // in updateButtonVisibility, so keep both in step when adding a button.
        binding.formatButton11.setOnClickListener(this::openLinkedPost);
        binding.formatButton5.setOnClickListener(this::showEmojiMenu);
        binding.formatButton4.setOnClickListener(this::showDraftPicker);
        binding.formatButton6.setOnClickListener(this::onPreviewClicked);
        binding.formatButton15.setOnClickListener(this::insertSpoiler);
        binding.formatButton9.setOnClickListener(this::insertLink);
        binding.formatButton1.setOnClickListener(this::insertBold);
        binding.formatButton8.setOnClickListener(this::insertItalic);
        binding.formatButton16.setOnClickListener(this::insertStrikethrough);
        binding.formatButton17.setOnClickListener(this::insertSuperscript);
        binding.formatButton14.setOnClickListener(this::insertQuote);
        binding.formatButton3.setOnClickListener(this::insertBullet);
        binding.formatButton10.setOnClickListener(this::insertNumberedList);
        binding.formatButton12.setOnClickListener(this::insertPlayStoreLink);
        binding.formatButton7.setOnClickListener(this::insertDeviceInfo);
        binding.formatButton2.setOnClickListener(this::insertBugReportTemplate);
        binding.formatButton13.setOnClickListener(this::chooseVisibleButtons);

        // Replaces the text selection bar: inflates the editor's own menu and removes the system
        // cut, copy and paste entries. Menu items that call back into the field take over their
        // roles.
        binding.editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                try {
                    mode.getMenuInflater().inflate(MenuIds.editorSelection, menu);
                    menu.removeItem(android.R.id.cut);
                    menu.removeItem(android.R.id.copy);
                    menu.removeItem(android.R.id.paste);
                } catch (Exception e) {
                    // A failed inflation is only logged; returning true still lets the selection
                    // mode start.
                    LogUtils.logException(e);
                }
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Cut, copy and paste forward the platform ids to the field so clipboard handling
                // matches the stock menu. The formatting items reuse the toolbar handlers, passing
                // the matching button as the view argument.
                if (item.getItemId() == ViewIds.menuCut){
                    binding.editText.onTextContextMenuItem(android.R.id.cut);
                } else if (item.getItemId() == ViewIds.menuCopy){
                    binding.editText.onTextContextMenuItem(android.R.id.copy);
                } else if (item.getItemId() == ViewIds.menuPaste){
                    binding.editText.onTextContextMenuItem(android.R.id.paste);
                } else if (item.getItemId() == ViewIds.menuBold){
                    insertBold(binding.formatButton1);
                } else if (item.getItemId() == ViewIds.menuItalic){
                    insertItalic(binding.formatButton8);
                } else if (item.getItemId() == ViewIds.menuStrikethrough){
                    insertStrikethrough(binding.formatButton16);
                } else if (item.getItemId() == ViewIds.menuQuote){
                    insertQuote(binding.formatButton14);
                } else if (item.getItemId() == ViewIds.menuLink){
                    insertLink(binding.formatButton9);
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) { }
            });

        binding.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Runs last, after binding exists and listeners are set, so the toolbar starts with the
        // saved choices.
        updateButtonVisibility();
    }

    public void focusEditor() {
        binding.editText.requestFocus();
    }

    /**
     * Same as focusEditor plus a fixed hint, shown while the field is empty.
     */
    public void focusEditorWithHint() {
        binding.editText.requestFocus();
        binding.editText.setHint("Message");
    }

    /**
     * Like showPreviewText, but the label gets the text after MarkdownUtils.htmlToTrimmedText,
     * while updatePreview receives the raw text.
     */
    public void showPreviewWithHint(String text) {
        binding.scrollView.setVisibility(VISIBLE);
        binding.divider.setVisibility(VISIBLE);
        binding.label.setText(MarkdownUtils.htmlToTrimmedText(text));
        updatePreview(text);
        binding.editText.requestFocus();
        binding.editText.setHint("Message");
    }

    private void updatePreview(String text) {
        // No-op.
    }

    /**
     * Sets the text and a hint for optional body text; unlike setEditorText, it does not move the
     * caret to the end.
     */
    public void setSelftextInput(String text) {
        binding.editText.setText(text);
        binding.editText.requestFocus();
        binding.editText.setHint("Enter selftext (optional)");
    }

    public void requestEditorFocus() {
        binding.editText.requestFocus();
    }

    /**
     * Spannable form of showPreviewText: the label keeps the spans, and updatePreview gets the
     * plain string.
     */
    public void showPreviewSpannable(SpannableStringBuilder spannable) {
        binding.scrollView.setVisibility(VISIBLE);
        binding.divider.setVisibility(VISIBLE);
        binding.label.setText(spannable);
        updatePreview(spannable.toString());
        binding.editText.requestFocus();
    }

    public void openPreview() {
        // Returns early if the binding has no text field.
        if (binding.editText == null) {
            return;
        }
        ImageSubmitFragment.showPicker(getContext());
    }

    /**
     * Shows the draft dialog if the editor holds text.
     * @return true if the editor is empty
     */
    public boolean submit(boolean showDraftSuggestion) {
        // Trailing spaces are stripped first, so text made only of spaces counts as empty: "   "
        // gives "", and the method returns true without any dialog.
        String msg = getText();
        if (!TextUtils.isEmpty(msg)) {
            // Non-empty text goes to the draft dialog sheet with the suggestion flag. The fragment
            // manager comes from the activity given to setActivity.
            SheetLauncher.show(DraftEditDialog.class, getFragmentManager(), DraftEditDialog.newArguments(msg, showDraftSuggestion));
            return false;
        } else {
            return true;
        }
    }

    public String getText() {
        // Strips only trailing space characters: "hi  " becomes "hi", but "hi\n" and any leading
        // spaces are kept.
        return StringUtils.stripEnd(binding.editText.getText().toString(), " ");
    }

    /**
     * Uses the same stripped text, so it agrees with submit's emptiness test.
     */
    public boolean hasText() {
        return !TextUtils.isEmpty(getText());
    }

    /**
     * Wraps the selection in ** or, with no selection, leaves the caret between a new pair.
     * Inserting at the caret moves the caret past the new text, so each insert shifts the
     * positions read by the next call.
     */
    void insertBold(View v) {
        binding.editText.getText().insert(binding.editText.getSelectionStart(), "**");
        binding.editText.getText().insert(binding.editText.getSelectionEnd(), "**");
        // Example with an empty selection at 3: the first insert moves the caret to 5, the second
        // to 7; start equals end, so it steps back 2 to 5, between the markers. With "word"
        // selected at 3..7, the inserts land at 3 and 9 and wrap the word.
        if (binding.editText.getSelectionStart() == binding.editText.getSelectionEnd()) {
            binding.editText.setSelection(binding.editText.getSelectionStart() - 2);
        }

    }

    /**
     * Inserts a bug report skeleton at the caret; the device block reads the UI mode name, the
     * push setting and Build fields at call time.
     */
    void insertBugReportTemplate(View v) {
        String uiMode = "    View type: " + UiModeSingleton.getModeName(UiModeSingleton.getInstance().getMode());
        String push = "    Push enabled: " + SettingsSingleton.getSettings().pushNotifications;
        String device = "    Device: " + Build.DEVICE;
        String deviceModel = "    Model: " + Build.MANUFACTURER + " " + Build.MODEL;
        String android = "    Android: " + Build.VERSION.RELEASE;
        // Device lines start with four spaces, which markdown renders as a preformatted block, so
        // they are not reflowed.
        String msg = "[BUG] Sample title\n" +
                "---\n" +
                "**Sample description**\n" +
                "Sample description body\n" +
                "\n" +
                "**Scenario** (steps to reproduce)**\n" +
                "1. Do something\n" +
                "2. Do something else\n" +
                "\n" +
                "**Result(s)**\n" +
                "Sample results\n" +
                "\n" +
                "**Device information**\n" +
                "\n" +
                "    Sync version: v24.03.26-14:56    \n" +
                "    Sync flavor: googlePlay    \n" +
                "    \n" +
                uiMode + "    \n" +
                push + "    \n" +
                "    \n" +
                device + "    \n" +
                deviceModel + "    \n" +
                android + "\n\n";
        // Insertion happens at the selection start, so any selected text is kept after the
        // template instead of being replaced.
        binding.editText.getText().insert(binding.editText.getSelectionStart(), msg);
    }

    /**
     * Adds the bullet marker at the caret, not at the start of the line; numbered lists and
     * superscript work the same way.
     */
    void insertBullet(View v) {
        binding.editText.getText().insert(binding.editText.getSelectionStart(), "* ");
    }

    /**
     * Each button is shown or set to GONE according to its settings flag; GONE lets the row close
     * the gap. Call again after any flag changes.
     */
    public void updateButtonVisibility() {
        binding.formatButton11.setVisibility(SettingsSingleton.getSettings().formattingButtonPreview ? View.VISIBLE : View.GONE);
        binding.formatButton5.setVisibility(SettingsSingleton.getSettings().formattingButtonEmoji ? View.VISIBLE : View.GONE);
        binding.formatButton4.setVisibility(SettingsSingleton.getSettings().formattingButtonDraft ? View.VISIBLE : View.GONE);
        binding.formatButton6.setVisibility(SettingsSingleton.getSettings().formattingButtonImage ? View.VISIBLE : View.GONE);
        binding.formatButton15.setVisibility(SettingsSingleton.getSettings().formattingButtonSpoiler ? View.VISIBLE : View.GONE);
        binding.formatButton9.setVisibility(SettingsSingleton.getSettings().formattingButtonLink ? View.VISIBLE : View.GONE);
        binding.formatButton1.setVisibility(SettingsSingleton.getSettings().formattingButtonBold ? View.VISIBLE : View.GONE);
        binding.formatButton8.setVisibility(SettingsSingleton.getSettings().formattingButtonItalic ? View.VISIBLE : View.GONE);
        binding.formatButton16.setVisibility(SettingsSingleton.getSettings().formattingButtonStrikethrough ? View.VISIBLE : View.GONE);
        binding.formatButton17.setVisibility(SettingsSingleton.getSettings().formattingButtonSuperscript ? View.VISIBLE : View.GONE);
        binding.formatButton14.setVisibility(SettingsSingleton.getSettings().formattingButtonSpeech ? View.VISIBLE : View.GONE);
        binding.formatButton3.setVisibility(SettingsSingleton.getSettings().formattingButtonBullet ? View.VISIBLE : View.GONE);
        binding.formatButton10.setVisibility(SettingsSingleton.getSettings().formattingButtonNumbered ? View.VISIBLE : View.GONE);
        binding.formatButton12.setVisibility(SettingsSingleton.getSettings().formattingButtonPromo ? View.VISIBLE : View.GONE);
        binding.formatButton7.setVisibility(SettingsSingleton.getSettings().formattingButtonInfo ? View.VISIBLE : View.GONE);
        binding.formatButton2.setVisibility(SettingsSingleton.getSettings().formattingButtonBugReport ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens a dialog listing stored drafts, or shows a toast when there are none to show.
     */
    void showDraftPicker(View v) {
        // hasDrafts gates loading; the size check below covers a load that still comes back empty.
        if (DraftManager.hasDrafts()) {
            ArrayList drafts = DraftManager.loadDrafts();
            if (drafts.size() == 0) {
                ToastUtils.showToast(ResourceIdsOne.noDrafts);
                return;
            }
            AlertDialog.Builder builder = ThemedDialogBuilder.createThemedDialogBuilder(getContext());

            View content = View.inflate(getContext(), AppResourceIdsM.draftListDialog, null);
            builder.setView(content);
            builder.setTitle("Select draft");
            // The dialog is created before the adapter so the adapter and its row listeners can
            // dismiss it.
            final AlertDialog dialog = builder.create();
            ListView lv = content.findViewById(ViewIds.draftList);

            // The adapter keeps this exact list; removals from the picker change it in place.
            DraftListAdapter adapter = new DraftListAdapter(this, drafts, dialog);
            lv.setAdapter(adapter);

            dialog.show();
        } else {
            ToastUtils.showToast(ResourceIdsOne.draftsUnavailable);
        }
    }

    /**
     * Offers a fixed set of text faces in a popup anchored to the tapped button and inserts the
     * picked one at the caret.
     */
    void showEmojiMenu(View v) {

        PopupMenu popupMenu = new PopupMenu(getContext(), v);
        // Every item has id 0, so items are told apart by their order value, 0 through 19. The
        // click handler below matches on the same numbers, so reordering or adding an item needs
        // both places changed.
        popupMenu.getMenu().add(0, 0, 0, "( ͡° ͜ʖ ͡°)");
        popupMenu.getMenu().add(0, 0, 1, "ಠ_ಠ");
        popupMenu.getMenu().add(0, 0, 2, "(╯°□°）╯︵ ┻━┻)");
        popupMenu.getMenu().add(0, 0, 3, "┬──┬ ノ( ゜-゜ノ)");
        popupMenu.getMenu().add(0, 0, 4, "¯\\_(ツ)_/¯");
        popupMenu.getMenu().add(0, 0, 5, "༼ つ ◕_◕ ༽つ");
        popupMenu.getMenu().add(0, 0, 6, "ᕕ( ᐛ )ᕗ ");
        popupMenu.getMenu().add(0, 0, 7, "(☞ﾟヮﾟ)☞");
        popupMenu.getMenu().add(0, 0, 8, "ヾ(⌐■_■)ノ♪");
        popupMenu.getMenu().add(0, 0, 9, "(ノಠ益ಠ)ノ彡┻━┻");
        popupMenu.getMenu().add(0, 0, 10, "ღ(ಠ益ಠღ)");
        popupMenu.getMenu().add(0, 0, 11, "(👁 ͜ʖ👁)");
        popupMenu.getMenu().add(0, 0, 12, "(งツ)ว");
        popupMenu.getMenu().add(0, 0, 13, "ʘ‿ʘ");
        popupMenu.getMenu().add(0, 0, 14, "ʕ•ᴥ•ʔ");
        popupMenu.getMenu().add(0, 0, 15, "(•_•)");
        popupMenu.getMenu().add(0, 0, 16, "( •_•)>⌐■-■");
        popupMenu.getMenu().add(0, 0, 17, "(⌐■_■)");
        popupMenu.getMenu().add(0, 0, 18, "[̲̅$̲̅(̲̅ ͡° ͜ʖ ͡°̲̅)̲̅$̲̅]");
        popupMenu.getMenu().add(0, 0, 19, "(シ_ _)シ");

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                 // The inserted text is written out here, not read from the item title, and can
                 // differ from it, for example by a trailing space or, for order 4, extra
                 // backslashes.
                 if (item.getOrder() == 0) {
                    binding.editText.getText().insert(binding.editText.getSelectionStart(), "( ͡° ͜ʖ ͡°) ");
                } else if (item.getOrder() == 1) {
                     binding.editText.getText().insert(binding.editText.getSelectionStart(), "ಠ_ಠ ");
                 } else if (item.getOrder() == 2) {
                     binding.editText.getText().insert(binding.editText.getSelectionStart(), "(╯°□°）╯︵ ┻━┻) ");
                 } else if (item.getOrder() == 3) {
                     binding.editText.getText().insert(binding.editText.getSelectionStart(), "┬──┬ ノ( ゜-゜ノ)");
                 } else if (item.getOrder() == 4) {
                     binding.editText.getText().insert(binding.editText.getSelectionStart(), "¯\\\\\\_(ツ)\\_/¯ ");
                 } else if (item.getOrder() == 5) {
                     binding.editText.getText().insert(binding.editText.getSelectionStart(), "༼ つ ◕_◕ ༽つ");
                 } else if (item.getOrder() == 6) {
                     binding.editText.getText().insert(binding.editText.getSelectionStart(), "ᕕ( ᐛ )ᕗ");
                 } else if (item.getOrder() == 7) {
                     binding.editText.getText().insert(binding.editText.getSelectionStart(), "(☞ﾟヮﾟ)☞");
                 } else if (item.getOrder() == 8) {
                     binding.editText.getText().insert(binding.editText.getSelectionStart(), "ヾ(⌐■_■)ノ♪");
                 } else if (item.getOrder() == 9) {
                     binding.editText.getText().insert(binding.editText.getSelectionStart(), "(ノಠ益ಠ)ノ彡┻━┻");
                 } else if (item.getOrder() == 10) {
                     binding.editText.getText().insert(binding.editText.getSelectionStart(), "ღ(ಠ益ಠღ)");
                 } else if (item.getOrder() == 11) {
                     binding.editText.getText().insert(binding.editText.getSelectionStart(), "(👁 ͜ʖ👁)");
                 } else if (item.getOrder() == 12) {
                     binding.editText.getText().insert(binding.editText.getSelectionStart(), "(งツ)ว");
                 } else if (item.getOrder() == 13) {
                     binding.editText.getText().insert(binding.editText.getSelectionStart(), "ʘ‿ʘ");
                 } else if (item.getOrder() == 14) {
                     binding.editText.getText().insert(binding.editText.getSelectionStart(), "ʕ•ᴥ•ʔ");
                 } else if (item.getOrder() == 15) {
                     binding.editText.getText().insert(binding.editText.getSelectionStart(), "(•_•)");
                 } else if (item.getOrder() == 16) {
                     binding.editText.getText().insert(binding.editText.getSelectionStart(), "( •_•)>⌐■-■");
                 } else if (item.getOrder() == 17) {
                     binding.editText.getText().insert(binding.editText.getSelectionStart(), "(⌐■_■)");
                 } else if (item.getOrder() == 18) {
                     binding.editText.getText().insert(binding.editText.getSelectionStart(), "[̲̅$̲̅(̲̅ ͡° ͜ʖ ͡°̲̅)̲̅$̲̅]");
                 } else if (item.getOrder() == 19) {
                     binding.editText.getText().insert(binding.editText.getSelectionStart(), "(シ_ _)シ");
                 }
                // Returning true marks the click as handled.
                return true;
            }
        });

        popupMenu.show();

    }

    /**
     * Routes through openPreview, which opens the image picker.
     */
    void onPreviewClicked(View v) {
        openPreview();
    }

    /**
     * Builds the same device block as the bug report template plus a subscription state line, with
     * each value read when tapped.
     */
    void insertDeviceInfo(View v) {
        String plus = "**Device information**\n\n" +
                "    Sync version: v24.03.26-14:56    \n" +
                "    Sync flavor: googlePlay    \n" +
                "    \n";

        String ultra = "    Ultra user: " + UltraSubscriptions.isUltraActive();
        String uiMode = "    View type: " + UiModeSingleton.getModeName(UiModeSingleton.getInstance().getMode());
        String push = "    Push enabled: " + SettingsSingleton.getSettings().pushNotifications;
        String device = "    Device: " + Build.DEVICE;
        String deviceModel = "    Model: " + Build.MANUFACTURER + " " + Build.MODEL;
        String android = "    Android: " + Build.VERSION.RELEASE + "\n\n";

        // Each line is indented four spaces and ends with four spaces before its newline; the last
        // line carries the two closing newlines.
        String msg = plus +
                ultra + "    \n" +
                uiMode + "    \n" +
                push + "    \n" +
                "    \n" +
                device + "    \n" +
                deviceModel + "    \n" +
                android;

        binding.editText.getText().insert(binding.editText.getSelectionStart(), msg);
    }

    /**
     * Same two-insert approach as insertBold with one-character markers: with an empty selection,
     * the caret at 0 becomes 1, then 2, then steps back 1 to sit between the pair.
     */
    void insertItalic(View v) {
        binding.editText.getText().insert(binding.editText.getSelectionStart(), "*");
        binding.editText.getText().insert(binding.editText.getSelectionEnd(), "*");
        if (binding.editText.getSelectionStart() == binding.editText.getSelectionEnd()) {
            binding.editText.setSelection(binding.editText.getSelectionStart() - 1);
        }

    }

    /**
     * Shows a dialog with title and URL fields; selected text prefills the title.
     */
    void insertLink(View v) {
        View view = View.inflate(getContext(), AppResourceIdsM.insertLinkDialog, null);
        final EditText titleField = view.findViewById(ViewIds.linkTextField);
        final EditText urlField = view.findViewById(ViewIds.linkUrlField);
        // Both ends must be non-negative, since a field without a selection reports -1, and they
        // must differ, so the title is not empty.
        if (binding.editText.getSelectionStart() != binding.editText.getSelectionEnd() &&
                binding.editText.getSelectionStart() >= 0 &&
                binding.editText.getSelectionEnd() >= 0) {
            titleField.setText(binding.editText.getText().toString().substring(binding.editText.getSelectionStart(), binding.editText.getSelectionEnd()));
        }
        AlertDialog dialog = ThemedDialogBuilder.createThemedDialogBuilder(getContext())
                .setTitle("Insert link")
                .setPositiveButton("Insert", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // guessUrl fills in a scheme when the typed address lacks one. The caret
                        // branch below uses this guessed form; the selection branch writes the
                        // field text as typed.
                        String url = URLUtil.guessUrl(urlField.getText().toString());
                        // The selection is read when Insert is tapped, not when the dialog opened.
                        if (binding.editText.getSelectionStart() != binding.editText.getSelectionEnd()) {
                            StringBuilder builder = new StringBuilder();
                            String full = binding.editText.getText().toString();
                            // Rebuilds the whole text with the selection replaced by the link, and
                            // pos marks where the link ends. For example, "abcdef" with "cd"
                            // selected, title t and URL u gives "ab[t](u)ef" with the caret at 8.
                            String start = full.substring(0, binding.editText.getSelectionStart());
                            String end = full.substring(binding.editText.getSelectionEnd());
                            builder.append(start);
                            builder.append("[" + titleField.getText().toString() + "](" + urlField.getText().toString() + ")");
                            int pos = builder.length();
                            builder.append(end);
                            binding.editText.setText(builder);
                            binding.editText.setSelection(pos);
                        } else {
                            // With no selection, the link goes in at the caret and the caret ends
                            // after it.
                            binding.editText.getText().insert(binding.editText.getSelectionStart(), "[" + titleField.getText().toString() + "](" + url + ")");
                        }
                    }
                })
                .setNegativeButton("Cancel", null).setCancelable(true)
                .setView(view).create();
        // Shows the keyboard with the dialog and resizes its window so both fields stay reachable.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }

    /**
     * Bus registration lasts only while attached; onDetachedFromWindow undoes it, so the
     * subscriber methods receive events only while the view is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DefaultInstanceHolder.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DefaultInstanceHolder.getInstance().unregister(this);
    }

    /**
     * Handles a finished upload: inserts "![](url)" with the holder target's file URL at the
     * caret, then moves the caret to the end of the text and refocuses the field.
     */
    @Subscribe
    public void onImageUploaded(RefHolderWithGetter holder) {
        if (binding.editText == null) {
            return;
        }
        binding.editText.getText().insert(binding.editText.getSelectionStart(), "![](" + holder.getTarget().getFileUrl() + ")");
        binding.editText.setSelection(binding.editText.getText().length());
        binding.editText.requestFocus();
    }

    /**
     * Needs the activity given to setActivity; call that before any path that reaches here.
     */
    private FragmentManager getFragmentManager() {
        return getActivity().getSupportFragmentManager();
    }

    /**
     * Host activity, read only by getFragmentManager; the constructor does not set it.
     */
    BaseActivity activity;
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    private BaseActivity getActivity() {
        return activity;
    }

    void insertNumberedList(View v) {
        binding.editText.getText().insert(binding.editText.getSelectionStart(), "1. ");
    }

    /**
     * Renders the raw markdown to HTML and shows the result in a sheet, skipping empty input or an
     * empty render result.
     */
    void openLinkedPost(View v) {
        String text = binding.editText.getText().toString();
        // Double negative: this returns early when the field is empty.
        if (!StringUtils.isNotEmpty(text)) {
            return;
        }
        text = MarkdownUtils.renderMarkdownBody(null, text);
        if (StringUtils.isNotEmpty(text)) {
            SheetLauncher.showForSubreddit(HtmlTextFragment.class, getFragmentManager(), text);
        }
    }

    /**
     * Inserts a fixed store link line and a blank line at the caret.
     */
    void insertPlayStoreLink(View v) {
        String msg = "Play store link: [Sync for Lemmy](https://play.google.com/store/apps/details?id=io.sellalio.lemmy_sync)\n\n";
        binding.editText.getText().insert(binding.editText.getSelectionStart(), msg);
    }

    /**
     * Multi-choice dialog for toolbar buttons. options, checked and the which branches below are
     * matched by index, so all 16 entries must stay in the same order in all three.
     */
    void chooseVisibleButtons(View v) {
        String[] options = {
                "Preview button",
                "Emoji button",
                "Draft button",
                "Image button",
                "Spoiler button",
                "Link button",
                "Bold button",
                "Italic button",
                "Strikethrough button",
                "Superscript button",
                "Speech button",
                "Bullet button",
                "Number button",
                "Promo button",
                "Info button",
                "Bug report button"};

        boolean[] checked = {
                SettingsSingleton.getSettings().formattingButtonPreview,
                SettingsSingleton.getSettings().formattingButtonEmoji,
                SettingsSingleton.getSettings().formattingButtonDraft,
                SettingsSingleton.getSettings().formattingButtonImage,
                SettingsSingleton.getSettings().formattingButtonSpoiler,
                SettingsSingleton.getSettings().formattingButtonLink,
                SettingsSingleton.getSettings().formattingButtonBold,
                SettingsSingleton.getSettings().formattingButtonItalic,
                SettingsSingleton.getSettings().formattingButtonStrikethrough,
                SettingsSingleton.getSettings().formattingButtonSuperscript,
                SettingsSingleton.getSettings().formattingButtonSpeech,
                SettingsSingleton.getSettings().formattingButtonBullet,
                SettingsSingleton.getSettings().formattingButtonNumbered,
                SettingsSingleton.getSettings().formattingButtonPromo,
                SettingsSingleton.getSettings().formattingButtonInfo,
                SettingsSingleton.getSettings().formattingButtonBugReport};

        AlertDialog.Builder builder = ThemedDialogBuilder.createThemedDialogBuilder(getContext());
        builder.setTitle("Visible buttons");
        // Each toggle updates the in-memory setting and persists it under its key at once, then
        // refreshes the toolbar, so changes show before the dialog closes.
        builder.setMultiChoiceItems(options, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (which == 0) {
                    SettingsSingleton.getSettings().formattingButtonPreview = isChecked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_preview", isChecked);
                } else if (which == 1) {
                    SettingsSingleton.getSettings().formattingButtonEmoji = isChecked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_emoji", isChecked);
                } else if (which == 2) {
                    SettingsSingleton.getSettings().formattingButtonDraft = isChecked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_draft", isChecked);
                } else if (which == 3) {
                    SettingsSingleton.getSettings().formattingButtonImage = isChecked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_image", isChecked);
                } else if (which == 4) {
                    SettingsSingleton.getSettings().formattingButtonSpoiler = isChecked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_spoiler", isChecked);
                } else if (which == 5) {
                    SettingsSingleton.getSettings().formattingButtonLink = isChecked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_link", isChecked);
                } else if (which == 6) {
                    SettingsSingleton.getSettings().formattingButtonBold = isChecked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_bold", isChecked);
                } else if (which == 7) {
                    SettingsSingleton.getSettings().formattingButtonItalic = isChecked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_italic", isChecked);
                } else if (which == 8) {
                    SettingsSingleton.getSettings().formattingButtonStrikethrough = isChecked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_strikethrough", isChecked);
                } else if (which == 9) {
                    SettingsSingleton.getSettings().formattingButtonSuperscript = isChecked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_superscript", isChecked);
                } else if (which == 10) {
                    SettingsSingleton.getSettings().formattingButtonSpeech = isChecked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_speech", isChecked);
                } else if (which == 11) {
                    SettingsSingleton.getSettings().formattingButtonBullet = isChecked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_bullet", isChecked);
                } else if (which == 12) {
                    SettingsSingleton.getSettings().formattingButtonNumbered = isChecked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_numbered", isChecked);
                } else if (which == 13) {
                    SettingsSingleton.getSettings().formattingButtonPromo = isChecked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_promo", isChecked);
                } else if (which == 14) {
                    SettingsSingleton.getSettings().formattingButtonInfo = isChecked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_info", isChecked);
                }  else if (which == 15) {
                    SettingsSingleton.getSettings().formattingButtonBugReport = isChecked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_bug_report", isChecked);
                }
                updateButtonVisibility();
            }
        });
        builder.create().show();
    }

    /**
     * Quotes text selected in the preview label, or just starts a quote at the caret.
     */
    void insertQuote(View v) {
        // No label, or an empty label selection, falls back to a bare "> " marker.
        if (binding.label == null ||
                binding.label.getSelectionStart() == binding.label.getSelectionEnd()) {
            binding.editText.getText().insert(binding.editText.getSelectionStart(), "> ");
        } else {
            // min and max handle a selection made backwards, where the start lies after the end.
            String in = binding.label.getText().toString().substring(Math.min(binding.label.getSelectionStart(), binding.label.getSelectionEnd()), Math.max(binding.label.getSelectionStart(), binding.label.getSelectionEnd()));
            binding.label.clearFocus();
            in = in.replace("\n", "\n> ");
            // Each newline gets "> " after it, and one more prefix opens the first line: "a\nb"
            // becomes "> a\n> b".
            binding.editText.getText().insert(binding.editText.getSelectionStart(), "> " + in);
        }
    }

    /**
     * Spoiler markers wrap like insertBold; both are two characters, so an empty selection steps
     * back 2 to sit between ">!" and "!<".
     */
    void insertSpoiler(View v) {
        binding.editText.getText().insert(binding.editText.getSelectionStart(), ">!");
        binding.editText.getText().insert(binding.editText.getSelectionEnd(), "!<");
        if (binding.editText.getSelectionStart() == binding.editText.getSelectionEnd()) {
            binding.editText.setSelection(binding.editText.getSelectionStart() - 2);
        }
    }

    /**
     * Bus event carrying a URI: opens the image picker preloaded with that URI's string.
     */
    @Subscribe
    public void uploadImageKeyboardImage(UriTitle title) {
        ImageSubmitFragment.showPickerForUrl(getContext(), title.uri.toString());
    }

    /**
     * Same wrapping as insertBold, using ~~ markers.
     */
    void insertStrikethrough(View v) {
        binding.editText.getText().insert(binding.editText.getSelectionStart(), "~~");
        binding.editText.getText().insert(binding.editText.getSelectionEnd(), "~~");
        if (binding.editText.getSelectionStart() == binding.editText.getSelectionEnd()) {
            binding.editText.setSelection(binding.editText.getSelectionStart() - 2);
        }
    }

    /**
     * Only a leading ^ is added; no closing marker is inserted.
     */
    void insertSuperscript(View v) {
        binding.editText.getText().insert(binding.editText.getSelectionStart(), "^");
    }

    /**
     * Shows an inline error on the field and focuses it so the message is visible.
     */
    public void showEmptyError() {
        binding.editText.setError("We need something here");
        binding.editText.requestFocus();
    }

    /**
     * Stores the flag, then re-applies toolbar visibility from settings.
     */
    public void setFormattingVisible(boolean formattingVisible) {
        this.formattingVisible = formattingVisible;
        updateButtonVisibility();
    }
}
