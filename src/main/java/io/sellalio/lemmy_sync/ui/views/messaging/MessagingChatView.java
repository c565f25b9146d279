/*
 * Binds one chat row for a Message in three shapes: a compact incoming message, an incoming item
 * with either an info row or a created line, and an outgoing item for the signed-in account. Each
 * bind method sets the visibility of the actor views, info row and created text, then renders the
 * content. It also colors a shared GradientDrawable bubble and shows the matching triangle view.
 * Because the same child views are rebound, each method resets the views it uses.
 */
package io.sellalio.lemmy_sync.ui.views.messaging;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.util.DensityUtils;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.views.core.ActorView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.HtmlTextView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.messaging.CreatedTextView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.messaging.DirectMessagingInfoRowTextView;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.messaging.MessageActorTextView;

import app.ui.common.DimensionHelper;
import app.ui.common.MonetColors;

import app.util2.ColorUtils;

import app.model.Message;

public class MessagingChatView extends RelativeLayout {

    /**
     * Corner radii are in GradientDrawable order, as x,y pairs for top-left, top-right,
     * bottom-right and bottom-left. Incoming bubbles keep the top-left corner square, and every
     * other corner uses the default spacing. The arrays are computed once, at class load.
     */
    static final float[] incomingRadii = new float[]{0, 0, DimensionHelper.getDefaultSpacing(),
            DimensionHelper.getDefaultSpacing(), DimensionHelper.getDefaultSpacing(),
            DimensionHelper.getDefaultSpacing(), DimensionHelper.getDefaultSpacing(),
            DimensionHelper.getDefaultSpacing()};
    /**
     * Outgoing radii leave only the top-right corner square.
     */
    static final float[] outgoingRadii = new float[]{DimensionHelper.getDefaultSpacing(),
            DimensionHelper.getDefaultSpacing(), 0, 0, DimensionHelper.getDefaultSpacing(),
            DimensionHelper.getDefaultSpacing(), DimensionHelper.getDefaultSpacing(),
            DimensionHelper.getDefaultSpacing()};
    ActorView senderActor;
    FrameLayout contentFrame;
    ActorView recipientActor;
    DirectMessagingInfoRowTextView infoRow;
    CreatedTextView createdText;
    MessageActorTextView actorText;
    HtmlTextView contentText;
    View bubbleView;
    /**
     * One drawable is shared across binds. Every bind overwrites its radii, and outside AMOLED
     * dark mode every bind also overwrites its fill color.
     */
    GradientDrawable bubbleDrawable;
    IncomingBubble incomingBubble;
    OutgoingBubble outgoingBubble;

