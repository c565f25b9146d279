/*
 * Shows a button bar that reads messages aloud with Android TextToSpeech and steps through the
 * view model's cursor with previous, next, play/pause and close. The engine is created in the
 * constructor, shut down on detach and recreated on the next attach, and ttsReady is set
 * asynchronously once initialization succeeds. Speaking runs only in offline mode: the message
 * body is rendered, its language is detected with ML Kit, and each line is queued as a separate
 * utterance, and the last utterance finishing moves on to the next row. setViewModel must be
 * called before any event or button press, because every path uses viewModel.
 */
package io.sellalio.lemmy_sync.ui.views;

import android.content.Context;
import android.database.Cursor;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.comments2.MessagingView;

import app.db.entity.Thing;

import com.squareup.otto.Subscribe;

import app.image.ResourceIds;

import app.model.holder.StopTtsEvent;
import app.model.holder.ValueWrapper;

import app.support.DefaultInstanceHolder;

import app.ui.binding.ImageButtonBarBinding;

import app.ui.common.MonetColors;

import app.util.CommentTextRenderer;

import app.util2.DrawableUtils;
import app.util2.LogUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.internal.ViewUtils;
import com.google.mlkit.nl.languageid.LanguageIdentification;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import androidx.core.view.WindowInsetsCompat;

public class TTSView extends LinearLayout {
    public static final String TAG = TTSView.class.getSimpleName();

    /**
     * Replaced with a new engine when a detached view is attached again.
     */
    private TextToSpeech tts;
    /**
     * Stays false until onInit reports success, so speakCurrentItem does nothing until the engine
     * is usable.
     */
    private boolean ttsReady = false;
    /**
     * Marks that onDetachedFromWindow shut the engine down, so the next attach knows to build a
     * new one.
     */
    private boolean ttsShutdown = false;
    private MessagingView viewModel;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DefaultInstanceHolder.getInstance().register(this);
        // The constructor already creates the first engine, so only a reattach after shutdown
        // creates another; the first attach does not.
        if(ttsShutdown) {
            ttsShutdown = false;
            this.tts = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if(status == TextToSpeech.SUCCESS) {
                        ttsReady = true;
                    }
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DefaultInstanceHolder.getInstance().unregister(this);
        // Detaching stops speech and shuts the engine down; a new engine is created if the view
        // is attached later.
        if(tts != null) {
            tts.stop();
            tts.shutdown();
            ttsReady = false;
            ttsShutdown = true;
        }
    }

    @Subscribe
    public void onStartTts(ValueWrapper value) {
        setVisibility(VISIBLE);

        viewModel.showMessage(value.value);
        speakCurrentItem();
    }

    @Subscribe
    public void onStopTts(StopTtsEvent event) {
        if(tts != null) {
            tts.stop();
        }
    }

    public void setViewModel(MessagingView messagingView) {
        this.viewModel = messagingView;
    }

    /**
     * Button roles: fifth closes, fourth goes back, third toggles play, second advances; the first
     * gets a ripple but no listener.
     */
    ImageButtonBarBinding binding;
    public TTSView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(MonetColors.getSurfaceColor());

        binding = ImageButtonBarBinding.inflate(LayoutInflater.from(context), this);
        binding.fifthButton.setOnClickListener(this::onCloseClicked);
        binding.fourthButton.setOnClickListener(this::onPreviousClicked);
        binding.thirdButton.setOnClickListener(this::onPlayPauseClicked);
        binding.secondButton.setOnClickListener(this::onNextClicked);
        binding.fifthButton.setBackground(DrawableUtils.rippleDrawable());
        binding.fourthButton.setBackground(DrawableUtils.rippleDrawable());
        binding.thirdButton.setBackground(DrawableUtils.rippleDrawable());
        binding.secondButton.setBackground(DrawableUtils.rippleDrawable());
        binding.firstButton.setBackground(DrawableUtils.rippleDrawable());

