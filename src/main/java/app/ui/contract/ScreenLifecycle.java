package app.ui.contract;

/**
 * Lifecycle of a fragment's controller (app.ui.BaseController is the base implementation).
 */
public interface ScreenLifecycle {
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
