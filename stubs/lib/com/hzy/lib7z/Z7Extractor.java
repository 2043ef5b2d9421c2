package com.hzy.lib7z;

import android.content.res.AssetManager;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for lib7z's extractor (a native library that no registry serves): unpacks a 7z archive
 * from the app's assets into a folder, through Apache Commons Compress. Only the members the app
 * calls are here.
 */
public final class Z7Extractor {
    /** The result of the last extraction: 0 when it went through, -1 when it failed. */
    public static int lastResult;

    private Z7Extractor() {
    }

    /**
     * Extracts the asset archive fileName into outPath. The callback is not used (the app passes
     * null); inBufSize is the size of the copy buffer, at most 1 MiB here.
     */
    public static int nExtractAsset(AssetManager assets, String fileName, String outPath, Object callback, long inBufSize) {
        File archive = null;
        try {
            archive = File.createTempFile("asset", ".7z");
            byte[] buffer = new byte[(int) Math.max(8192, Math.min(inBufSize, 1 << 20))];
            try (InputStream in = assets.open(fileName); OutputStream out = new FileOutputStream(archive)) {
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            File root = new File(outPath).getCanonicalFile();
            try (SevenZFile sevenZ = new SevenZFile(archive)) {
                for (SevenZArchiveEntry entry; (entry = sevenZ.getNextEntry()) != null; ) {
                    File target = new File(root, entry.getName()).getCanonicalFile();
                    if (!target.toPath().startsWith(root.toPath())) throw new IOException("entry outside the folder: " + entry.getName());
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        for (int n; (n = sevenZ.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                }
            }
            lastResult = 0;
        } catch (IOException e) {
            e.printStackTrace();
            lastResult = -1;
        } finally {
            if (archive != null) archive.delete();
        }
        return lastResult;
    }
}
