/*
 * Declares the operations a tutorial screen offers its caller: showing, hiding, closing and
 * refreshing the tutorial, toggling the next, web portal and registration buttons, navigation and
 * progress, setting titles, numbers and the list adapter, and selecting, updating or removing
 * tutorials by id.
 */
package app.chat.ticket;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.contract.ViewHost;

public interface TutorialView extends ViewHost {
    void nextTutorial();

    void showMessage(String text, int duration);

    void setAdapter(RecyclerView.Adapter<?> adapter);

    void showNextButton();

    void setNextButton(String text);

    void setWebPortalButton();

    void setTitle(String text);

    void enableNavigation();

    void showTutorial();

    void closeTutorial();

    void setTutorials(String title);

    void setTutorialNumber(String number);

    void disableNavigation();

    void setSubtitle(String text);

    void hideNextButton();

    Activity getActivity();

    void showRegistrationButton();

    void hideTutorial();

    void refreshTutorial();

    /**
     * Has the same signature as Activity.runOnUiThread, as setResult below has that of
     * Activity.setResult, so an Activity subclass already provides both.
     */
    void runOnUiThread(Runnable action);

    void hideWebPortalButton();

    void setResult(int i, Intent requestResult);

    void selectTutorial(long id);

    void removeTutorial(long id);

    void clearTutorials();

    void setButtonText(String text);

    void updateTutorial(long id);

    void showProgress();

    void hideProgress();
}
