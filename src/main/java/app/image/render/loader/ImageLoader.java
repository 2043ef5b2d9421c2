/*
 * Contract shared by FrescoImageLoader and ResourceImageLoader: canLoad tells whether a loader
 * suits the view and content, loadContent draws the content, and showPlaceholder fills the view
 * beforehand.
 */
package app.image.render.loader;

import android.widget.ImageView;
import android.widget.ProgressBar;

import app.core.model.Attachment2;
import app.image.load.ImageContent;

public interface ImageLoader {
  void showPlaceholder(Attachment2 image, ImageView imageView, int size, int radius);

  void loadContent(Attachment2 image, ImageContent content, ImageView imageView, ProgressBar progress, int width, int height, LoadCallback callback);

  boolean canLoad(Attachment2 image, ImageContent content, ImageView imageView);
}
