/*
 * Called by Listener from the fourth failure of an attachment's URI load onward.
 */
package app.image.render.loader;

import app.core.model.Attachment2;

public interface LoadCallback {
  void onLoaded(Attachment2 image);
}
