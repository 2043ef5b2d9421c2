/*
 * Model contract for the audio tab; it only adds ResourceProvider for localized strings.
 */
package app.attachments.audio;

import app.ui.contract.ResourceProvider;

public interface AudioView extends ResourceProvider {
}
