package app.attachment.selection;

import app.di.KoinHolder;
import org.koin.java.KoinJavaComponent;

import java.util.LinkedHashMap;
import java.util.Map;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

/**
 * Кэширует строки, получаемые по id загружаемого вложения, чтобы не запрашивать их повторно.
 *
 * Значение сравнивается с URI файла на устройстве при поиске загружаемого вложения.
 */
public final class FileNameCache implements KoinComponent {

    /**
     * One static map shared by every caller. Entries stay until the process ends.
     */
    public static final FileNameCache instance = new FileNameCache();
    public static final Map<Long, String> nameCache = new LinkedHashMap<>();

    public final String getFileName(long uploadingId) {
        Map<Long, String> cache = nameCache;
        if(!cache.containsKey(uploadingId)) {
            String fileName = KoinHolder.getSharedPreferenceService(this).getFileRotate(uploadingId);
            // Null results are not stored, so a missing value is fetched again on each call.
            if(fileName != null) {
                cache.put(uploadingId, fileName);
            }
        }

        return cache.get(uploadingId);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
