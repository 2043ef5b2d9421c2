/*
 * Contract for the screen a contacts presenter drives: progress and dialogs, titles and hints,
 * empty states, the chips input, adapter binding, and finishing with a result. The presenter
 * reaches the screen only through these methods and posts its list and adapter work through
 * runOnUiThread.
 */
package app.contacts.chips;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.fenroro.chips.ChipsInputLayout;

import org.jetbrains.annotations.NotNull;

import app.ui.contract.ViewHost;
import app.ui.contacts.ContactsAdapter;

public interface ContactsScreen extends ViewHost, app.ui.chat.Finishable {
    void setResultAndFinish(int requestCode, @Nullable Intent data);

    ChipsInputLayout getChipsInput();

    void resetList();

    void dismissDialog();

    void setScreenTitle(@NotNull String text);

    void showMessage(@NotNull String text);

    void showEmptyState(@Nullable String title, @NotNull String hint);

    void setSearchHint(@NotNull String hint);

    void showSpinner();

    void hideKeyboard2();

    void showProgress();

    void bindAdapter(@NotNull ContactsAdapter adapter);

    void hideProgress();

    void setTitle(@NotNull String title);

    /**
     * This shows nothing itself and only forwards the code to the one-argument setResultAndFinish.
     */
    default void showSnackbar(int resultCode) { setResultAndFinish(resultCode); }

    /** The new-ticket flow's result for the main screen (107, 108, 109, 113). */
    void setResultAndFinish(int resultCode);

    void runOnUiThread(Runnable action);

    /** The title line above the list. */
    void setHeaderTitle(@NotNull String text);
}
