/*
 * Model contract for the scanning presenters: camera state, permission-result forwarding and
 * saveKey.
 */
package app.readqr.presenter;

import app.permission.PermissionState;
import app.ui.contract.ResourceProvider;

public interface PermissionView extends ResourceProvider {
    PermissionState getCameraPermissionStatus();

    void handlePermissionResult(String[] strArr, int[] iArr);

    void saveKey(String str);
}
