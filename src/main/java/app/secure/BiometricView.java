/*
 * Contract both secure presenters implement: authentication requests, critical-failure state,
 * retry count, dialog, history, sync time, cache clearing and avatar loading.
 */
package app.secure;

import app.ui.contract.ScreenHost;

import de.hdodenhof.circleimageview.CircleImageView;

public interface BiometricView extends ScreenHost {
    void setCriticalFailure(boolean disabled);
    void requestAuthentication();
    void setRetryCount(int retries);
    void showDialog();
    void showHistory();
    void setLastSync(long lastSync);
    void clearCache();
    void loadAvatar(CircleImageView imgView);
}
