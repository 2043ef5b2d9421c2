/*
 * Answers camera-permission queries and forwards permission results to a PermissionRequester
 * looked up from Koin on every call. Subclasses add saveKey and inherit both behaviours.
 */
package app.readqr.presenter;

import app.permission.PermissionRequester;
import org.koin.java.KoinJavaComponent;
import app.permission.PermissionState;
import app.security.AppResourceAccess;


import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public abstract class BasePermissionPresenter extends AppResourceAccess implements PermissionView, org.koin.core.KoinComponent {
    @Override
    public void handlePermissionResult(String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        ((PermissionRequester) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(PermissionRequester.class), null, null)).onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    public PermissionState getCameraPermissionStatus() {
        // The state is read fresh on each query and only for the camera permission, so a grant
        // made elsewhere is seen the next time this runs.
        return ((PermissionRequester) getKoin().get(Reflection.getOrCreateKotlinClass(PermissionRequester.class), null, null)).checkPermissionState("android.permission.CAMERA");
    }
}
