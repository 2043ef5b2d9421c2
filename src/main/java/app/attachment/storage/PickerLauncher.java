/*
 * Opens the picker that startPicker requests, given a request code, a MIME filter and a suggested
 * file name.
 */
package app.attachment.storage;

import app.ui.contract.intent.IntentLauncher;

public interface PickerLauncher extends IntentLauncher {

    void launchPicker(int requestCode, String mimeType, String fileName);

    String getPickerTitle();
}
