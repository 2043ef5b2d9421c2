/*
 * Shows an Attachment in an ImageView, whether the image content comes from the cache or arrives
 * later. load binds the view to the image's cache key and records the request in pendingLoads. It
 * shows a progress bar or placeholder and can force the view's size. It then queries the cache
 * and, on a hit of matching size, posts startLoad. Content that arrives later is delivered through
 * EventBus to onImageResourceReady, which looks up the pending request by id and also calls
 * startLoad. Before rendering, startLoad checks that the view is still bound to that image, so a
 * view reused for another image never shows stale content.
 */
package app.image.load

import org.talnefen.messenger.R
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import app.async.UiThreads
import app.cache.ImageCache
import app.cache.MemoryImageCache
import app.cache.NetworkImageCache
import app.cache.StorageImageCache
import app.di.KoinHolder
import app.core.model.Attachment2 as Attachment
import app.image.load.result.OnImageResourceReady
import app.image.render.loader.FrescoImageLoader
import app.image.render.loader.ImageLoader as GenericLoader
import app.image.render.loader.ResourceImageLoader
import app.image.render.registry.DefaultRenderingRegistrator
import app.image.render.registry.RenderingRegistrator
import app.theme.api.ThemeResolver
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.core.KoinComponent
import java.util.Arrays

/**
 * Загрузчик изображений. Умеет загружать изображение, независимо от того есть ли оно на сервере или на устройстве
 *
 * Параметр [imageSize] - Округленное значение ширины в px
 * Параметр [forceSize] - Устанавливает для ImageView размеры, переданные в [load]
 */
