/*
 * Reports whether a runtime permission is granted, blocked or can still be asked for, using the
 * Koin context provider and a per-permission first-request flag kept in app settings.
 * onRequestPermissionsResult clears that flag, so a check after a request can tell a blocked
 * permission apart from one never asked.
 */
package app.permission;

import android.app.Activity;
import org.koin.java.KoinJavaComponent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import app.di.KoinHolder;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionChecker implements PermissionRequester, KoinComponent {

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @NotNull
    @Override
    public PermissionState checkPermissionState(@NotNull String permissionName) {
        Intrinsics.checkNotNullParameter(permissionName, "permissionName");
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 23) {
            // Below API 23 permissions are granted at install time, so no check is made.
            return PermissionState.GRANT;
        }
        Context context = KoinHolder.getContextProvider(this).getContext();
        // Any result other than 0 from checkSelfPermission counts as not granted.
        boolean granted = !(sdkInt >= 23 && context.checkSelfPermission(permissionName) != 0);
        if (granted) {
            return PermissionState.GRANT;
        }
        Context hostContext = KoinHolder.getContextProvider(this).getContext();
        // If the provided context is not an Activity, the rationale cannot be checked and the
        // result is DENY.
        Activity activity = hostContext instanceof Activity ? (Activity) hostContext : null;
        // no rationale to show and not recorded as denied: the user blocked the request
        if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName)
                && !KoinHolder.getAppSettings(this).isFirstPermissionRequest(permissionName)) {
            // Example: never asked gives no rationale but a first request, so DENY; denied once
            // gives a rationale, so DENY; blocked after asking gives no rationale and no first
            // request, so DENY_ALL_TIME.
            return PermissionState.DENY_ALL_TIME;
        }
        return PermissionState.DENY;
    }

    @Override
    public void onRequestPermissionsResult(@NotNull String[] permissions, @NotNull int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResult");
        String[] permissionNames = permissions;
        int index = 0;
        int count = permissionNames.length;

        // Each requested permission is marked as asked whether or not it was granted; grantResults
        // is not read.
        while (index < count) {
            String element = permissionNames[index];
            ++index;
            KoinHolder.getAppSettings(this).setFirstPermissionRequest(element, false);
        }
    }
}
