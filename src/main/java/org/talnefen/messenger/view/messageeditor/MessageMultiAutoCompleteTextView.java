/*
 * An EditText with mention support that keeps its own copies of the text watchers, query-token
 * receiver and suggestions manager so it can act on them itself. Each time the caret moves without
 * a selection, it notifies the cursor listener and recomputes the mention token under the caret. A
 * valid token is handed to the receiver; otherwise the receiver is dismissed if it supports that,
 * and suggestions are hidden. Releasing the back key can be intercepted through KeyboardCallbacks,
 * height changes are forwarded to the owning composer fragment, and the IME connection is wrapped
 * in a ToggleInputConnection.
 */
package org.talnefen.messenger.view.messageeditor;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.chat.composer.ComposerFragment;
import app.chat.composer.MessageEditorListener;
import app.mention2.MentionDismissible;
import app.widget.input.ToggleInputConnection;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.tokenization.interfaces.Tokenizer;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import java.util.ArrayList;
import java.util.List;

public final class MessageMultiAutoCompleteTextView extends MentionsEditText {

    /**
     * Mirrors every watcher passed through addTextChangedListener and removeTextChangedListener.
     * It is null while the super constructor runs, because field initialisation happens only after
     * super returns.
     */
    public final List<TextWatcher> textWatchers;

    /**
     * Declares no methods, so onSizeChanged casts it to MessageEditorListener to reach the
     * fragment; any other implementation fails that cast.
     */
    public SizeChangedListener sizeChangedListener;

    public SuggestionsVisibilityManager suggestionsVisibilityManager;

    public interface SizeChangedListener {
    }

    /**
     * Wraps the latest connection created for the IME; it stays null until the first non-null
     * connection is created.
     */
    public ToggleInputConnection inputConnection;

    public QueryTokenReceiver queryTokenReceiver;

    public CursorMovementListener cursorMovementListener;

    public KeyboardCallbacks keyboardCallbacks;

    public final CursorMovementListener getCursorMovementListener() {
        return cursorMovementListener;
    }

    public final void setCursorMovementListener(CursorMovementListener cursorMovementListener) {
        this.cursorMovementListener = cursorMovementListener;
    }

    public final KeyboardCallbacks getKeyboardCallbacks() {
        return keyboardCallbacks;
    }

    public final void setKeyboardCallbacks(KeyboardCallbacks keyboardCallbacks) {
        this.keyboardCallbacks = keyboardCallbacks;
    }

    public interface CursorMovementListener {
        void onCursorMoved(int newCursorPosition);
    }


    public MessageMultiAutoCompleteTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textWatchers = new ArrayList<>();
    }

    public final void setOnSizeChangedListener(SizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    public interface KeyboardCallbacks {
        boolean shouldInterceptBack();

        void onBackIntercepted();
    }


    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // may run from the super constructor, before the watcher list exists
        try {
            // During super construction textWatchers is null, so contains throws; the exception is
            // printed and the watcher is still registered with super but is not recorded.
            if (textWatchers.contains(watcher)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Duplicates return early above, so a watcher is never registered twice through this path.
        super.addTextChangedListener(watcher);

        try {
            if (textWatchers != null) {
                textWatchers.add(watcher);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setQueryTokenReceiver(QueryTokenReceiver receiver) {
        super.setQueryTokenReceiver(receiver);
        // Kept locally because updateQueryToken must both notify the receiver and check whether it
        // can be dismissed.
        queryTokenReceiver = receiver;
    }

    /**
     * Recomputes the token at the caret and returns it, or null when there is none. With a
     * receiver set, a token is forwarded to it. Otherwise, a receiver that also implements
     * MentionDismissible is dismissed, and the suggestions list is hidden.
     */
    public final QueryToken updateQueryToken() {
        QueryToken queryToken = getQueryTokenIfValid();
        if (queryToken != null && queryTokenReceiver != null) {
            if (queryTokenReceiver != null) {
                queryTokenReceiver.onQueryReceived(queryToken);
            }
            return queryToken;
        } else {
            // Also reached when a token exists but no receiver is set. In that case there is
            // nothing to dismiss, but suggestions are still hidden and the token is still
            // returned.
            QueryTokenReceiver currentReceiver = queryTokenReceiver;
            QueryTokenReceiver dismissibleReceiver;
            if (currentReceiver instanceof MentionDismissible) {
                dismissibleReceiver = queryTokenReceiver;
            } else {
                dismissibleReceiver = null;
            }

            MentionDismissible mentionDismissible = (MentionDismissible) dismissibleReceiver;
            if (mentionDismissible != null) {
                mentionDismissible.onDismiss();
            }

            SuggestionsVisibilityManager manager = this.suggestionsVisibilityManager;
            if (manager != null) {
                manager.displaySuggestions(false);
            }

            return queryToken;
        }
    }


    @Override
    public QueryToken getQueryTokenIfValid() {
        // Stays null unless a tokenizer is set, the text around the caret forms a valid mention,
        // and that text starts with one of the tokenizer's explicit characters.
        QueryToken queryToken = null;
        if (getTokenizer() != null) {
            SpannableStringBuilder mentionsText = getMentionsText();
            // getSelectionStart returns -1 when there is no selection, so the value is clamped to
            // 0 before it is used as a text offset.
            int cursor = Math.max(getSelectionStart(), 0);
            Tokenizer queryToken1 = getTokenizer();
            int start = queryToken1.findTokenStart(mentionsText, cursor);
            Tokenizer queryToken2 = getTokenizer();
            int end = queryToken2.findTokenEnd(mentionsText, cursor);
            Tokenizer queryToken3 = getTokenizer();
            if (queryToken3.isValidMention(mentionsText, start, end)) {
                // The token keeps its leading explicit character, and that character is also
                // passed separately to QueryToken.
                String tokenString = mentionsText.subSequence(start, end).toString();
                char explicitChar = tokenString.charAt(0);
                Tokenizer queryToken4 = getTokenizer();
                if (queryToken4.isExplicitChar(tokenString.charAt(0))) {
                    queryToken = new QueryToken(tokenString, explicitChar);
                }
            }
        }

        return queryToken;
    }

    

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection inputConnection = super.onCreateInputConnection(editorInfo);
        // A null connection is passed through unchanged and the previous wrapper stays in the
        // field.
        if (inputConnection == null) {
            return inputConnection;
        }
        this.inputConnection = new ToggleInputConnection(inputConnection);

        return this.inputConnection;
    }

    @Override
    public boolean performLongClick() {
        try {
            // Any Throwable from the framework's long-click handling is swallowed here. It is
            // reported to Crashlytics, and the click still counts as handled because the method
            // returns true.
            return super.performLongClick();

        } catch (Throwable throwable) {
            FirebaseCrashlytics firebaseCrashlytics = null;
            try {
                // getInstance itself can throw, for example when Firebase is not initialised, so
                // it is guarded separately from recordException.
                firebaseCrashlytics = FirebaseCrashlytics.getInstance();
            } catch (Throwable ignored) {

            }
            if (firebaseCrashlytics != null) {
                try {
                    firebaseCrashlytics.recordException(throwable);
                } catch (Throwable ignored) {

                }
            }
        }

        return true;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event == null) {
            return super.onKeyPreIme(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key-down is always passed on. Only the later event for the back key, normally
            // the release, can be intercepted.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return super.onKeyPreIme(keyCode, event);
            }
            KeyboardCallbacks callbacks = this.keyboardCallbacks;
            // When the callbacks ask for interception, the event is consumed, so the IME does not
            // receive this back-key event.
            if (callbacks != null && callbacks.shouldInterceptBack()) {
                if (this.keyboardCallbacks != null) {
                    this.keyboardCallbacks.onBackIntercepted();
                }
                return true;
            }
            return super.onKeyPreIme(keyCode, event);
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }


    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Only a collapsed selection, that is a plain caret, triggers the listener and the token
        // refresh; range selections do nothing extra.
        if (selStart == selEnd) {
            CursorMovementListener listener = this.cursorMovementListener;
            if (listener != null) {
                listener.onCursorMoved(selEnd);
            }

            this.updateQueryToken();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        SizeChangedListener listener = this.sizeChangedListener;
        if (listener != null) {
            // Passes only the new height h to the fragment; the other dimensions are ignored.
            MessageEditorListener editorListener = (MessageEditorListener) listener;
            ComposerFragment owner = editorListener.fragment;
            int NO_FLAGS = ComposerFragment.NO_FLAGS;
            owner.onEditorHeightChanged(h);
        }
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        super.removeTextChangedListener(watcher);
        // Keeps the mirror list in sync with super; removing a watcher that was never added is
        // harmless for the list.
        textWatchers.remove(watcher);
    }


    @Override
    public void setSuggestionsVisibilityManager(SuggestionsVisibilityManager manager) {
        super.setSuggestionsVisibilityManager(manager);
        // Stored so updateQueryToken can hide suggestions when no valid token is found.
        this.suggestionsVisibilityManager = manager;
    }
}
