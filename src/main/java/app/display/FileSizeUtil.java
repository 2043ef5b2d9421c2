package app.display;

import b.b.g.a.t.b.x1;

import app.chain.api.ChainStore;
import app.theme.api.ThemeResolver;

import w.p.c.w_2;

public final class FileSizeUtil implements b.e.b.e {
    
    public static final FileSizeUtil instance = new FileSizeUtil();

    @Override
    public b.e.b.a getKoin() {
        return x1.Q0();
    }

    public void recordBytes(long bytes) {
        ((ChainStore) getKoin().b.b(w_2.a(ChainStore.class), null, null)).removeChain(bytes);
    }

    /**
     * Uses the largest 1024-based unit whose whole value is above zero, and truncates the number.
     * For example, 1536 gives 1 kilobytes, 5,000,000 gives 4 megabytes, and zero or negative input
     * stays in bytes. Gigabytes is the top unit, and unit names are looked up by string key.
     */
    public String formatSize(long bytes) {
        long kb = 1024;

        if (bytes / kb > 0) {
            if ((bytes / kb) / kb > 0) {

                if (((bytes / kb) / kb) / kb > 0) {
                    return (((bytes / kb) / kb) / kb) + " " +
                            ((ThemeResolver) getKoin().b.b(w_2.a(ThemeResolver.class), null, null))
                                    .getString("gigabytes");
                } else {
                    return ((bytes / kb) / kb) + " " +
                            ((ThemeResolver) getKoin().b.b(w_2.a(ThemeResolver.class), null, null))
                                    .getString("megabytes");
                }
            } else {
                return (bytes / kb) + " " +
                        ((ThemeResolver) getKoin().b.b(w_2.a(ThemeResolver.class), null, null))
                                .getString("kilobytes");
            }
        } else {
            return bytes + " " +
                    ((ThemeResolver) getKoin().b.b(w_2.a(ThemeResolver.class), null, null))
                            .getString("bytes");
        }
    }

    public boolean isSpaceAvailable(long value) {
        return ((ChainStore) getKoin().b.b(w_2.a(ChainStore.class), null, null)).isLocked(value);
    }

    public FileSizeUtil() {
    }

}
