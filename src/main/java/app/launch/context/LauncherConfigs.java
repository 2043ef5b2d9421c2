package app.launch.context;

import android.app.Activity;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import picker.media.lib.config.FilePickerConfig;

/**
 * Простой container
 * для хранения ссылки на источник контекста
 * и конфигурации выбора файла
 */
public final class LauncherConfigs {
    public final ResolverProvider launcher;
    public final FilePickerConfig configs;

    public LauncherConfigs(ResolverProvider launcher, FilePickerConfig configs) {
        // Both arguments are checked first, so a null launcher or null configs makes construction
        // throw before any field is set.
        Intrinsics.checkNotNullParameter(launcher, "launcher");
        Intrinsics.checkNotNullParameter(configs, "configs");
        this.launcher = launcher;
        this.configs = configs;
    }

    /**
     * Opens the system's document picker from the launcher (an activity) for the configuration's
     * mime types (any when it names none), several files unless it allows only one; the launcher
     * gets the result as request 22 (FilePickerActivity.REQUEST_DOCUMENT_LEGACY).
     */
    public void requestFilePick() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        if (configs.allowedMimeTypes != null && configs.allowedMimeTypes.length > 0) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, configs.allowedMimeTypes);
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, configs.maxSelection != 1);
        ((Activity) launcher).startActivityForResult(intent, 22);
    }
}
