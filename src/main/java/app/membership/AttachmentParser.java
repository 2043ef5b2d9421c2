/*
 * Turns server JSON describing a file into an Attachment record, and separately builds the preview
 * attachment nested under a file's "preview" key. parsePreviewAttachment runs parseAttachment on
 * that nested object and then adjusts the result: it clears the preview link, borrows the parent's
 * duration when its own is missing, and may switch the name's extension to jpg. Both methods copy
 * the caller's ticket, message and owner ids into the record unchanged, and use createDate only as
 * a fallback.
 */
package app.membership;

import android.webkit.MimeTypeMap;

import app.di.KoinHolder;

import org.talnefen.messenger.database.database.Attachment;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

/**
 * Parses attachment data from JSON.
 */
public final class AttachmentParser {

    /**
     * Missing keys fall back to defaults: ids and size 0, path and name "", width and height 0,
     * md5 "", and duration -1. previewId is null when there is no "preview" object, and 0 when
     * that object has no "attachment_id".
     */
    public static final Attachment parseAttachment(JSONObject jFile, long ticketId, long messageId, long ownerId, long createDate) {
        Intrinsics.checkNotNullParameter(jFile, "jFile");
        long attachmentId = jFile.optLong("attachment_id");
        String path = jFile.optString("path");
        String name = jFile.optString("name");
        long size = jFile.optLong("size");
        JSONObject jMeta = jFile.optJSONObject("property");
        // -1 marks an absent add_date, so createDate is used instead; an add_date sent explicitly
        // as -1 is treated the same way.
        long addDate = jFile.optLong("add_date", -1L);
        long date = addDate == -1L ? createDate : addDate;

        // The type stays application/octet-stream whenever there is no "property" object, because
        // detection from the name runs only inside it.
        String mimeType = "application/octet-stream";
        if (jMeta != null) {
            if (jMeta.has("mimetype")) {
                mimeType = jMeta.optString("mimetype");
                Intrinsics.checkNotNullExpressionValue(mimeType, "{\n                jMeta.optString(\"mimetype\")\n            }");
            } else {
                try {
                    String ext = name;
                    Intrinsics.checkNotNullExpressionValue(ext, "name");
                    // The extension is the text after the last '.', e.g. "report.pdf" gives "pdf",
                    // and a name with no '.' gives an empty extension; a null lookup result falls
                    // back to the default.
                    mimeType = ext = MimeTypeMap.getSingleton().getMimeTypeFromExtension(kotlin.text.StringsKt.substringAfterLast(ext, '.', ""));
                    if (ext == null) {
                        mimeType = "application/octet-stream";
                    }
                } catch (Exception ext) {
                    mimeType = "application/octet-stream";
                }
            }
            // A top-level size of 0 is replaced by the metadata size when one is present, e.g.
            // size 0 and property.size 2048 give 2048.
            if (size == 0L && jMeta.has("size")) {
                size = jMeta.optLong("size");
            }
        }

        int width = jMeta == null ? 0 : jMeta.optInt("width", 0);
        int height = jMeta == null ? 0 : jMeta.optInt("height", 0);
        String md5 = jMeta == null ? "" : jMeta.optString("md5", "");
        long duration = jMeta == null ? -1L : jMeta.optLong("duration", -1L);

        JSONObject jPreview = jFile.optJSONObject("preview");
        Long previewId = jPreview == null ? null : Long.valueOf(jPreview.optLong("attachment_id"));
        return new Attachment(attachmentId, mimeType, path, null, name, size, width, height, duration, messageId, ticketId, ownerId, date, previewId, md5);
    }

    /**
     * Returns null when jFullAttachment has no "preview" object.
     */
    public static final Attachment parsePreviewAttachment(JSONObject jFullAttachment, long ticketId, long messageId, long ownerId, long createDate) {
        Intrinsics.checkNotNullParameter(jFullAttachment, "jFullAttachment");
        JSONObject jPreview = jFullAttachment.optJSONObject("preview");
        Attachment preview = jPreview == null ? null : AttachmentParser.parseAttachment(jPreview, ticketId, messageId, ownerId, createDate);
        if (preview == null) {
            return null;
        }
        // The preview's own link is forced to 0, whatever the nested JSON held.
        preview.setPreviewId(0L);

        // The parent's "property.duration" is copied only when the preview has none (-1); a
        // missing parent "property" counts as empty and leaves -1.
        if (preview.getDuration() == -1L) {
            JSONObject jOriginalMeta = jFullAttachment.optJSONObject("property");
            if (jOriginalMeta == null) {
                jOriginalMeta = new JSONObject();
            }
            if (jOriginalMeta.has("duration")) {
                preview.setDuration(jOriginalMeta.optLong("duration"));
            }
        }

        String previewName = preview.getName();
        Intrinsics.checkNotNullExpressionValue(previewName, "preview.name");
        if (KoinHolder.needsJpegThumbnail(previewName)) {
            String previewName1 = preview.getName();
            Intrinsics.checkNotNullExpressionValue(previewName1, "preview.name");
            // Replaces the text after the last '.', e.g. "clip.mp4" becomes "clip.jpg"; a name
            // with no '.' comes back unchanged because it is also the fallback value.
            preview.setName(kotlin.text.StringsKt.replaceAfterLast(previewName1, ".", "jpg", previewName1));
        }

        return preview;
    }
}
