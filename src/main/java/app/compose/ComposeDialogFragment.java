/*
 * A full-screen compose dialog for writing a comment reply, a private message or a post edit,
 * chosen by the integer "mode" argument (0 comment, 1 edit, 2 message). Factory methods pack the
 * targets into the arguments Bundle, and onCreateView copies them into fields. onViewCreated then
 * runs the mode's setup routine and wires the toolbar and back key. The send action goes through
 * submit to the mode's sender, which queues a request on RedditRequestHelper. The binding exists
 * only between onCreateView and onDestroyView, and the fragment listens for bus events only
 * between onStart and onStop.
 */
package app.compose;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.actor.Actor;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.image.ViewIds;

import io.sellalio.lemmy_sync.ui.activities.BaseActivity;

import app.ui.common.ThemedDialogBuilder;
import app.ui.common.ProgressDialogs;
import app.ui.common.ToastUtils;
import app.ui.common.MonetColors;

import app.util2.ColorUtils;
import app.util2.LogUtils;

import org.apache.commons.lang3.ObjectUtils;

import app.model2.TempAccountEvent;

import app.spans.HorizontalRuleSpan;

import app.util.NightModeHelper;

import app.image.MenuIds;
import app.image.ResourceIdsOne;
import app.image.ResourceIdsTwo;

import app.db.entity.Thing;

import app.support.DefaultInstanceHolder;

import com.squareup.otto.Subscribe;

import app.ui.binding.EditorScreenBinding;

import app.reddit.RedditRequestHelper;

import app.api.request.SubmitCommentRequest;

import api.request.SendPrivateMessageRequest;

import app.model.Message;

import session.AccountKeys;

import drafts.DraftCheckedEvent;

public class ComposeDialogFragment extends OrientationLockFragment
{
    /**
     * The theme is picked once, at construction, from the night-mode setting; STYLE_NO_FRAME lets
     * the themed layout fill the dialog window.
     */
    public ComposeDialogFragment()
    {
        if (NightModeHelper.isNightModeOn())
        {
            setStyle(STYLE_NO_FRAME, ResourceIdsTwo.DarkAppTheme_NoActionBar_NoDisplay_Colored);
        }
        else
        {
            setStyle(STYLE_NO_FRAME, ResourceIdsTwo.LightAppTheme_NoActionBar_NoDisplay_Colored);
        }
    }

    /**
     * Static entry point used by the back-key listener in onViewCreated, so back and the toolbar's
     * navigation icon run the same discard check.
     */
    static void handleBack(ComposeDialogFragment composeDialogFragment)
    {
        composeDialogFragment.checkDiscard();
    }

    private void checkDiscard()
    {
        // The result depends on sameAsComment. When canDismiss returns false nothing more happens
        // here; the DraftCheckedEvent handler makes the same dismiss call later.
        boolean expectDiscard = binding.editor.submit(sameAsComment);
        if (expectDiscard)
        {
            dismiss();
        }
    }

    /**
     * Post being replied to, read from "post_parent"; may be null.
     */
    private Thing parentPost;
    /**
     * Comment being replied to, from "post_comment"; when it is the same Thing as parentPost, that
     * Thing's own body is loaded for rewriting.
     */
    private Thing commentPost;
    /**
     * Selects both the setup routine in onViewCreated and the sender in submit; Bundle.getInt
     * gives 0 when the key is absent.
     */
    private int mode;
    /**
     * Null after onDestroyView, so only code running while the view exists may touch it.
     */
    EditorScreenBinding binding;
    private String cursorId;
    private Thing existingMessage;
    private Actor messageUser;
    private Thing editPost;
    /**
     * Computed with ObjectUtils.equals, which treats two nulls as equal, so a message dialog with
     * neither post set also gets true here.
     */
    private boolean sameAsComment;

    /**
     * Navigation icon handler; it does not dismiss directly but defers to the editor's discard
     * check.
     */
    private void onCancelClicked(View v)
    {
        checkDiscard();
    }

    /**
     * Returns true for every item so the toolbar treats any click as handled, though only
     * action_send does anything.
     */
    private boolean onMenuItemClick(MenuItem item)
    {
        if (item.getItemId() == ViewIds.action_send)
        {
            if (isTempAccount())
            {
                ThemedDialogBuilder.createThemedDialogBuilder(getContext());
                new StringBuilder().append("You are using the temporary account ");
                throw null;
            }
            else
            {
                submit();
            }
        }
        return true;
    }

