package app.chat.ticket;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.contract.ViewHost;

/**
 * The ticket settings screen as its presenter drives it and TicketSettingsView implements it:
 * members list, status and deadline buttons, defer menu, leave/delete, and the screen's dialogs.
 */
public interface TicketSettingsScreen extends ViewHost {
    /** Opens the member picker (ContactsView type 4) for the ticket. */
    void loadStep(long ticketId);

    /** Opens the ticket's attachments (ListAttachView). */
    void selectStep(long ticketId);

    /** Leaves for the ticket list once the ticket is gone. */
    void setStepId(long ticketId);

    void showCloseButton();

    void hideNextButton();

    void showStepName(String formattedDeadline);

    /** Asks to confirm a defer step (index 0..4 days after the first, or 111 until the next message). */
    void showStepNumber(String title, int index);

    void setAdapter3(RecyclerView.Adapter<?> adapter);

    void setTitleText(String text);

    void showTitle(String title);

    void restartTutorial();

    void showHint(String textKey);

    void finishTutorial();

    void setButtonText(String text);

    void disableNavigation();

    void showDefaultMenu();

    void clearSteps();

    void showNextStep();

    void enableNavigation();

    void showSkipButton();

    void animateIn();

    void animateOut();

    void lockPager();

    void hideIndicators();

    void showIndicators();

    void setStepNumber(String text);

    Activity getActivity();

    void runOnUiThread(Runnable action);

    void setResult(int resultCode, Intent data);

    /** The defer menu of an open ticket. */
    default void hideCloseButton() {
        showDefaultMenu();
    }
}
