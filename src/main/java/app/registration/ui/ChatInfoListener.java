package app.registration.ui;

public interface ChatInfoListener extends KeyboardInfoProvider {
    /**
     * Hides the keyboard of the sign-up fields.
     */
    void hideFieldKeyboards();

    /** The sign-up screen rebinds its fields, which hides the keyboard. */
    @Override
    default void hideKeyboard() {
        hideFieldKeyboards();
    }
}