    /**
     * Mode 0. Passing the same Thing as post and comment makes setupCommentView put that comment's
     * raw body in the editor, and sendPostOrComment send request kind 3.
     */
    public static ComposeDialogFragment forComment(String cursorId, Thing post, Thing comment)
    {
        ComposeDialogFragment composeDialogFragment = new ComposeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cursor_id", cursorId);
        bundle.putSerializable("post_parent", post);
        bundle.putSerializable("post_comment", comment);
        bundle.putInt("mode", 0);
        composeDialogFragment.setArguments(bundle);
        return composeDialogFragment;
    }

    /**
     * Mode 2 with only a recipient; no "message" key is set, so existingMessage stays null and the
     * recipient field is shown.
     */
    public static ComposeDialogFragment forMessage(Actor actor)
    {
        ComposeDialogFragment composeDialogFragment = new ComposeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("message_user_actor", actor);
        bundle.putInt("mode", 2);
        composeDialogFragment.setArguments(bundle);
        return composeDialogFragment;
    }

    private void setupCommentView()
    {
        LogUtils.logDebug("Parent post: " + parentPost );
        LogUtils.logDebug("Comment post: " + commentPost );
        // Same Thing in both fields: the editor starts with the existing body and no preview is
        // shown.
        if (parentPost != null && commentPost != null && parentPost.equals(commentPost))
        {
            binding.editor.setEditorText(commentPost.getBodyRaw());
            return;
        }

        if (commentPost != null)
        {
            binding.editor.showPreviewText(commentPost.getBodyRaw());
        }
        else if (parentPost != null && parentPost.getKind() != 1)
        {
            // The emptiness check uses the processed self text, but the preview appends the raw
            // self text.
            if (!TextUtils.isEmpty(parentPost.getSelftextProcessed()))
            {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                stringBuilder.append(parentPost.getTitleRaw());
                stringBuilder.append("\n\n");
                int start = stringBuilder.length();
                stringBuilder.append("-");
                int end = stringBuilder.length();
                stringBuilder.setSpan(new HorizontalRuleSpan(), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append("\n\n");
                stringBuilder.append(parentPost.getSelftextRaw());
                binding.editor.showPreviewSpannable(stringBuilder);
            }
            else
            {
                // Parent post without self text: nothing to preview, so the editor just takes
                // focus.
                binding.editor.focusEditor();
            }
        }
        else
        {
            // Reached with no parent post, or with a kind 1 parent.
            binding.editor.requestEditorFocus();
        }
    }

    private void setupMessageView()
    {
        if (existingMessage == null)
        {
            // A new message needs a recipient field; when a recipient was passed in, it is shown
            // as "label (description)" and disabled so it can't be edited.
            binding.textInput.setVisibility(View.VISIBLE);

            if (messageUser != null)
            {
                binding.textInput.setText(messageUser.getLabel() + " (" + messageUser.describe(false) + ")");
                binding.textInput.setEnabled(false);
            }
            else
            {
                binding.textInput.requestFocus();
            }
            binding.editor.focusEditorWithHint();
        }
        else
        {
            // Replying to an existing message: its processed body is shown as a preview and the
            // recipient field stays as laid out.
            binding.editor.showPreviewWithHint(existingMessage.getBodyProcessed());
        }
    }

    private void setupEditView()
    {
        // Requires editPost from the "post" argument; with it absent this throws
        // NullPointerException.
        binding.editor.setSelftextInput(editPost.getSelftextRaw());
    }

    /**
     * The request kind follows the same cases as setupCommentView: 3 with a null parent for the
     * same Thing, 1 for a comment reply (parent also passed), 0 for a reply to the post itself. An
     * empty editor shows an error and keeps the dialog open.
     */
    private void sendPostOrComment()
    {
        String msg = binding.editor.getText();
        if (binding.editor.hasText())
        {
            if (parentPost != null && commentPost != null && parentPost.equals(commentPost))
            {
                RedditRequestHelper.addRequest(new SubmitCommentRequest(getActivity(), cursorId, null, commentPost, msg, 3, false));
            }
            else if (commentPost != null)
            {
                RedditRequestHelper.addRequest(new SubmitCommentRequest(getActivity(), cursorId, parentPost, commentPost, msg, 1, false));
            }
            else
            {
                RedditRequestHelper.addRequest(new SubmitCommentRequest(getActivity(), cursorId, parentPost, null, msg, 0, false));
            }
            // dismiss runs right after the request is queued and does not wait for its result, unlike
            // the message path.
            dismiss();
        }
        else
        {
            binding.editor.showEmptyError();
        }
    }

    /**
     * Same mode-to-routine mapping as onViewCreated, so a mode's setup and send always pair up.
     */
    private void submit()
    {
        if (mode == 0)
        {
            sendPostOrComment();
        }
        else if (mode == 2)
        {
            sendMessage();
        }
        else if (mode == 1)
        {
            submitEdit();
        }
        else
        {
            throw new RuntimeException("TODO");
        }
    }

    /**
     * Both branches queue the same request to messageUser with a progress dialog. On success the
     * dialog closes with a toast; on error only the progress dialog closes and a failure toast
     * shows, leaving the text in place to retry.
     */
    private void sendMessage()
    {
        String msg = binding.editor.getText();
        if (binding.editor.hasText())
        {
            if (existingMessage != null)
            {
                ProgressDialog dialog = ProgressDialogs.createProgressDialog(getActivity());
                dialog.setMessage("Sending message");
                dialog.show();
                RedditRequestHelper.addRequest(new SendPrivateMessageRequest(messageUser, msg, new Response.Listener()
                {
                    @Override
                    public void onResponse(Object o)
                    {
                        handleResponse((Message) o);
                    }

                    public void handleResponse(Message message)
                    {
                        // When getActivity() returns null the callback returns before touching the progress
                        // dialog or showing a toast.
                        if (getActivity() == null)
                        {
                            return;
                        }
                        dialog.dismiss();
                        // Check that the dialog wasn't cancelled.
                        if ((getDialog() != null) && getDialog().isShowing())
                        {
                            ToastUtils.showToast(ResourceIdsOne.message_sent);
                            dismiss();
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        if (getActivity() == null)
                        {
                            return;
                        }
                        // The compose dialog stays open on failure so the typed message is not
                        // lost.
                        dialog.dismiss();
                        ToastUtils.showToast(ResourceIdsOne.failed_to_send_message);
                    }
                }));
            }
            else
            {
                // A new message with an empty recipient field stops here, before any progress
                // dialog is shown or request queued.
                boolean missingUser = TextUtils.isEmpty(binding.textInput.getText().toString());
                if (missingUser)
                {
                    binding.textInput.setError("Enter a username");
                    binding.textInput.requestFocus();
                    return;
                }
                ProgressDialog dialog = ProgressDialogs.createProgressDialog(getActivity());
                dialog.setMessage("Sending message");
                dialog.show();
                RedditRequestHelper.addRequest(new SendPrivateMessageRequest(messageUser, msg, new Response.Listener()
                {
                    @Override
                    public void onResponse(Object o)
                    {
                        handleResponse((Message) o);
                    }

                    public void handleResponse(Message message)
                    {
                        // Same guard as the branch above: without an activity the callback does
                        // nothing.
                        if (getActivity() == null)
                        {
                            return;
                        }
                        dialog.dismiss();
                        // Check that the dialog wasn't cancelled.
                        if ((getDialog() != null) && getDialog().isShowing())
                        {
                            ToastUtils.showToast(ResourceIdsOne.message_sent);
                            dismiss();
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        if (getActivity() == null)
                        {
                            return;
                        }
                        dialog.dismiss();
                        ToastUtils.showToast(ResourceIdsOne.failed_to_send_message);
                    }
                }));
            }
        }
        else
        {
            binding.editor.showEmptyError();
        }
    }

    private void submitEdit()
    {
        String msg = binding.editor.getText();
    }

    private boolean isTempAccount()
    {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // getArguments() must be non-null, so the fragment has to be built through a factory. The
        // keys are checked in a fixed order, so when several are present, the last matching key's
        // title wins.
        mode = getArguments().getInt("mode");
        binding = EditorScreenBinding.inflate(inflater, container, false);
        if (getArguments().containsKey("post_parent"))
        {
            binding.toolbar.setTitle("Comment");
            parentPost = (Thing) getArguments().getSerializable("post_parent");
        }
        if (getArguments().containsKey("post_comment"))
        {
            binding.toolbar.setTitle("Comment");
            commentPost = (Thing) getArguments().getSerializable("post_comment");
        }
        if (getArguments().containsKey("cursor_id"))
        {
            cursorId = getArguments().getString("cursor_id");
        }
        if (getArguments().containsKey("message"))
        {
            binding.toolbar.setTitle("Message");
            existingMessage = (Thing) getArguments().getSerializable("message");
        }
        if (getArguments().containsKey("message_user_actor"))
        {
            binding.toolbar.setTitle("Message");
            messageUser = (Actor) getArguments().getSerializable("message_user_actor");
        }
        if (getArguments().containsKey("post"))
        {
            binding.toolbar.setTitle("Edit post");
            editPost = (Thing) getArguments().getSerializable("post");
        }
        if (getArguments().containsKey("message_message"))
        {
            // "message_message" pre-fills the editor text in any mode.
            binding.editor.replaceEditorText(getArguments().getString("message_message"));
        }

        sameAsComment = ObjectUtils.equals(parentPost, commentPost);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Cleared after super so the view hierarchy is released. The network callbacks use
        // getActivity() and getDialog(), not the binding.
        binding = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (isTempAccount())
        {
            outState.putSerializable("UserAccountKey", null);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registering here, and unregistering before super.onStop, limits the @Subscribe handlers
        // to when the fragment is started.
        DefaultInstanceHolder.getInstance().register(this);
    }

    @Override
    public void onStop()
    {
        DefaultInstanceHolder.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null)
        {
            // On re-creation, restores whatever was saved under "UserAccountKey";
            // Bundle.getSerializable gives null when the key is absent.
            AccountKeys.restore(savedInstanceState.getSerializable("UserAccountKey"));
        }

        // Shows the keyboard on open and resizes the window so the toolbar and editor stay above
        // it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Only the up event is consumed. Returning true stops Dialog's own back handling
                // from cancelling the dialog, so closing goes through checkDiscard; the down event
                // passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                {
                    ComposeDialogFragment.handleBack(ComposeDialogFragment.this);
                    return true;
                }
                return false;
            }
        });

