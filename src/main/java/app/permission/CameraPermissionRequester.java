/*
 * One-method contract for asking about camera access; the runnable runs if the user cancels.
 */
package app.permission;

public interface CameraPermissionRequester {
  void requestCameraPermission(Runnable onCancel);
}
