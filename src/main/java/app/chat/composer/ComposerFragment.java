/*
 * Hosts the message editor, the attachments strip, the deadline chip and the attach sheet, and
 * keeps one AttachmentComposer per bound ticket that does the actual draft work. onViewCreated
 * finds the views, wires their listeners, builds the attach sheet once, binds to the ticket id
 * from the arguments and then posts a keyboard request. bind replaces the previous composer and
 * mention controller, and the lifecycle callbacks pass onStart, onResume, onPause and onDestroy on
 * to whichever composer is current. Features depend on what the activity implements: Listener,
 * MentionHost, VoiceRecordPanel.Listener and FragmentHost are each checked with instanceof and
 * skipped when absent. The MessageEditorView methods are the composer's calls back into the views;
 * each one checks for a missing view or activity first.
 */
package app.chat.composer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.linkedin.android.spyglass.tokenization.QueryToken;

import org.koin.java.KoinJavaComponent;
import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.UploadingAttachment;
import org.talnefen.messenger.view.messageeditor.MessageMultiAutoCompleteTextView;

import java.util.ArrayList;

import app.chat.adapters.AttachmentAdapter;
import app.chat.adapters.MentionAdapter;
import app.core.types.pref.PreferenceKey;
import app.mention2.BoundedMentionTokenizer;
import app.client.core.ui.record.VoiceRecordPanel;
import app.mention2.MentionController;
import app.mention2.MentionHost;
import app.mention2.MentionInserter;
import app.mention2.MentionItemClickListener;
import app.mention2.MentionSheetCallback;
import app.permission.PermissionRequester;
import app.permission.PermissionState;
import app.recorder.ui.FragmentHost;
import app.ui.BaseFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The message composer under a ticket's chat (ChatView) and under the new-ticket screen
 * (ContactsView): the editor with @mentions of the ticket's members, the draft's attachments and
 * deadline, and the attach sheet (gallery, documents, voice, deadline). What it does with them is
 * AttachmentComposer's work; the screen that holds it hears back through Listener.
 */
public final class ComposerFragment extends BaseFragment implements MessageEditorView, MentionInserter {
    /** Read by the composer's helpers when they run; the fragment has no other static state. */
    public static int CLASS_INIT_MARKER = 0;
    public static int NO_FLAGS = 0;

    /** What the screen that holds the composer hears from it. */
    public interface Listener {
        /** The draft holds a voice message only: the screen shows its player. */
        default void showVoiceMessage() {
        }

        default void hideVoiceMessage() {
        }

        default void onAttachmentsEmpty() {
        }

        default void onAttachmentsPresent() {
        }

        /** No text and no deadline: the screen shows the record button. */
        default void showRecordButton() {
        }

        /** There is something to send: the screen shows the send button. */
        void showSendButton();

        // The composer's state, as the screen's button follows it
        /** No text and no deadline. */
        default void onComposerShown() {
            showRecordButton();
        }

        /** Text or a deadline to send. */
        default void onComposerHidden() {
            showSendButton();
        }

        default void refreshAttachments() {
        }
    }

