package app.ui.contract;

import android.app.Activity;

/**
 * A fragment screen as its presenter sees it: the activity it sits in, localized strings and toasts.
 */
public interface ActivityBridge {

    Activity getActivity();

    String getString(String key);

    void showToast(String message, int length);

    void showDialog(String title, String message, int length);

    String getLocalizedString(String key);
}
