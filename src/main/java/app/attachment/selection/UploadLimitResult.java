/*
 * Result of AttachmentSelector.checkLimit, which checks the count limit before the size limit.
 */
package app.attachment.selection;

public enum UploadLimitResult {
    LIMIT_OK,
    LIMIT_COUNT,
    LIMIT_SIZE
}