        ViewUtils.doOnApplyWindowInsets(this, TTSView::applyWindowInsets);
        this.tts = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status == TextToSpeech.SUCCESS) {
                    ttsReady = true;
                }
            }
        });
    }

    /**
     * Adds the bottom system inset to the recorded padding, so the bar clears the navigation bar;
     * for example, 8px of original bottom padding plus a 48px inset gives 56px.
     */
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets,
                                          ViewUtils.RelativePadding initialPadding) {
        initialPadding.bottom += insets.getSystemWindowInsetBottom();
        initialPadding.applyToView(view);
        return insets;
    }

    /**
     * Offline only: returns the cursor row whose _id equals the last message's id, or -1. The scan
     * starts at row 1, needs more than one row and skips a null or closed cursor; for example,
     * with rows 0 to 4 and a match at row 3 it returns 3.
     */
    private int findCurrentPosition() {
        if(viewModel.isOffline()) {
            String id = viewModel.getLastMessage().get_id();
            Cursor cursor = viewModel.queryCursor();
            if(cursor != null && !cursor.isClosed() && cursor.getCount() > 1) {
                for(int i=1; i<cursor.getCount(); i++) {
                    cursor.moveToPosition(i);

                    String cursorId = cursor.getString(cursor.getColumnIndex("_id"));
                    if(StringUtils.equals(id, cursorId)) {
                        return i;
                    }
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Recursion skips rows of sync type 12 until a usable row or the end. With 5 rows and current
     * 3, it returns 4; if row 4 has type 12, the next step reaches 5, which equals the count, and
     * it returns -1.
     */
    private int findNextPosition(int currentPosition) {
        if(currentPosition == -1) {
            return -1;
        }

        int nextPosition = currentPosition+1;
        if(nextPosition == viewModel.queryCursor().getCount()) {
            return -1;
        }

        Thing thing = Thing.readAt(viewModel.queryCursor(), nextPosition);
        // entries of sync type 12 are skipped
        if(thing.getSyncType() == 12) {
            return findNextPosition(nextPosition);
        }
        return nextPosition;
    }

    /**
     * Reaching row 0 returns the current row instead, so going back stops at row 1. With current 3
     * and row 2 of type 12, the call recurses with 2, whose previous row would be 1, and returns
     * 1.
     */
    private int findPreviousPosition(int currentPosition) {
        if(currentPosition == -1) {
            return -1;
        }

        int previousPosition = currentPosition-1;
        if(previousPosition == 0) {
            return currentPosition;
        }

        Thing thing = Thing.readAt(viewModel.queryCursor(), previousPosition);
        // entries of sync type 12 are skipped
        if(thing.getSyncType() == 12) {
            return findPreviousPosition(previousPosition);
        }
        return previousPosition;
    }


    /**
     * Requires readiness, an engine and offline mode. Language detection is asynchronous, so
     * speech starts in the success callback; a failed detection speaks nothing.
     */
    private void speakCurrentItem() {
        if(ttsReady) {
            if(tts != null) {
                if(viewModel.isOffline()) {
                    String text = CommentTextRenderer.renderBody(this, viewModel.getLastMessage());

                    LanguageIdentification.getClient().identifyLanguage(text)
                            .addOnSuccessListener(new OnSuccessListener<String>() {
                                @Override
                                public void onSuccess(String languageCode) {
                                    LogUtils.logDebugTagged("lemmy_sync", "Language: " + languageCode);
                                    Locale result;
                                    // An undetermined or English result keeps the device locale;
                                    // any other code, such as "de", becomes Locale("de").
                                    if (languageCode.equals("und") || languageCode.equals("en")) {
                                        result = getResources().getConfiguration().locale;
                                    } else {
                                        result = new Locale(languageCode);
                                    }

                                    LogUtils.logDebugTagged(TAG, "Setting locale: " + result.getCountry());
                                    tts.setLanguage(result);
                                    speakLines(text);
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                }
                            });
                }
            }
        }
    }

    /**
     * Splits the text on newlines and uses each line's text as its utterance id, so the listener
     * can recognize when the final line finishes.
     */
    private void speakLines(String text) {
        String[] lines = text.split("\\n");
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                LogUtils.logDebugTagged(TAG, "On start: " + utteranceId);
                // Progress callbacks are not delivered on the UI thread, so view updates are
                // posted to it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        viewModel.showError(utteranceId);
                    }
                });
            }

            @Override
            public void onDone(String utteranceId) {
                LogUtils.logDebugTagged(TAG, "Is done: " + utteranceId);
                // With lines ["a", "b"], only onDone("b") advances, so reading continues through
                // the cursor automatically.
                if(utteranceId.equals(lines[lines.length-1])) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onNextClicked(binding.secondButton);
                        }
                    });
                }
            }

            @Override
            public void onError(String utteranceId) {
                LogUtils.logDebugTagged(TAG, "On error: " + utteranceId);
            }
        });

        // each line is its own utterance, identified by its text
        for(int i=0; i<lines.length; i++) {
            // The first line flushes anything still queued and the rest append, so a new item
            // interrupts the old one.
            tts.speak(lines[i], i == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, lines[i]);
        }
        updatePlayIcon(true);
    }

    /**
     * Shows and speaks the next usable row; when none is found, the bar closes, so the end of the
     * list ends playback.
     */
    void onNextClicked(View view) {
        LogUtils.logDebugTagged("lemmy_sync", "Next clicked");

        int currentIndex = findCurrentPosition();
        int nextPosition = findNextPosition(currentIndex);

        if(nextPosition != -1) {
            Thing thing = Thing.readAt(viewModel.queryCursor(), nextPosition);

            viewModel.showMessage(thing);
            speakCurrentItem();

        } else {
            onCloseClicked(binding.fifthButton);
        }
    }

    public void hide() {
        onCloseClicked(binding.fifthButton);
    }

    void onPlayPauseClicked(View view) {
        // A resume replays the whole current item from the start, because speakCurrentItem flushes
        // and requeues every line.
        if(tts.isSpeaking()) {
            tts.stop();
            updatePlayIcon(false);
        } else {
            speakCurrentItem();
            updatePlayIcon(true);
        }
    }

    /**
     * With no current row this does nothing; on row 1 it resolves to the same row and speaks it
     * again.
     */
    void onPreviousClicked(View view) {
        int currentIndex = findCurrentPosition();
        int previousPosition = findPreviousPosition(currentIndex);

        if(previousPosition != -1) {
            Thing thing = Thing.readAt(viewModel.queryCursor(), previousPosition);

            viewModel.showMessage(thing);
            speakCurrentItem();
        }
    }

    /**
     * Stops speech, hides the bar and passes null to showMessage for the view model to clear its
     * display.
     */
    void onCloseClicked(View view) {
        tts.stop();

        setVisibility(GONE);
        viewModel.showMessage(null);
    }

    /**
     * The button shows pause while speaking and play otherwise, so its icon is the action a tap
     * will perform.
     */
    protected void updatePlayIcon(boolean playing) {
        if(playing) {
            binding.thirdButton.setImageResource(ResourceIds.tts_pause_icon);
        } else {
            binding.thirdButton.setImageResource(ResourceIds.tts_play_icon);
        }
    }
}
