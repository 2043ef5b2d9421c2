/*
 * Formats byte counts for display with a unit word taken from ThemeResolver strings, and asks
 * ChainStore whether an attachment's download is running or drops it. Every method resolves its
 * service from Koin at call time.
 */
package app.display;


import org.koin.java.KoinJavaComponent;

import app.chain.api.ChainStore;
import app.theme.api.ThemeResolver;

import kotlin.jvm.internal.Reflection;

public final class FileSizeUtil implements org.koin.core.KoinComponent {
    
    public static final FileSizeUtil instance = new FileSizeUtil();

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    public void cancelDownload(long attachmentId) {
        ((ChainStore) getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null)).removeChain(attachmentId);
    }

    /**
     * Divides by 1024 until the next step would give zero, truncating each time, so 1536 bytes
     * gives 1 with the kilobytes string and 5,000,000 gives 4 megabytes. Gigabytes is the largest
     * unit, so 2048 GB stays 2048 gigabytes.
     */
    public String formatSize(long bytes) {
        long kb = 1024;

        if (bytes / kb > 0) {
            if ((bytes / kb) / kb > 0) {

                if (((bytes / kb) / kb) / kb > 0) {
                    return (((bytes / kb) / kb) / kb) + " " +
                            ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                                    .getString("gigabytes");
                } else {
                    return ((bytes / kb) / kb) + " " +
                            ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                                    .getString("megabytes");
                }
            } else {
                return (bytes / kb) + " " +
                        ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                                .getString("kilobytes");
            }
        } else {
            // Counts below 1024, including zero and negative ones, are shown as plain bytes.
            return bytes + " " +
                    ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                            .getString("bytes");
        }
    }

    public boolean isDownloading(long attachmentId) {
        // A locked chain for the id counts as a download in progress.
        return ((ChainStore) getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null)).isLocked(attachmentId);
    }

    public FileSizeUtil() {
    }
}