    public MessagingChatView(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    public void init() {
        inflate(getContext(), AppResourceIdsM.MESSAGING_CHAT_VIEW, this);
        senderActor = findViewById(ViewIds.SENDER_ACTOR);
        contentFrame = findViewById(ViewIds.CONTENT_FRAME);
        recipientActor = findViewById(ViewIds.RECIPIENT_ACTOR);
        infoRow = findViewById(ViewIds.INFO_ROW);
        createdText = findViewById(ViewIds.CREATED_TEXT);
        incomingBubble = findViewById(ViewIds.INCOMING_BUBBLE);
        outgoingBubble = findViewById(ViewIds.OUTGOING_BUBBLE);
        bubbleView = findViewById(ViewIds.BUBBLE_VIEW);
        actorText = findViewById(ViewIds.ACTOR_TEXT);
        contentText = findViewById(ViewIds.CONTENT_TEXT);
        bubbleDrawable = new GradientDrawable();
        // AMOLED dark bubbles get a 1dp stroke in the primary text color at alpha 50 and are never
        // filled by the bind methods. Other themes rely on each bind's setColor. The corner radius
        // set in either branch is replaced by the radii arrays on the first bind.
        if (MonetColors.isAmoledDark()) {
            int divider = ColorUtils.withAlpha(MonetColors.getPrimaryTextColorForTheme(true), 50);
            bubbleDrawable.setCornerRadius(DimensionHelper.getDefaultSpacing());
            bubbleDrawable.setStroke(DensityUtils.dpToPx(1), divider);
        } else {
            bubbleDrawable.setCornerRadius(DensityUtils.dpToPx(8));
        }
        bubbleView.setBackground(bubbleDrawable);
        int padding = DensityUtils.dpToPx(10);
        int verticalPadding = DensityUtils.dpToPx(10);
        bubbleView.setPadding(padding, verticalPadding, padding, verticalPadding);
    }

    /**
     * Compact incoming form: no content frame, info row or created text. Content is capped at 10
     * lines and colored unless the message is hidden, and the bubble and triangle use the
     * on-primary color.
     */
    public void showIncomingMessage(Message message) {
        senderActor.setVisibility(VISIBLE);
        senderActor.setUser(message.getSender().getActorId());
        contentFrame.setVisibility(GONE);
        infoRow.setVisibility(GONE);
        createdText.setVisibility(GONE);
        actorText.bind(message);
        contentText.renderPlain(message.content);
        contentText.setMaxLines(10);
        contentText.setColorEnabled(!message.hidden);
        if (!MonetColors.isAmoledDark()) {
            bubbleDrawable.setColor(MonetColors.getOnPrimaryColor());
        }
        outgoingBubble.setVisibility(INVISIBLE);
        incomingBubble.setVisibility(VISIBLE);
        incomingBubble.setColor(MonetColors.getOnPrimaryColor());
        bubbleDrawable.setCornerRadii(incomingRadii);
    }

    public void showIncomingWithInfo(Message message) {
        bindIncoming(message, true);
    }

    public void showIncomingReply(Message message) {
        bindIncoming(message, false);
    }

    /**
     * isMessage picks the layout. True shows the info row, unlimited lines and uncolored content;
     * false shows the created line and two lines, colored unless the message is hidden. For
     * example, a hidden reply (false, hidden) gets two lines with color disabled.
     */
    public void bindIncoming(Message message, boolean isMessage) {
        senderActor.setVisibility(VISIBLE);
        senderActor.setUser(message.getSender().getActorId());
        contentFrame.setVisibility(VISIBLE);
        recipientActor.setVisibility(INVISIBLE);
        if (isMessage) {
            createdText.setVisibility(GONE);
            infoRow.setVisibility(VISIBLE);
            infoRow.bind(message);
        } else {
            createdText.setVisibility(VISIBLE);
            createdText.bind(message);
            infoRow.setVisibility(GONE);
        }
        actorText.bind(message);
        contentText.renderPlain(message.content);
        contentText.setMaxLines(isMessage ? Integer.MAX_VALUE : 2);
        contentText.setColorEnabled(!isMessage && !message.hidden);
        if (!MonetColors.isAmoledDark()) {
            bubbleDrawable.setColor(MonetColors.getBackgroundColor());
        }
        outgoingBubble.setVisibility(INVISIBLE);
        incomingBubble.setVisibility(VISIBLE);
        incomingBubble.setColor(MonetColors.getBackgroundColor());
        bubbleDrawable.setCornerRadii(incomingRadii);
    }

    public void showOutgoingMessage(Message message) {
        bindOutgoing(message, true);
    }

    public void showOutgoingReply(Message message) {
        bindOutgoing(message, false);
    }

    /**
     * Follows the same rules as bindIncoming, with four differences. The sender slot is hidden,
     * and the recipient avatar shows the signed-in account. The reply form shows neither created
     * text nor info row. The bubble and triangle use the elevated color with the outgoing radii.
     */
    public void bindOutgoing(Message message, boolean isMessage) {
        senderActor.setVisibility(INVISIBLE);
        contentFrame.setVisibility(VISIBLE);
        recipientActor.setVisibility(VISIBLE);
        recipientActor.setUser(AccountSingleton.getInstance().getActorId());
        if (isMessage) {
            createdText.setVisibility(GONE);
            infoRow.setVisibility(VISIBLE);
            infoRow.bind(message);
        } else {
            createdText.setVisibility(GONE);
            infoRow.setVisibility(GONE);
        }
        actorText.bindCurrentUser(message);
        contentText.renderPlain(message.content);
        contentText.setMaxLines(isMessage ? Integer.MAX_VALUE : 2);
        contentText.setColorEnabled(!isMessage && !message.hidden);
        if (!MonetColors.isAmoledDark()) {
            bubbleDrawable.setColor(MonetColors.getElevatedColor());
        }
        outgoingBubble.setVisibility(VISIBLE);
        outgoingBubble.setColor(MonetColors.getElevatedColor());
        incomingBubble.setVisibility(INVISIBLE);
        bubbleDrawable.setCornerRadii(outgoingRadii);
    }
}
