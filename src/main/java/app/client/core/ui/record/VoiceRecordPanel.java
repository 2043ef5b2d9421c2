package app.client.core.ui.record;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * The voice-record panel of the contacts screen's new-ticket form. Its Listener holds the members
 * that the contacts screen implements for the panel: send button state, keyboard and permission
 * changes, the composer's intents and the mention list.
 */
public interface VoiceRecordPanel {

    interface Listener {
        void enableSendButton();

        void disableSendButton();

        void setSendIcon(Drawable icon);

        /** The draft was cleared: the send button goes back to its disabled look. */
        default void hideSendEnabledState() {
            disableSendButton();
        }

        void hideTicketOverlay();

        void scrollToTop();

        void clearMentions();

        void showNoPublicKeyDialog();

        void showAttachmentsDialog();

        void onMessageFragmentPaused();

        void handleFragmentIntent(Intent intent);

        void forwardFragmentIntent(Intent intent);

        boolean isTicketReadOnly();

        String getMessageText();

        String getInputValue();

        boolean isFragmentInputEmpty();

        boolean isKeyboardAutoShow();

        void onKeyboardShown();

        void onKeyboardHidden();

        void markPermissionsGranted();

        void onPermissionsRevoked();

        void onTicketDismissed();

        void onTabSelected(int position);

        /** The callback of a bottom sheet shown over the panel; none is shown by default. */
        default Object getDismissCallback() {
            return null;
        }
    }
}
