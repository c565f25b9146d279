/*
 * Turns a FrameLayout into a Markdown formatting toolbar that edits an EditText handed in by its
 * host through setEditText. initViews, run from the constructor, inflates the toolbar binding,
 * wires each button to one on...Click action and applies the per-button visibility flags held in
 * SettingsSingleton. Most actions splice Markdown into the EditText at its selection. Others open
 * dialogs or menus for links, drafts, emoji and button visibility, or launch the image picker and
 * the preview sheet. While attached to a window the view is registered with
 * DefaultInstanceHolder's instance so its @Subscribe methods receive image events, and each action
 * that touches the text returns early until a non-null EditText is set.
 */
package io.sellalio.lemmy_sync.ui.views.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.drafts.DraftManager;
import com.squareup.otto.Subscribe;
import app.holders.RefHolderWithGetter;
import app.image.AppResourceIdsM;
import app.image.MarkdownUtils;
import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.model2.UriTitle;
import app.summary.HtmlTextFragment;
import app.summary.SheetLauncher;
import app.support.DefaultInstanceHolder;
import app.ui.binding.FormattingToolbarBinding2;
import app.ui.common.MonetColors;
import app.ui.common.ThemedDialogBuilder;
import app.ui.common.ToastUtils;
import app.ui.submit.ImageSubmitFragment;
import app.util.ContextUtils;
import billing.UltraSubscriptions;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.singleton.UiModeSingleton;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class SubmitEditorView extends FrameLayout {
    /**
     * Created in initViews; every toolbar button used by updateButtonVisibility and initViews is
     * reached through it.
     */
    private FormattingToolbarBinding2 binding;
    /**
     * Target of all text edits; null until setEditText, and the null check at the top of each text
     * action turns a tap into a no-op before then.
     */
    private EditText editText;

    public SubmitEditorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // initViews runs during construction, so the toolbar, its listeners and its visibility
        // exist before the view is first laid out.
        initViews();
    }

    /**
     * Static accessor for the private field, used by the draft listeners and by the emoji menu's
     * anonymous listener.
     */
    static EditText getEditText(SubmitEditorView submitEditorView) {
        return submitEditorView.editText;
    }

    private FragmentManager getFragmentManager() {
        // Resolved from the view's Context by ContextUtils on each call; onPreviewClick is its
        // only caller.
        return ContextUtils.getFragmentManager(getContext());
    }

    void onBoldClick(View view) {
        if (editText == null) return;

        // With the caret at 5, inserting at the caret pushes it to 7, the closing insert pushes it
        // to 9, and the step back of 2 leaves it at 7, between the two markers.
        editText.getText().insert(editText.getSelectionStart(), "**");
        editText.getText().insert(editText.getSelectionEnd(), "**");
        // Equal ends mean there was no selection, so the caret is moved inside the empty pair;
        // with a selection the caret is left where the inserts put it.
        if (editText.getSelectionStart() == editText.getSelectionEnd()) {
            editText.setSelection(editText.getSelectionStart() - 2);
        }
    }

    void onBugReportClick(View view) {
        if (editText == null) return;

        // View mode and device fields read at tap time and spliced into the template below.
        String uiModeText = "    View type: " + UiModeSingleton.getModeName(UiModeSingleton.getInstance().getMode());
        String deviceBrand = "    Device: " + Build.DEVICE;
        String deviceModel = "    Model: " + Build.MANUFACTURER + " " + Build.MODEL;
        String androidVersion = "    Android: " + Build.VERSION.RELEASE;

        // Lines indented by four spaces render as a Markdown code block, so the device fields
        // appear verbatim; the version and flavor lines are fixed text, not read from the build.
        editText.getText().insert(editText.getSelectionStart(), "[BUG] Sample title\n" +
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
                uiModeText + "    \n" +
                "    \n" +
                deviceBrand + "    \n" +
                deviceModel + "    \n" +
                androidVersion + "\n\n");
    }

    void onBulletClick(View view) {
        if (editText == null) return;

        // Inserts only the list marker at the caret, with no line break, so it starts a Markdown
        // list item only when the caret is at the start of a line.
        editText.getText().insert(editText.getSelectionStart(), "* ");
    }

    /**
     * Each binding field follows the flag of the action its listener in initViews runs, for
     * example headingButton runs onPreviewClick and follows formattingButtonPreview; tableButton
     * is never changed here.
     */
    public void updateButtonVisibility() {
        binding.headingButton.setVisibility(SettingsSingleton.getSettings().formattingButtonPreview ? View.VISIBLE : View.GONE);
        binding.codeButton.setVisibility(SettingsSingleton.getSettings().formattingButtonEmoji ? View.VISIBLE : View.GONE);
        binding.strikeButton.setVisibility(SettingsSingleton.getSettings().formattingButtonDraft ? View.VISIBLE : View.GONE);
        binding.quoteButton.setVisibility(SettingsSingleton.getSettings().formattingButtonImage ? View.VISIBLE : View.GONE);
        binding.redoButton.setVisibility(SettingsSingleton.getSettings().formattingButtonSpoiler ? View.VISIBLE : View.GONE);
        binding.listButton.setVisibility(SettingsSingleton.getSettings().formattingButtonLink ? View.VISIBLE : View.GONE);
        binding.boldButton.setVisibility(SettingsSingleton.getSettings().formattingButtonBold ? View.VISIBLE : View.GONE);
        binding.imageButton.setVisibility(SettingsSingleton.getSettings().formattingButtonItalic ? View.VISIBLE : View.GONE);
        binding.previewButton.setVisibility(SettingsSingleton.getSettings().formattingButtonStrikethrough ? View.VISIBLE : View.GONE);
        binding.clearButton.setVisibility(SettingsSingleton.getSettings().formattingButtonSuperscript ? View.VISIBLE : View.GONE);
        binding.undoButton.setVisibility(SettingsSingleton.getSettings().formattingButtonSpeech ? View.VISIBLE : View.GONE);
        binding.underlineButton.setVisibility(SettingsSingleton.getSettings().formattingButtonBullet ? View.VISIBLE : View.GONE);
        binding.orderedListButton.setVisibility(SettingsSingleton.getSettings().formattingButtonNumbered ? View.VISIBLE : View.GONE);
        binding.spoilerButton.setVisibility(SettingsSingleton.getSettings().formattingButtonPromo ? View.VISIBLE : View.GONE);
        binding.linkButton.setVisibility(SettingsSingleton.getSettings().formattingButtonInfo ? View.VISIBLE : View.GONE);
        binding.italicButton.setVisibility(SettingsSingleton.getSettings().formattingButtonBugReport ? View.VISIBLE : View.GONE);
    }

    void onDraftClick(View view) {
        if (editText == null) return;

        // hasDrafts false gives one toast and an empty loaded list another, so the dialog opens
        // only when at least one draft exists.
        if (DraftManager.hasDrafts()) {
            ArrayList<String> drafts = DraftManager.loadDrafts();
            if (drafts.size() == 0) {
                ToastUtils.showToast(ResourceIdsOne.noDraftsMessage);
                return;
            }
            AlertDialog.Builder dialogBuilder = ThemedDialogBuilder.createThemedDialogBuilder(getContext());
            // Dialog body holding the ListView; its title comes from the builder, not from the
            // layout.
            View container = View.inflate(getContext(), AppResourceIdsM.selectDraftLayout, null);
            dialogBuilder.setView(container);
            dialogBuilder.setTitle("Select draft");
            // The dialog is created before the adapter because the adapter's row listeners dismiss
            // it after a pick or after the last removal.
            AlertDialog dialog = dialogBuilder.create();
            ListView draftList = container.findViewById(ViewIds.draftList);
            // The adapter keeps this same list, and removals through its rows edit it in place.
            draftList.setAdapter(new SubmitDraftListAdapter(this, drafts, dialog));
            dialog.show();
        } else {
            ToastUtils.showToast(ResourceIdsOne.draftsNotSupported);
        }
    }

    void onEmojiClick(View view) {
        if (editText == null) return;

        // Anchored to the tapped button so the menu opens next to it.
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        // Every item uses id 0, so the order argument 0 to 19 is what the click listener
        // dispatches on; the order values here and the branches below must stay paired.
        popupMenu.getMenu().add(Menu.NONE, 0, 0, "( ͡° ͜ʖ ͡°)");
        popupMenu.getMenu().add(Menu.NONE, 0, 1, "ಠ_ಠ");
        popupMenu.getMenu().add(Menu.NONE, 0, 2, "(╯°□°）╯︵ ┻━┻)");
        popupMenu.getMenu().add(Menu.NONE, 0, 3, "┬──┬ ノ( ゜-゜ノ)");
        popupMenu.getMenu().add(Menu.NONE, 0, 4, "¯\\_(ツ)_/¯");
        popupMenu.getMenu().add(Menu.NONE, 0, 5, "༼ つ ◕_◕ ༽つ");
        popupMenu.getMenu().add(Menu.NONE, 0, 6, "ᕕ( ᐛ )ᕗ ");
        popupMenu.getMenu().add(Menu.NONE, 0, 7, "(☞ﾟヮﾟ)☞");
        popupMenu.getMenu().add(Menu.NONE, 0, 8, "ヾ(⌐■_■)ノ♪");
        popupMenu.getMenu().add(Menu.NONE, 0, 9, "(ノಠ益ಠ)ノ彡┻━┻");
        popupMenu.getMenu().add(Menu.NONE, 0, 10, "ლ(ಠ益ಠლ)");
        popupMenu.getMenu().add(Menu.NONE, 0, 11, "(\uD83D\uDC41 ͜ʖ\uD83D\uDC41)");
        popupMenu.getMenu().add(Menu.NONE, 0, 12, "(งツ)ว");
        popupMenu.getMenu().add(Menu.NONE, 0, 13, "ʘ‿ʘ");
        popupMenu.getMenu().add(Menu.NONE, 0, 14, "ʕ•ᴥ•ʔ");
        popupMenu.getMenu().add(Menu.NONE, 0, 15, "(•_•)");
        popupMenu.getMenu().add(Menu.NONE, 0, 16, "( •_•)>⌐■-■");
        popupMenu.getMenu().add(Menu.NONE, 0, 17, "(⌐■_■)");
        popupMenu.getMenu().add(Menu.NONE, 0, 18, "[̲̅$̲̅(̲̅ ͡° ͜ʖ ͡°̲̅)̲̅$̲̅]");
        popupMenu.getMenu().add(Menu.NONE, 0, 19, "(シ_ _)シ");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override // android.widget.PopupMenu.OnMenuItemClickListener
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Item order selects the text inserted at the caret; an order with no branch
                // inserts nothing but is still reported as handled.
                if (menuItem.getOrder() == 0) {
                    SubmitEditorView.getEditText(SubmitEditorView.this).getText().insert(SubmitEditorView.getEditText(SubmitEditorView.this).getSelectionStart(), "( ͡° ͜ʖ ͡°) ");
                } else if (menuItem.getOrder() == 1) {
                    SubmitEditorView.getEditText(SubmitEditorView.this).getText().insert(SubmitEditorView.getEditText(SubmitEditorView.this).getSelectionStart(), "ಠ_ಠ ");
                } else if (menuItem.getOrder() == 2) {
                    SubmitEditorView.getEditText(SubmitEditorView.this).getText().insert(SubmitEditorView.getEditText(SubmitEditorView.this).getSelectionStart(), "(╯°□°）╯︵ ┻━┻) ");
                } else if (menuItem.getOrder() == 3) {
                    SubmitEditorView.getEditText(SubmitEditorView.this).getText().insert(SubmitEditorView.getEditText(SubmitEditorView.this).getSelectionStart(), "┬──┬ ノ( ゜-゜ノ)");
                } else if (menuItem.getOrder() == 4) {
                    // The Java literal yields backslashes and underscores escaped for Markdown, so
                    // the rendered post shows the same face as the menu item rather than losing
                    // the backslash and turning the underscores into emphasis.
                    SubmitEditorView.getEditText(SubmitEditorView.this).getText().insert(SubmitEditorView.getEditText(SubmitEditorView.this).getSelectionStart(), "¯\\\\\\_(ツ)\\_/¯ ");
                } else if (menuItem.getOrder() == 5) {
                    SubmitEditorView.getEditText(SubmitEditorView.this).getText().insert(SubmitEditorView.getEditText(SubmitEditorView.this).getSelectionStart(), "༼ つ ◕_◕ ༽つ");
                } else if (menuItem.getOrder() == 6) {
                    SubmitEditorView.getEditText(SubmitEditorView.this).getText().insert(SubmitEditorView.getEditText(SubmitEditorView.this).getSelectionStart(), "ᕕ( ᐛ )ᕗ");
                } else if (menuItem.getOrder() == 7) {
                    SubmitEditorView.getEditText(SubmitEditorView.this).getText().insert(SubmitEditorView.getEditText(SubmitEditorView.this).getSelectionStart(), "(☞ﾟヮﾟ)☞");
                } else if (menuItem.getOrder() == 8) {
                    SubmitEditorView.getEditText(SubmitEditorView.this).getText().insert(SubmitEditorView.getEditText(SubmitEditorView.this).getSelectionStart(), "ヾ(⌐■_■)ノ♪");
                } else if (menuItem.getOrder() == 9) {
                    SubmitEditorView.getEditText(SubmitEditorView.this).getText().insert(SubmitEditorView.getEditText(SubmitEditorView.this).getSelectionStart(), "(ノಠ益ಠ)ノ彡┻━┻");
                } else if (menuItem.getOrder() == 10) {
                    SubmitEditorView.getEditText(SubmitEditorView.this).getText().insert(SubmitEditorView.getEditText(SubmitEditorView.this).getSelectionStart(), "ლ(ಠ益ಠლ)");
                } else if (menuItem.getOrder() == 11) {
                    SubmitEditorView.getEditText(SubmitEditorView.this).getText().insert(SubmitEditorView.getEditText(SubmitEditorView.this).getSelectionStart(), "(\uD83D\uDC41 ͜ʖ\uD83D\uDC41)");
                } else if (menuItem.getOrder() == 12) {
                    SubmitEditorView.getEditText(SubmitEditorView.this).getText().insert(SubmitEditorView.getEditText(SubmitEditorView.this).getSelectionStart(), "(งツ)ว");
                } else if (menuItem.getOrder() == 13) {
                    SubmitEditorView.getEditText(SubmitEditorView.this).getText().insert(SubmitEditorView.getEditText(SubmitEditorView.this).getSelectionStart(), "ʘ‿ʘ");
                } else if (menuItem.getOrder() == 14) {
                    SubmitEditorView.getEditText(SubmitEditorView.this).getText().insert(SubmitEditorView.getEditText(SubmitEditorView.this).getSelectionStart(), "ʕ•ᴥ•ʔ");
                } else if (menuItem.getOrder() == 15) {
                    SubmitEditorView.getEditText(SubmitEditorView.this).getText().insert(SubmitEditorView.getEditText(SubmitEditorView.this).getSelectionStart(), "(•_•)");
                } else if (menuItem.getOrder() == 16) {
                    SubmitEditorView.getEditText(SubmitEditorView.this).getText().insert(SubmitEditorView.getEditText(SubmitEditorView.this).getSelectionStart(), "( •_•)>⌐■-■");
                } else if (menuItem.getOrder() == 17) {
                    SubmitEditorView.getEditText(SubmitEditorView.this).getText().insert(SubmitEditorView.getEditText(SubmitEditorView.this).getSelectionStart(), "(⌐■_■)");
                } else if (menuItem.getOrder() == 18) {
                    SubmitEditorView.getEditText(SubmitEditorView.this).getText().insert(SubmitEditorView.getEditText(SubmitEditorView.this).getSelectionStart(), "[̲̅$̲̅(̲̅ ͡° ͜ʖ ͡°̲̅)̲̅$̲̅]");
                } else if (menuItem.getOrder() == 19) {
                    SubmitEditorView.getEditText(SubmitEditorView.this).getText().insert(SubmitEditorView.getEditText(SubmitEditorView.this).getSelectionStart(), "(シ_ _)シ");
                }
                // Returning true tells PopupMenu the click was consumed.
                return true;
            }
        });
        popupMenu.show();
    }

    void onImageClick(View view) {
        if (editText == null) return;
        // openImagePicker repeats the same null check before showing the picker.
        openImagePicker();
    }

    void onInfoClick(View view) {
        if (editText == null) return;

        // Subscription state from UltraSubscriptions, the one field this block has that the
        // bug-report template lacks.
        String ultraStatus = "    Ultra user: " + UltraSubscriptions.isUltraActive();
        String uiModeText = "    View type: " + UiModeSingleton.getModeName(UiModeSingleton.getInstance().getMode());
        String deviceBrand = "    Device: " + Build.DEVICE;
        String deviceModel = "    Model: " + Build.MANUFACTURER + " " + Build.MODEL;
        String androidVersion = "    Android: " + Build.VERSION.RELEASE;

        // Same four-space code-block layout as the bug-report template, without the issue
        // sections.
        editText.getText().insert(editText.getSelectionStart(), "**Device information**\n" +
                "\n" +
                "    Sync version: v24.03.26-14:56    \n" +
                "    Sync flavor: googlePlay    \n" +
                "    \n" +
                ultraStatus + "    \n" +
                uiModeText + "    \n" +
                "    \n" +
                deviceBrand + "    \n" +
                deviceModel + "    \n" +
                androidVersion + "\n\n");
    }

    void onItalicClick(View view) {
        if (editText == null) return;

        // With the caret at 5, the two inserts move it to 6 and then 7, and stepping back 1 puts
        // it at 6, between the two asterisks.
        editText.getText().insert(editText.getSelectionStart(), "*");
        editText.getText().insert(editText.getSelectionEnd(), "*");
        if (editText.getSelectionStart() == editText.getSelectionEnd()) {
            editText.setSelection(editText.getSelectionStart() - 1);
        }
    }

    void onLinkClick(View view) {
        if (editText == null) return;

        // Dialog with a link-text field and a URL field; with a selection the text field is
        // prefilled from it.
        View container = View.inflate(getContext(), AppResourceIdsM.insertLinkLayout, null);
        EditText linkTextEdit = container.findViewById(ViewIds.linkTextField);
        final EditText linkUrlEdit = container.findViewById(ViewIds.linkUrlField);

        if (editText.getSelectionStart() != editText.getSelectionEnd()) {
            // TextView reports -1 for both ends when there is no selection, so both are checked
            // before substring.
            if (editText.getSelectionStart() >= 0 && editText.getSelectionEnd() >= 0) {
                linkTextEdit.setText(editText.getText().toString().substring(editText.getSelectionStart(), editText.getSelectionEnd()));
            }
        }

        // Final alias so the anonymous dialog listener can capture the text field.
        final EditText linkText = linkTextEdit;
        AlertDialog dialog = ThemedDialogBuilder.createThemedDialogBuilder(getContext())
                .setTitle("Insert link")
                .setPositiveButton("Insert", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // guessUrl normalises the typed URL, for example adding a scheme to a bare
                        // host; the result feeds the insert at the end of this handler.
                        String url = URLUtil.guessUrl(linkUrlEdit.getText().toString());
                        // With a selection the link replaces the selected text; otherwise it is
                        // inserted at the caret.
                        if (editText.getSelectionStart() != editText.getSelectionEnd()) {
                            // Replace the selected text with the markdown link
                            String entireText = editText.getText().toString();
                            String before = entireText.substring(0, editText.getSelectionStart());
                            String after = entireText.substring(editText.getSelectionEnd());
                            final StringBuilder stringBuilder = new StringBuilder().append(before);
                            // Builds [text](url) from the link-text field and the URL field's text
                            // as typed.
                            stringBuilder.append("[" + linkText.getText().toString() + "](" + linkUrlEdit.getText().toString() + ")");
                            // Offset right after the link, used to place the caret: selecting
                            // "here" (4 to 8) in "see here now" with URL x.org gives "see
                            // [here](x.org) now" and a caret at 17.
                            int position = stringBuilder.length();
                            StringBuilder stringBuilderAppend = stringBuilder.append(after);
                            // The whole content is replaced here, so the caret is placed
                            // explicitly on the next line.
                            editText.setText(stringBuilderAppend);
                            editText.setSelection(position);
                            return;
                        }
                        // No selection: the link is inserted at the caret using the guessed URL.
                        editText.getText().insert(editText.getSelectionStart(), "[" + linkText.getText().toString() + "](" + url + ")");
                    }
                }).setNegativeButton("Cancel", (DialogInterface.OnClickListener) null).setCancelable(true).setView(container).create();
        // Show the keyboard and resize the window for it
        dialog.getWindow().setSoftInputMode(20);
        // The soft input mode set above asks for the keyboard and a resized window when the dialog
        // opens.
        dialog.show();
    }

    void onNumberedClick(View view) {
        if (editText == null) return;

        // Inserts only the first-item marker at the caret.
        editText.getText().insert(editText.getSelectionStart(), "1. ");
    }

    void onPreviewClick(View view) {
        if (editText == null) return;

        // Nothing is shown when the text is empty or when rendering returns an empty string.
        String text = editText.getText().toString();
        if (StringUtils.isNotEmpty(text)) {
            // The result of renderMarkdownBody, not the raw text, is what the sheet receives.
            String bodyMarkdown = MarkdownUtils.renderMarkdownBody(null, text);
            if (StringUtils.isNotEmpty(bodyMarkdown)) {
                // HtmlTextFragment is shown as a sheet through the fragment manager resolved from
                // this view's Context.
                SheetLauncher.showForSubreddit(HtmlTextFragment.class, getFragmentManager(), bodyMarkdown);
            }
        }
    }

    void onPromoClick(View view) {
        if (editText == null) return;

        // Inserts a fixed link to the app's store page followed by a blank line.
        editText.getText().insert(editText.getSelectionStart(), "Play store link: " +
                "[Sync for Lemmy]" +
                "(https://play.google.com/store/apps/details?id=io.sellalio.lemmy_sync)\n\n");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribe to image events while attached
        DefaultInstanceHolder.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register in onAttachedToWindow, so a detached view stops receiving bus
        // events and the bus no longer holds it.
        DefaultInstanceHolder.getInstance().unregister(this);
    }

    /**
     * Bus callback: inserts a Markdown image with empty alt text for the event target's file URL
     * at the caret, then moves the caret to the end of the whole text, not just past the link, and
     * focuses the editor.
     */
    @Subscribe
    public void onImageUploaded(RefHolderWithGetter event) {
        if (editText == null) return;

        editText.getText().insert(editText.getSelectionStart(), "![](" + event.getTarget().getFileUrl() + ")");
        editText.setSelection(editText.getText().length());
        editText.requestFocus();
    }

    void onVisibleButtonsClick(View view) {
        // Labels for the multi-choice list; index i here, in buttonVisibility and in the which
        // branches below must all name the same setting.
        final CharSequence[] buttonNames = new CharSequence[]{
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
                "Bug report button"
        };
        // Current flags preselect the checkboxes; this array is read once when the dialog is
        // built.
        final boolean[] buttonVisibility = new boolean[]{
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
                SettingsSingleton.getSettings().formattingButtonBugReport
        };
        final AlertDialog.Builder builder = ThemedDialogBuilder.createThemedDialogBuilder(getContext());
        builder.setTitle("Visible buttons");
        // Every tap is applied and stored at once, and no OK button is set, so closing the dialog
        // changes nothing further.
        builder.setMultiChoiceItems(buttonNames, buttonVisibility, new DialogInterface.OnMultiChoiceClickListener() {
            @Override // android.content.DialogInterface.OnMultiChoiceClickListener
            public void onClick(DialogInterface dialog, int which, boolean checked) {
                // Each branch sets the in-memory flag that updateButtonVisibility reads and writes
                // it through putBooleanPref under its own key, so the toolbar and the stored
                // preference agree.
                if (which == 0) {
                    SettingsSingleton.getSettings().formattingButtonPreview = checked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_preview", checked);
                } else if (which == 1) {
                    SettingsSingleton.getSettings().formattingButtonEmoji = checked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_emoji", checked);
                } else if (which == 2) {
                    SettingsSingleton.getSettings().formattingButtonDraft = checked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_draft", checked);
                } else if (which == 3) {
                    SettingsSingleton.getSettings().formattingButtonImage = checked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_image", checked);
                } else if (which == 4) {
                    SettingsSingleton.getSettings().formattingButtonSpoiler = checked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_spoiler", checked);
                } else if (which == 5) {
                    SettingsSingleton.getSettings().formattingButtonLink = checked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_link", checked);
                } else if (which == 6) {
                    SettingsSingleton.getSettings().formattingButtonBold = checked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_bold", checked);
                } else if (which == 7) {
                    SettingsSingleton.getSettings().formattingButtonItalic = checked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_italic", checked);
                } else if (which == 8) {
                    SettingsSingleton.getSettings().formattingButtonStrikethrough = checked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_strikethrough", checked);
                } else if (which == 9) {
                    SettingsSingleton.getSettings().formattingButtonSuperscript = checked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_superscript", checked);
                } else if (which == 10) {
                    SettingsSingleton.getSettings().formattingButtonSpeech = checked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_speech", checked);
                } else if (which == 11) {
                    SettingsSingleton.getSettings().formattingButtonBullet = checked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_bullet", checked);
                } else if (which == 12) {
                    SettingsSingleton.getSettings().formattingButtonNumbered = checked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_numbered", checked);
                } else if (which == 13) {
                    SettingsSingleton.getSettings().formattingButtonPromo = checked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_promo", checked);
                } else if (which == 14) {
                    SettingsSingleton.getSettings().formattingButtonInfo = checked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_info", checked);
                } else if (which == 15) {
                    SettingsSingleton.getSettings().formattingButtonBugReport = checked;
                    SettingsSingleton.getInstance().putBooleanPref("formatting_button_bug_report", checked);
                }
                // Runs after every tap and re-applies all sixteen flags, so the toolbar updates
                // while the dialog is still open.
                updateButtonVisibility();
            }
        });
        builder.create().show();
    }

    void onQuoteClick(View view) {
        if (editText == null) return;

        // Inserts only the quote marker at the caret; it quotes a line only when the caret is at
        // the start of one.
        editText.getText().insert(editText.getSelectionStart(), "> ");
    }

    void onSpoilerClick(View view) {
        if (editText == null) return;

        // Both markers are two characters, so with the caret at 5 the inserts move it to 7 and
        // then 9, and stepping back 2 puts it at 7, inside the spoiler.
        editText.getText().insert(editText.getSelectionStart(), ">!");
        editText.getText().insert(editText.getSelectionEnd(), "!<");
        if (editText.getSelectionStart() == editText.getSelectionEnd()) {
            editText.setSelection(editText.getSelectionStart() - 2);
        }
    }

    void onStrikethroughClick(View view) {
        if (editText == null) return;

        // Same pattern as bold: with an empty selection the caret ends between the two tilde
        // pairs.
        editText.getText().insert(editText.getSelectionStart(), "~~");
        editText.getText().insert(editText.getSelectionEnd(), "~~");
        if (editText.getSelectionStart() == editText.getSelectionEnd()) {
            editText.setSelection(editText.getSelectionStart() - 2);
        }
    }

    void onSuperscriptClick(View view) {
        if (editText == null) return;

        // Inserts a single caret character at the selection start; nothing closes it.
        editText.getText().insert(editText.getSelectionStart(), "^");
    }

    /**
     * The host must call this before any text action has an effect; each call replaces the field,
     * so the last EditText passed wins.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * Bus callback: hands the event URI, as a string, to the image picker; unlike the text actions
     * it does not check editText.
     */
    @Subscribe
    public void uploadImageKeyboardImage(UriTitle event) {
        ImageSubmitFragment.showPickerForUrl(getContext(), event.uri.toString());
    }

    protected void initViews() {
        // Inflates the toolbar layout into this FrameLayout; the binding must exist before the
        // listeners and the visibility pass below.
        this.binding = FormattingToolbarBinding2.inflate(LayoutInflater.from(getContext()), this);
        this.binding.scrollView.setHorizontalFadingEdgeEnabled(true);
        // Toolbar background comes from MonetColors rather than the layout.
        this.binding.scrollView.setBackgroundColor(MonetColors.getOnPrimaryColor());
        // Each binding button forwards to one action and the field names differ from the actions,
        // so go by the call: headingButton runs onPreviewClick and imageButton runs onItalicClick.
        this.binding.headingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPreviewClick(view);
            }
        });
        this.binding.codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEmojiClick(view);
            }
        });
        this.binding.strikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDraftClick(view);
            }
        });
        this.binding.quoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onImageClick(view);
            }
        });
        this.binding.redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSpoilerClick(view);
            }
        });
        this.binding.listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLinkClick(view);
            }
        });
        this.binding.boldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBoldClick(view);
            }
        });
        this.binding.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItalicClick(view);
            }
        });
        this.binding.previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStrikethroughClick(view);
            }
        });
        this.binding.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSuperscriptClick(view);
            }
        });
        this.binding.undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onQuoteClick(view);
            }
        });
        this.binding.underlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBulletClick(view);
            }
        });
        this.binding.orderedListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNumberedClick(view);
            }
        });
        this.binding.spoilerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPromoClick(view);
            }
        });
        this.binding.linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInfoClick(view);
            }
        });
        this.binding.italicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBugReportClick(view);
            }
        });
        // tableButton opens the visibility dialog and is the only button updateButtonVisibility
        // leaves alone, so that dialog stays reachable even with all sixteen flags off.
        this.binding.tableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onVisibleButtonsClick(view);
            }
        });
        // Applies the saved flags once all listeners are wired.
        updateButtonVisibility();
    }

    public void openImagePicker() {
        // The null guard keeps this a no-op before setEditText, although the picker call itself
        // only needs the Context.
        if (editText == null) return;

        ImageSubmitFragment.showPicker(getContext());
    }
}
