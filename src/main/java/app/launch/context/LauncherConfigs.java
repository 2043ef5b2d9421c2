package app.launch.context;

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
}
