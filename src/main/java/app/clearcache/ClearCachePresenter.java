/*
 * Presenter for the clear-cache screen that forwards every clear and size call to its model, which
 * the constructor builds with this presenter as its callback. Because model is a non-final field,
 * each method copies it to a local and skips the call when it is null, and the size getters then
 * return 0. The model also serves as the resource provider.
 */
package app.clearcache;

import app.ui.BaseView;
import app.ui.contract.ResourceProvider;

import kotlin.jvm.internal.Intrinsics;

public final class ClearCachePresenter extends BaseView implements ClearCachePresenterApi {

    public final ClearCacheView2 view;
    /**
     * Not final; the constructor sets it, and a null value turns every operation into a no-op.
     */
    public ClearCacheModelApi model;

    public ClearCachePresenter(ClearCacheView2 mvpView) {
        super();
        Intrinsics.checkNotNullParameter(mvpView, "mvpView");
        this.view = mvpView;
        this.model = new ClearCacheModel(this);
    }

    @Override
    public void clearMediaCache() {
        // Read once into a local, so the null check and the call use the same reference.
        ClearCacheModelApi model = this.model;
        if (model != null) {
            model.clearMediaCache();
        }
    }

    @Override
    public void clearDocumentCache() {
        ClearCacheModelApi model = this.model;
        if (model != null) {
            model.clearDocumentCache();
        }
    }

    @Override
    public void clearAudioCache() {
        ClearCacheModelApi model = this.model;
        if (model != null) {
            model.clearAudioCache();
        }
    }

    @Override
    public long getDocumentCacheSize() {
        ClearCacheModelApi model = this.model;
        // Boxed so that a missing model becomes null and then 0; for example, a null model gives
        // 0, and a model reporting 4096 gives 4096.
        Long size = model == null ? null : model.getDocumentCacheSize();
        if (size == null) {
            return 0L;
        }
        return size;
    }

    @Override
    public long getMediaCacheSize() {
        ClearCacheModelApi model = this.model;
        Long size = model == null ? null : model.getMediaCacheSize();
        if (size == null) {
            return 0L;
        }
        return size;
    }

    @Override
    public long getAudioCacheSize() {
        ClearCacheModelApi model = this.model;
        Long size = model == null ? null : model.getAudioCacheSize();
        if (size == null) {
            return 0L;
        }
        return size;
    }

    @Override
    public void clearAll() {
        ClearCacheModelApi model = this.model;
        if (model != null) {
            model.clearAll();
        }

    }

    @Override
    public ResourceProvider getResourceProvider() {
        // Returns null whenever model is null.
        return this.model;
    }


}
