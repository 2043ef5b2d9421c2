package com.leocardz.link.preview.library;

/**
 * Stand-in for Android-Link-Preview's callback (com.leocardz.link.preview.library, not served by a
 * registry): told on the main thread before a preview is fetched and when its content is there.
 */
public interface LinkPreviewCallback {
    void onPre();

    /** isNull: nothing could be read from the page (sourceContent then holds only the urls). */
    void onPos(SourceContent sourceContent, boolean isNull);
}
