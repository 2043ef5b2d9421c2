package app.ui.contract;

import android.app.Activity;

/**
 * A fragment as its controller sees it (app.ui.BaseFragment is the base implementation).
 */
public interface ActivityBridge {
    Activity getActivity();

    String getString(String key);

    void showToast(String message, int length);

    void showDialog(String title, String message, int length);

    default String getLocalizedString(String key) {
        return getString(key);
    }
}