    /**
     * Null before the first bind and after onDestroyView, so every use checks for null first.
     */
    public AttachmentActions attachmentActions;
    public BottomSheetDialog progressDialog;
    /**
     * Kept in step with the attach sheet by its show and dismiss listeners.
     */
    public boolean dialogShowing;
    /**
     * Null until the input is first disabled or restored; focusInput treats null like true.
     */
    public Boolean focusEnabled;
    public EditText editText;
    /**
     * Zero when the fragment has no arguments; setTicketId compares against it to skip rebinding
     * the same ticket.
     */
    public long currentTicketId;
    public int savedSelection;
    public MentionController mentionController;
    /**
     * Held so releaseMentionSheet can take it off the old behavior before a new controller adds
     * its own; otherwise old controllers would keep receiving sheet events.
     */
    private MentionSheetCallback mentionSheetCallback;
    public RecyclerView attachmentsList;
    public TextView alarmView;
    public View panel;
    /**
     * A single instance, so the remove and add pairs in bind and setHint act on the same object
     * and it is never registered twice.
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The editor can change before the first bind or after onDestroyView has dropped the
            // composer.
            if (attachmentActions != null) {
                attachmentActions.onMessageChanged(s.toString());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.composer_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Bundle.getLong returns 0 when the key is missing, so a missing id and missing arguments
        // both give 0.
        currentTicketId = arguments == null ? 0L : arguments.getLong(PreferenceKey.TICKET_ID_KEY.name());
        attachmentsList = view.findViewById(R.id.attachments_list);
        // Attachments scroll in a single horizontal row.
        attachmentsList.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        alarmView = view.findViewById(R.id.alarm_date);
        alarmView.setOnClickListener(v -> {
            if (attachmentActions != null) {
                attachmentActions.pickAlarm();
            }
        });
        panel = view.findViewById(R.id.composer_panel);
        MessageMultiAutoCompleteTextView editor = view.findViewById(R.id.message_text);
        setEditorView(editor);
        editor.setOnSizeChangedListener(new MessageEditorListener(this));
        editor.setOnFocusChangeListener(new FocusChangeListener(this));
        editor.setOnClickListener(new FocusEditorClickListener(this));
        view.findViewById(R.id.attach_button).setOnClickListener(new ShowDialogClickListener(this));
        // Built once for each view and reused every time the attach button shows it.
        progressDialog = attachSheet(view.getContext());
        // Runs after every view is found, because bind and the composer's callbacks reach them
        // through the fields and getView.
        bind(currentTicketId);
        // Deferred to a later pass of the main loop, so the editor is attached when focus and the
        // keyboard are requested.
        view.post(new ShowKeyboardRunnable(this));
    }

    /** The attach sheet: gallery, documents, voice message and deadline. */
    public BottomSheetDialog attachSheet(Context context) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View sheet = LayoutInflater.from(context).inflate(R.layout.composer_attach_sheet, null);
        // Each button gets its own listener object holding this fragment.
        sheet.findViewById(R.id.attach_gallery).setOnClickListener(new CancelUploadClickListener(this));
        sheet.findViewById(R.id.attach_documents).setOnClickListener(new CancelUploadKeyClickListener(this));
        sheet.findViewById(R.id.attach_voice).setOnClickListener(new CancelUploadViewClickListener(this));
        sheet.findViewById(R.id.attach_deadline).setOnClickListener(new CancelAndClearClickListener(this));
        ((TextView) sheet.findViewById(R.id.attach_gallery)).setText(getString("gallery"));
        ((TextView) sheet.findViewById(R.id.attach_documents)).setText(getString("documents"));
        ((TextView) sheet.findViewById(R.id.attach_voice)).setText(getString("voice_message"));
        ((TextView) sheet.findViewById(R.id.attach_deadline)).setText(getString("set_alarm"));
        dialog.setContentView(sheet);
        dialog.setOnShowListener(d -> dialogShowing = true);
        dialog.setOnDismissListener(d -> dialogShowing = false);
        return dialog;
    }

    /** Puts the composer on a ticket (its draft, members for mentions and attachments). */
    public void bind(long ticketId) {
        // The old composer is paused and then destroyed, in lifecycle order, before a new one
        // takes its place.
        if (attachmentActions != null) {
            attachmentActions.onPause();
            attachmentActions.onDestroy();
        }
        currentTicketId = ticketId;
        MessageMultiAutoCompleteTextView editor = getMessageInput();
        // Detaching before adding keeps exactly one registration across repeated binds, since
        // TextView keeps a list that allows duplicates.
        editor.removeTextChangedListener(textWatcher);
        // Null when the activity does not implement Listener; the composer then has no screen to
        // notify.
        Listener listener = getActivity() instanceof Listener ? (Listener) getActivity() : null;
        attachmentActions = new AttachmentComposer(this, ticketId, listener);
        editor.addTextChangedListener(textWatcher);
        bindMentions(ticketId, editor);
        // The new composer is started at once, because the fragment's own onStart may already have
        // run.
        attachmentActions.onStart();
        attachmentActions.checkSecretAccess();
    }

    /** The @mention list of the ticket's members, shown in the screen's mention layout. */
    public void bindMentions(long ticketId, MessageMultiAutoCompleteTextView editor) {
        // Runs before the MentionHost check, so the old callback is removed even when the new
        // activity offers no mention layout.
        releaseMentionSheet();
        if (!(getActivity() instanceof MentionHost)) {
            return;
        }
        MentionHost host = (MentionHost) getActivity();
        MentionController controller = new MentionController(ticketId, host, this);
        View layout = host.getMentionsRoot();
        controller.mentionView = layout;
        // Starts empty with an empty query; the controller fills it as the user types.
        MentionAdapter adapter = new MentionAdapter(new ArrayList<>(), "");
        adapter.itemClickListener = new MentionItemClickListener(controller);
        controller.suggestionAdapter = adapter;
        RecyclerView list = layout.findViewById(R.id.rv);
        // The layout may have no list with that id; the adapter is still kept on the controller.
        if (list != null) {
            list.setAdapter(adapter);
        }
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // Outside a CoordinatorLayout the controller gets no behavior and no sheet callback.
        if (params instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
            // Any other behavior is replaced with a bottom sheet one, and the params are set again
            // so the layout applies it.
            if (!(behavior instanceof BottomSheetBehavior)) {
                behavior = new BottomSheetBehavior<View>();
                ((CoordinatorLayout.LayoutParams) params).setBehavior(behavior);
                layout.setLayoutParams(params);
            }
            controller.mentionBehavior = (BottomSheetBehavior<?>) behavior;
            controller.mentionBehavior.setHideable(true);
            // The suggestions sheet starts hidden and may be hidden again by a swipe.
            controller.mentionBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            mentionSheetCallback = new MentionSheetCallback(controller);
            controller.mentionBehavior.addBottomSheetCallback(mentionSheetCallback);
        }
        mentionController = controller;
        // The controller receives the editor's @queries and decides when suggestions show.
        editor.setTokenizer(new BoundedMentionTokenizer());
        editor.setQueryTokenReceiver(controller);
        editor.setSuggestionsVisibilityManager(controller);
    }

    /** Takes the previous controller's callback off the mention sheet. */
    private void releaseMentionSheet() {
        // Reads the current controller's behavior, so this must run before mentionController is
        // replaced.
        if (mentionSheetCallback != null && mentionController != null && mentionController.mentionBehavior != null) {
            mentionController.mentionBehavior.removeBottomSheetCallback(mentionSheetCallback);
        }
        mentionSheetCallback = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (attachmentActions != null) {
            attachmentActions.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (attachmentActions != null) {
            attachmentActions.onResume();
        }
        // The new-ticket screen's record button also follows the microphone permission, known again at each return (as from the system's question).
        if (getActivity() instanceof VoiceRecordPanel.Listener) {
            // Any state other than GRANT counts as revoked.
            if (KoinJavaComponent.get(PermissionRequester.class).checkPermissionState("android.permission.RECORD_AUDIO") == PermissionState.GRANT) {
                ((VoiceRecordPanel.Listener) getActivity()).markPermissionsGranted();
            } else {
                ((VoiceRecordPanel.Listener) getActivity()).onPermissionsRevoked();
            }
        }
    }

    @Override
    public void onPause() {
        // The composer pauses before the fragment itself does.
        if (attachmentActions != null) {
            attachmentActions.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (attachmentActions != null) {
            // Dropping the reference means the text watcher and click listeners find null and do
            // nothing with a destroyed composer.
            attachmentActions.onDestroy();
            attachmentActions = null;
        }
        releaseMentionSheet();
        super.onDestroyView();
    }

    // The screens' calls.

    public MessageMultiAutoCompleteTextView getMessageInput() {
        View view = getView();
        // Null when there is no view, that is before onCreateView or after onDestroyView.
        return view == null ? null : (MessageMultiAutoCompleteTextView) view.findViewById(R.id.message_text);
    }

    public MentionController getMentionController() {
        return mentionController;
    }

    /**
     * Returns the same controller as getMentionController.
     */
    public MentionController getMentionSheet() {
        return mentionController;
    }

    public void hideMentionSuggestions() {
        if (mentionController != null) {
            mentionController.setPanelExpanded(false, false);
        }
    }

    public void setTicketId(long ticketId) {
        // Without a view there is no editor to bind to; the same id changes nothing.
        if (getView() != null && ticketId != currentTicketId) {
            bind(ticketId);
        }
    }

    public void setText(String text) {
        MessageMultiAutoCompleteTextView editor = getMessageInput();
        if (editor != null) {
            editor.setText(text);
            // Puts the cursor after the new text.
            editor.setSelection(editor.length());
        }
    }

    /** Empties the editor once its text was sent. */
    public void clearMessage() {
        setText("");
    }

    public void disableInput() {
        MessageMultiAutoCompleteTextView editor = getMessageInput();
        if (editor != null) {
            editor.setEnabled(false);
        }
        // Stops focusInput from refocusing the editor until restoreInputState sets it to true
        // again.
        focusEnabled = false;
    }

    /** The editor again, after a voice recording. */
    public void restoreInputState() {
        MessageMultiAutoCompleteTextView editor = getMessageInput();
        if (editor != null) {
            editor.setVisibility(View.VISIBLE);
            editor.setEnabled(true);
        }
        focusEnabled = true;
    }

    /** The recording's hint replaced the editor: the editor comes back. */
    public void resetToHoldHint() {
        restoreInputState();
    }

    /** The editor makes room for the voice recorder. */
    public void hideInputForRecording() {
        MessageMultiAutoCompleteTextView editor = getMessageInput();
        if (editor != null) {
            // INVISIBLE keeps the editor's space, so the row does not shift while the recorder is
            // shown.
            editor.setVisibility(View.INVISIBLE);
        }
    }

    /** The new-ticket screen starts over: no text, no attachments. */
    public void clearDraftState() {
        // Clears only when the composer reports it can; the text is cleared either way.
        if (attachmentActions != null && attachmentActions.canClearAttachments()) {
            attachmentActions.clearAttachments();
        }
        clearMessage();
    }

    /** Space below the editor for a panel that replaces the keyboard. */
    public void setOptionsHeight(int height) {
        // Called on every layout pass (the keyboard detector): an unchanged height asks no new layout.
        if (panel != null && panel.getLayoutParams().height != height) {
            ViewGroup.LayoutParams params = panel.getLayoutParams();
            params.height = height;
            panel.setLayoutParams(params);
            // A height of zero or less hides the panel. Calling with 300 twice resizes and shows
            // it once; the second call changes nothing.
            panel.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void showPanel(int height) {
        setOptionsHeight(height);
        keyboardChanged(true);
    }

    public void hidePanel() {
        setOptionsHeight(0);
        keyboardChanged(false);
    }

    /** Whether the screen last heard that the keyboard is open (null before the first layout). */
    public Boolean keyboardOpen;

    /** The new-ticket screen's send and record button follows the keyboard: it hears when it opens or closes. */
    public void keyboardChanged(boolean open) {
        // A null keyboardOpen never equals the new value, so the first report always passes;
        // repeats of the last value are dropped. The field is updated only when the activity is a
        // VoiceRecordPanel.Listener.
        if (!Boolean.valueOf(open).equals(keyboardOpen) && getActivity() instanceof VoiceRecordPanel.Listener) {
            keyboardOpen = open;
            if (open) {
                ((VoiceRecordPanel.Listener) getActivity()).onKeyboardShown();
            } else {
                ((VoiceRecordPanel.Listener) getActivity()).onKeyboardHidden();
            }
        }
    }

    // The helpers' calls.

    public void setEditorView(View view) {
        // A view that is not an EditText leaves the field null.
        editText = view instanceof EditText ? (EditText) view : null;
    }

    public void setAttachmentsAdapter(AttachmentAdapter adapter) {
        if (attachmentsList != null) {
            attachmentsList.setAdapter(adapter);
        }
    }

    public void handleFocus(View view) {
        if (mentionController != null) {
            mentionController.reloadCurrentQuery();
        }
    }

    public void onEditorHeightChanged(int height) {
        if (mentionController != null) {
            mentionController.refreshContainerConfig();
        }
    }

    /** A secret ticket without the private key takes no attachments. */
    @Override
    public void showPaidAccessRequired() {
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.attach_button).setEnabled(false);
        }
    }

    // MentionInserter: the chosen member replaces the typed @query.

    @Override
    public void insertMention(String mention) {
        MessageMultiAutoCompleteTextView editor = getMessageInput();
        if (editor == null) {
            return;
        }
        Editable text = editor.getText();
        // getSelectionStart gives -1 with no selection, and it is clamped to 0.
        int cursor = Math.max(editor.getSelectionStart(), 0);
        int start = cursor;
        // Walks back over the word before the cursor and stops at '@' or whitespace. For "hi @jo"
        // with the cursor at 6, start stops at 4, after the '@'.
        while (start > 0 && text.charAt(start - 1) != '@' && !Character.isWhitespace(text.charAt(start - 1))) {
            start--;
        }
        // Includes the '@' itself, so in that example start becomes 3 and "@jo" is replaced.
        // Without an '@', as in "hi jo", only "jo" is replaced.
        if (start > 0 && text.charAt(start - 1) == '@') {
            start--;
        }
        // The trailing space leaves the cursor ready for the next word.
        text.replace(start, cursor, mention + " ");
    }

    // MessageEditorView: what AttachmentComposer asks of its view.

    /** Opens an uploaded attachment with the app that shows its kind. */
    @Override
    public void addAttachmentView(UploadingAttachment attachment) {
        // An attachment with no origin source, or a detached fragment, opens nothing.
        if (attachment.getOriginSource() == null || getActivity() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(android.net.Uri.parse(attachment.getOriginSource()), attachment.getMime());
        // Lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            showAttachmentError();
        }
    }

    /** Opens the app's media picker (request 26). */
    @Override
    public void clearInput() {
        if (getActivity() != null) {
            // The ticket's picker: up to 10 files (its selector holds that many), returned without cropping.
            picker.media.lib.config.FilePickerConfig.FilePickerConfigBuilder config = new picker.media.lib.config.FilePickerConfig.FilePickerConfigBuilder();
            // The builder's selection limit is set before build() copies it into the extras.
            config.selectionLimit = 10;
            Intent intent = new Intent().setClassName(getActivity(), "org.talnefen.messenger.activity.filepicker.FilePickerActivity")
                    .putExtra("CONFIGS", config.build())
                    .putExtra("org.talnefen.messenger.activity.filepicker.EXTRA_TICKET_ID", currentTicketId);
            // Started from the activity, so the result reaches the activity's onActivityResult and
            // not this fragment's.
            getActivity().startActivityForResult(intent, 26);
        }
    }

    /** Opens the system's document picker (request 23). */
    @Override
    public void showEmptyState() {
        if (getActivity() != null) {
            // Any openable file type, several at once.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            getActivity().startActivityForResult(intent, 23);
        }
    }

    /** Starts the voice recorder of the screen. */
    @Override
    public void hideProgress() {
        FragmentHost host = getAttachmentPicker();
        // The host may have no recorder fragment at the moment, in which case nothing starts.
        if (host != null && host.getFragment() != null) {
            host.getFragment().showRecordingUi();
        }
    }

    @Override
    public String getInputText() {
        MessageMultiAutoCompleteTextView editor = getMessageInput();
        // An empty string when there is no view, never null.
        return editor == null ? "" : editor.getText().toString();
    }

    @Override
    public void hideKeyboard() {
        hideKeyboard(getMessageInput());
    }

    @Override
    public void showKeyboard() {
        MessageMultiAutoCompleteTextView editor = getMessageInput();
        if (editor != null && getContext() != null) {
            // Focus comes first, because the input method shows only for the focused view.
            editor.requestFocus();
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editor, 0);
        }
    }

    /** Asks for the permissions (request 305 re-runs the waiting picker). */
    @Override
    public void onPermissionsResult(int requestCode, String[] permissions) {
        if (getActivity() != null) {
            // Asked through the activity, so the answer arrives at the activity with the same
            // request code.
            getActivity().requestPermissions(permissions, requestCode);
        }
    }

    /** The permission was refused for good: the app's settings page opens (request 29-31). */
    @Override
    public void setMaxLength(int requestCode) {
        if (getActivity() != null) {
            // The system settings page for this app's own package, reported back under the
            // caller's code.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    android.net.Uri.fromParts("package", getActivity().getPackageName(), null));
            getActivity().startActivityForResult(intent, requestCode);
        }
    }

    /** No attachments: the list hides. */
    @Override
    public void refreshAttachments() {
        if (attachmentsList != null) {
            attachmentsList.setVisibility(View.GONE);
        }
    }

    /** Attachments: the list shows its last one. */
    @Override
    public void scrollToBottom() {
        if (attachmentsList != null) {
            attachmentsList.setVisibility(View.VISIBLE);
            RecyclerView.Adapter<?> adapter = attachmentsList.getAdapter();
            if (adapter != null && adapter.getItemCount() > 0) {
                // The last item is at count - 1; an empty adapter is not scrolled.
                attachmentsList.scrollToPosition(adapter.getItemCount() - 1);
            }
        }
    }

    @Override
    public void runOnUi(Function0<Unit> action) {
        // Always posted, even from the main thread, so the action runs after the current work
        // finishes.
        new Handler(Looper.getMainLooper()).post(new ActionRunnable(action));
    }

    /** Puts the draft's text into the editor. */
    @Override
    public void setHint(String text) {
        MessageMultiAutoCompleteTextView editor = getMessageInput();
        if (editor != null) {
            // Detached while writing, so a loaded draft is not sent back to the composer through
            // onMessageChanged.
            editor.removeTextChangedListener(textWatcher);
            editor.setText(text);
            editor.setSelection(editor.length());
            editor.addTextChangedListener(textWatcher);
        }
    }

    @Override
    public void setInputText(String text) {
        // Goes through setHint, so text set this way does not reach the watcher either.
        setHint(text);
    }

    @Override
    public void showAttachmentError() {
        showToast(getString("error_loading_file"), 0);
    }

    @Override
    public void showProgress() {
    }

    /** No deadline: its chip hides. */
    @Override
    public void showRetry() {
        if (alarmView != null) {
            alarmView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAlarmDate(String formattedDate) {
        if (alarmView != null) {
            alarmView.setText(formattedDate);
            alarmView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public FragmentHost getAttachmentPicker() {
        return getActivity() instanceof FragmentHost ? (FragmentHost) getActivity() : null;
    }

    @Override
    public void focusInput() {
        MessageMultiAutoCompleteTextView editor = getMessageInput();
        // Null or true allow focus; only an explicit false from disableInput blocks it.
        if (editor != null && !Boolean.FALSE.equals(focusEnabled)) {
            editor.requestFocus();
        }
    }

    @Override
    public void resetInput() {
        // Clears the editor without the composer hearing of the change.
        setHint("");
    }

    @Override
    public void onTicketsReset() {
        MessageMultiAutoCompleteTextView editor = getMessageInput();
        if (editor != null) {
            editor.clearFocus();
        }
    }

    public QueryToken currentQuery() {
        // Null before mentions are bound or on screens that are not a MentionHost.
        return mentionController == null ? null : mentionController.currentQuery;
    }
}
