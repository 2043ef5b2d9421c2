package app.ui.contract;

/**
 * The lifecycle a fragment's controller follows; every step does nothing unless overridden.
 */
public interface ScreenLifecycle {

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