class ImageLoader(private val imageSize: Int, private val forceSize: Boolean = true,
                  progressive  : Boolean = false) {

    /**
     * Nested caches: a network cache over a storage cache over the shared in-memory instance. load
     * reads from it, startLoad stores every content it renders, and clearAll empties it.
     */
    @JvmField val cache: ImageCache = NetworkImageCache(StorageImageCache(MemoryImageCache.instance))

    /**
     * The constructor with Kotlin's default-argument mask, in the form the Java callers use: bit 2
     * keeps forceSize at its default (true), bit 4 progressive at its default (false).
     */
    constructor(imageSize: Int, forceSize: Boolean, progressive: Boolean, defaults: Int) :
            this(imageSize, if (defaults and 2 != 0) true else forceSize, if (defaults and 4 != 0) false else progressive)

    /**
     * Shared singleton passed to both loaders; clearAll hands it every view key tracked here.
     */
    private val canceller: RenderingRegistrator = DefaultRenderingRegistrator.INSTANCE

    /**
     * Order matters: startLoad picks the first loader whose canLoad accepts, so the Fresco loader
     * is asked before the resource loader, and loaders[0] also draws the placeholder when no
     * progress bar is given.
     */
    private val loaders: List<GenericLoader> = listOf<GenericLoader>(
            FrescoImageLoader(canceller, imageSize, placeholderColor, forceSize, progressive),
            ResourceImageLoader(canceller, imageSize, placeholderColor))

    /**
     * Map для идентификации каждой ImageView по установленным Attachment
     *
     * Нужно для того чтобы выяснить загружается ли изображение в ImageView или нет
     */
    private val imageViewImageMap = HashMap<Int, String>()

    /**
     * Keyed by cache key, so a later load of the same image on another view replaces the entry,
     * and onImageResourceReady then renders into that most recent view only.
     */
    private val pendingLoads: MutableMap<String, ImageLoadingViews> = LinkedHashMap()

    /**
     * The isRegistered check keeps the same instance from being registered with the default
     * EventBus twice.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this@ImageLoader)) {
            EventBus.getDefault().register(this@ImageLoader)
        }
    }

    /**
     * Unregisters from the event bus and clears pending loads and the cache.
     */
    fun clearAll() {
        EventBus.getDefault().unregister(this@ImageLoader)
        val allValues = Arrays.toString(pendingLoads.values.toTypedArray())

        "CLEAR : " + allValues

        // Must run before the maps are cleared, since the view keys come from imageViewImageMap.
        canceller.unregisterAll(imageViewImageMap.keys)

        pendingLoads.clear()
        imageViewImageMap.clear()
        cache.clear()
    }

    /**
     * With forceSize and positive sizes, imageView.layoutParams must already be set. For example,
     * load(a, v, null, 200, 150) draws the placeholder, sets the layout to 200x150 and then
     * queries the cache.
     */
    fun load(image: Attachment, imageView: ImageView, progressBar: ProgressBar?, width: Int, height: Int) {
        val imageId = KoinHolder.cacheKey(image)
        // Binding by the view's hashCode: loading another image into the same view overwrites this
        // entry, so checks for the earlier image then fail.
        imageViewImageMap[imageView.hashCode()] = imageId
        pendingLoads[imageId] = ImageLoadingViews(image, imageView, progressBar, width,
                height)

        imageView.hashCode()

        if (progressBar != null) {
            progressBar.visibility = View.VISIBLE
        } else {
            loaders[0].showPlaceholder(image, imageView, width, height)
        }

        // A zero or negative width or height leaves the layout's own size untouched.
        if (forceSize && width > 0 && height > 0) {
            val params = imageView.layoutParams
            params.width = width
            params.height = height
            imageView.layoutParams = params
        }

        // The cache lookup runs in the block given to UiThreads.submitWeak, and startLoad is
        // posted back through postIfAlive. The binding is checked again here because the view may
        // have been given another image in the meantime.
        UiThreads.submitWeak(this) {
            val content = cache.get(image)

            // On a miss, a changed binding or a size mismatch, nothing starts here; the view is
            // rendered only if onImageResourceReady later delivers content for its pending entry.
            if (content != null && imageViewImageMap.containsKey(imageView.hashCode()) && imageViewImageMap[imageView.hashCode()] == KoinHolder.cacheKey(image)) {
                if (content.matchesSize(image)) {
                    UiThreads.postIfAlive(it) { startLoad(image, content, imageView, progressBar, width, height) }
                }
            }
        }
    }

    /**
     * Renders only when the view's current binding equals this image's key; otherwise the content
     * is dropped without being cached.
     */
    fun startLoad(image: Attachment, content: ImageContent, imageView: ImageView, progressBar: ProgressBar?, width: Int, height: Int) {
        // Receives the chosen loader, which may be null. In that case the content is still cached
        // but nothing is drawn and no callback is made.
        val loadWith: Function1<GenericLoader?, Unit> = {
            "Use " + it + " for content for " + image
            cache.put(image, content)

            val callback = ImageLoadCallback(this@ImageLoader, imageView, progressBar, width, height)
            it?.loadContent(image, content, imageView, progressBar, width, height, callback)
        }

        val key = imageView.hashCode()

        KoinHolder.cacheKey(image)
        if (imageViewImageMap.containsKey(key)) {
            if (imageViewImageMap[key] == KoinHolder.cacheKey(image)) {

                // First accepting loader wins; later loaders are not asked.
                loadWith(loaders.firstOrNull()
                        { input -> input.canLoad(image, content, imageView) })
            } else {


                KoinHolder.cacheKey(image)
            }
        }
    }

    /** Whether the view with this key (KoinHolder.viewKey) is bound to this image: its last load was this image's. */
    fun canLoad(image: Attachment, viewKey: Int): Boolean = imageViewImageMap[viewKey] == KoinHolder.cacheKey(image)

    protected fun finalize() {
        clearAll()
    }

    /**
     * Delivered on the main thread. imageUniqueId must equal the cache key used in load, and ids
     * without a pending entry are ignored. The entry is not removed, so a repeated event renders
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImageResourceReady(ready: OnImageResourceReady) {
        "onMessage: " + ready
        val content = ready.content
        val imageId = ready.imageUniqueId

        val view = pendingLoads[imageId] ?: return
        startLoad(view.image, content, view.imageView, view.progressBar, view.width, view.height)
    }

    /**
     * placeholderColor is resolved once, when the companion is first used, so ThemeResolver must
     * already be available in Koin by then.
     */
    companion object : KoinComponent {

        /**
         * Значение атрибута темы для заглушки
         */
        private val placeholderColor: Int = getKoin().get<ThemeResolver>().getDrawableResId(R.attr.imagePlaceholder)
    }

    /**
     * Holds one pending request. equals and hashCode cover all five fields, with a null
     * progressBar counting as hash 0.
     */
    class ImageLoadingViews constructor(val image: Attachment, val imageView: ImageView, val progressBar: ProgressBar?, val width: Int, val height: Int) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ImageLoadingViews) return false

            if (image != other.image) return false
            if (imageView != other.imageView) return false
            if (progressBar != other.progressBar) return false
            if (width != other.width) return false
            if (height != other.height) return false

            return true
        }

        override fun hashCode(): Int {
            var result = image.hashCode()
            result = 31 * result + imageView.hashCode()
            result = 31 * result + (progressBar?.hashCode() ?: 0)
            result = 31 * result + width
            result = 31 * result + height
            return result
        }

        override fun toString(): String {
            return "ImageLoadingViews(image=$image, imageView=$imageView, progressBar=$progressBar, width=$width, height=$height)"
        }
    }
}
