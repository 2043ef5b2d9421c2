/*
 * Contract for profile and settings operations: the biometric flag, the history limit and
 * clearing, the last sync time, avatar display, a LogoutThread-backed loadAvatar, and
 * ResourceProvider access.
 */
package app.secure;

import app.passcode.task.LogoutThread;
import app.ui.contract.ResourceProvider;

import de.hdodenhof.circleimageview.CircleImageView;

public interface ProfileView extends ResourceProvider {
    void clearCache();
    boolean isBiometricEnabled();
    int getHistoryLimit();
    void setHistoryLimit(int limit);
    void  clearHistory();
    void setLastSync(long lastSync);
    void loadAvatar(LogoutThread.LogoutCallback callback);
    void showHistory();
    void showAvatar(CircleImageView imgView);
}
