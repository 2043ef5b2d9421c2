/*
 * Contract for checking a permission's state and recording the result of a request.
 */
package app.permission;

import org.jetbrains.annotations.NotNull;

public interface PermissionRequester {
  @NotNull
  PermissionState checkPermissionState(@NotNull String permission);

  void onRequestPermissionsResult(@NotNull String[] permissions, @NotNull int[] grantResults);
}
