/*
 * Marker interface over an Attachment2 type. It declares no methods.
 */
package app.media.upload;

import app.core.model.Attachment2;

public interface MediaItemLoader<T extends Attachment2> {
}
