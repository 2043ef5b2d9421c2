/*
 * View contract for the audio tab; it adds nothing to ActivityBridge.
 */
package app.attachments.audio;

import app.ui.contract.ActivityBridge;

public interface AudioFragmentView extends ActivityBridge {
}
