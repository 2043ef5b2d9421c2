package app.gallery;

import app.display.FileSizeUtil;

/**
 * The gallery's view of the app-wide download state (the original merged it into its application
 * companion): whether a file is being downloaded now (FileSizeUtil's isDownloading, the
 * download chain's lock on it, as ZoomableImageViewHolder asks it), so it is not started twice.
 */
public final class App2 {
    public static final Companion Companion = new Companion();

    private App2() {
    }

    public static final class Companion {
        public boolean isSpaceAvailable(long fileId) {
            return FileSizeUtil.instance.isDownloading(fileId);
        }
    }
}
