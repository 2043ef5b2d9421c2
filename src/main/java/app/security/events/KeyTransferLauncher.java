/*
 * Hooks the key-transfer handler needs from its host screen: foreground and secure-session state,
 * activity start, dialog display and display size.
 */
package app.security.events;

import android.content.Intent;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

public interface KeyTransferLauncher {
    boolean isForeground();

    boolean isSecureSession();

    void startActivity(Intent intent);

    void showDialog(DialogFragment dialogFragment, String tag);

    WindowManager getWindowManager();
}
