package app.registration.ui;

public interface ChatInfoListener extends KeyboardInfoProvider {
    /**
     * Called when the chat's information has changed and should be shown again.
     */
    void onChatUpdated();

    /** The sign-up screen rebinds its fields, which hides the keyboard. */
    @Override
    default void hideKeyboard() {
        onChatUpdated();
    }
}