        if (mode == 0)
        {
            setupCommentView();
        }
        else if (mode == 2)
        {
            setupMessageView();
        }
        else if (mode == 1)
        {
            setupEditView();
        }
        else
        {
            throw new RuntimeException("TODO");
        }
        // The host activity must be a BaseActivity or this cast throws ClassCastException.
        binding.editor.setActivity((BaseActivity) getActivity());

        // Formatting controls are hidden only when a comment's own body is loaded, the case where
        // parent and comment are the same non-null Thing.
        if (mode == 0)
        {
            if (parentPost != null && commentPost != null && parentPost.equals(commentPost))
            {
                binding.editor.setFormattingVisible(false);
            }
            else
            {
                binding.editor.setFormattingVisible(true);
            }
        }

        binding.toolbar.inflateMenu(MenuIds.compose);
        binding.toolbar.setNavigationOnClickListener(this::onCancelClicked);
        binding.toolbar.setOnMenuItemClickListener(this::onMenuItemClick);

        // When the highlight color is light, the light-bar flags switch the status and navigation
        // icons to dark so they stay visible.
        int color = MonetColors.getHighlightColor();

        getDialog().getWindow().setStatusBarColor(color);
        getDialog().getWindow().setNavigationBarColor(color);

        if (!ColorUtils.isDark(color))
        {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Subscribe
    public void onDraftCheckedDismissed(DraftCheckedEvent event)
    {
        // Dismisses on any DraftCheckedEvent received while registered, without reading the event.
        // This completes a discard that checkDiscard left pending.
        ComposeDialogFragment.this.dismiss();
    }

    @Subscribe
    public void onTempAccountSelected(TempAccountEvent event)
    {
        throw null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Colors the navigation bar as soon as the dialog exists, before onViewCreated later sets
        // both bar colors. Only outside night mode does a light color also switch the navigation
        // icons to dark.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        int color = MonetColors.getHighlightColor();

        if (NightModeHelper.isNightModeOn())
        {
            dialog.getWindow().setNavigationBarColor(color);
        }
        else
        {
            dialog.getWindow().setNavigationBarColor(color);

            if (!ColorUtils.isDark(color))
            {
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
        return dialog;
    }
}
