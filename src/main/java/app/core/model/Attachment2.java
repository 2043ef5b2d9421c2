/*
 * Parcelable contract for a message attachment that exposes identity, file metadata, dimensions
 * and size, preview, video and secret flags, and links between a preview and its full-size origin.
 */
package app.core.model;

import android.os.Parcelable;

public interface Attachment2 extends Parcelable {
    long getId();

    String getMime();

    String getName();

    /**
     * Boxed, so an attachment may report no preview id as null.
     */
    Long getPreviewId();

    String getSource();

    int getHeight();

    int getWidth();

    long getSize();

    boolean isPreview();

    boolean isVideo();

    boolean isSecret();

    String getDeviceFileUri();

    void setLoading(boolean loading);

    void setProgress(int progress);

    Attachment2 getFullSizeOrigin();

    Attachment2 getPreview();

    String getUserName();

    long getViewedId();

    long getTicketId();

    long getTimestamp();

    boolean getHasPreview();

    boolean isContentLoadableFromServer();
}
