/*
 * Data side of the attachment preview: supplies the file list, resolves each file's Uri and MIME
 * type, reports saving and local state, and starts downloads or accepts picked files.
 */
package app.gallery.tasks;

import android.net.Uri;

import java.util.List;

import app.core.model.Attachment2;
import app.ui.contract.ResourceProvider;

public interface AttachmentPreviewModel extends ResourceProvider {
  void onCreate();

  List<Attachment2> getFiles();

  Uri getUri(Attachment2 file);

  String getMimeType(Uri uri);

  boolean isSaving(Attachment2 file);

  boolean isLocal(Uri uri);

  void downloadFile(Attachment2 file, Uri uri);

  void onAttachmentLoaded(Attachment2 file, Uri uri);
}
