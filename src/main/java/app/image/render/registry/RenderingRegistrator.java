/*
 * Contract for recording which attachment is rendered in which view, keyed by an int view key such
 * as the one from KoinHolder.viewKey.
 */
package app.image.render.registry;

import app.core.model.Attachment2;

import java.util.Collection;

public interface RenderingRegistrator {

  void unregisterAll(Collection<Integer> imageViews);

  void unregister(Attachment2 image, int viewKey);

  void register(Attachment2 image, int viewKey);

  boolean isRegistered(Attachment2 image, int viewKey);
}
