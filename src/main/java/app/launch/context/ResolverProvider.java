package app.launch.context;

import android.content.ContentResolver;

/**
 * Простой интерфейс для получения ContentResolver.
 */
public interface ResolverProvider {
    /**
     * Implemented by whatever can supply a ContentResolver; LauncherConfigs keeps one in its
     * launcher field.
     */
    public ContentResolver getContentResolver();
}
