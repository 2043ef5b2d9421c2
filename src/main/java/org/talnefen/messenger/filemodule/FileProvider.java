package org.talnefen.messenger.filemodule;

/**
 * It's a file provider (no magic here)
 */
public class FileProvider extends androidx.core.content.FileProvider {
    /**
     * Holds 0; otherwise the class adds nothing to androidx FileProvider.
     */
    public final static int DEFAULT_FLAG = 0;

    /** The authority the manifest gives this provider; content uris of the app's files use it. */
    public static String getAuthority() {
        return "org.talnefen.messenger.fileprovider";
    }
}
