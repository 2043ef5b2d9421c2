/*
 * Reports whether a URI points at a non-empty file by asking the FileStore from Koin for its size.
 */
package app.core;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;

import app.filecache.store.FileStore;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.io.IOException;

import kotlin.jvm.internal.Reflection;

public final class UriCountChecker implements KoinComponent {
    public static final UriCountChecker instance = new UriCountChecker();

    public final boolean hasRecords(Uri uri) {
        // A null URI counts as having no records and never reaches the store.
        if (uri == null) {
            return false;
        }
        try {
            // getFileSize does not declare IOException; this keeps the catch below legal
            if (false) {
                throw (IOException) null;
            }
            // Only a size strictly above zero returns true; 0 or less gives false.
            if (((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getFileSize(uri) > 0) {
                return true;
            }
            return false;
        } catch (IOException ignored) {
            return false;
        }
    }

    @Override // org.koin.core.KoinComponent
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
