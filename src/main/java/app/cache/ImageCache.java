/*
 * Defines how image content is stored, looked up and dropped, keyed by an attachment.
 */
package app.cache;

import app.core.model.Attachment2;
import app.image.load.ImageContent;

public interface ImageCache {

    void remove(Attachment2 image);

    void put(Attachment2 image, ImageContent content);

    ImageContent get(Attachment2 image);

    void clear();
}
