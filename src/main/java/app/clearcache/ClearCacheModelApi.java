/*
 * Operations the clear-cache model offers: clear media, documents or audio, get the size of each,
 * or clear all three.
 */
package app.clearcache;

import app.ui.contract.ResourceProvider;

public interface ClearCacheModelApi extends ResourceProvider {


    void clearMediaCache();

    void clearDocumentCache();

    void clearAudioCache();

    long getDocumentCacheSize();

    long getMediaCacheSize();

    long getAudioCacheSize();

    void clearAll();
}
