package app.ui.contract;

/**
 * A presenter as its screen sees it: the screen's lifecycle and the provider of its resources
 * (app.ui.BaseView is the base implementation).
 */
public interface ScreenHost {
    ResourceProvider getResourceProvider();

    void refreshScreen();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
