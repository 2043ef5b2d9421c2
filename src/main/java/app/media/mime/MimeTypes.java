/*
 * A constant list of top-level MIME type patterns, each matching any subtype.
 */
package app.media.mime;

/** Wildcard MIME type patterns. */
public interface MimeTypes {

    String[] wildcardMimeTypes = new String[]{
            "application/*",
            "audio/*",
            "example/*",
            "font/*",
            "model/*",
            "text/*"
    };

}
