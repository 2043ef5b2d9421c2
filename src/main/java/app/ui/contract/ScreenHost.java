package app.ui.contract;

/**
 * A presenter: it hands its screen's lifecycle on and gives the screen's model.
 */
public interface ScreenHost {

    ResourceProvider getResourceProvider();

    default void refreshScreen() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }
}
