/*
 * Presenter contract that mirrors the model: clear or size the media, document and audio caches,
 * or clear all.
 */
package app.clearcache;

import app.ui.contract.ScreenHost;

public interface ClearCachePresenterApi extends ScreenHost {

    void clearMediaCache();

    void clearDocumentCache();

    void clearAudioCache();

    long getDocumentCacheSize();

    long getMediaCacheSize();

    long getAudioCacheSize();

    void clearAll();
}
