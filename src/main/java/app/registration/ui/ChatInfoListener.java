package app.registration.ui;

public interface ChatInfoListener {
    /**
     * Called when the chat's information has changed and should be shown again.
     */
    void onChatUpdated();
}
