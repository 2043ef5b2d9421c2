package picker.media.lib.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.media.model.MediaFile;
import picker.media.lib.config.FilePickerConfig;

/**
 * Stand-in for the file picker library's media store row reader (the library is not served): one
 * row of the media store's files table as the picker's MediaFile. Columns the query left out (the
 * duration unless the configuration asks for it) stay at their defaults.
 */
public final class MediaFileParser {
    private MediaFileParser() {
    }

    /**
     * The cursor's current row. The uri is the given one (a file just scanned), else the row's
     * uri in its type's table: media type 1 image, 2 audio, 3 video, 0 any other file.
     */
    public static MediaFile fromCursor(Context context, Cursor cursor, FilePickerConfig configs, Uri uri) {
        MediaFile file = new MediaFile();
        file.id = getLong(cursor, "_id");
        file.name = getString(cursor, "_display_name");
        file.path = getString(cursor, "_data");
        if (file.name == null && file.path != null) {
            file.name = file.path.substring(file.path.lastIndexOf('/') + 1);
        }
        file.shortName = file.name;
        file.size = getLong(cursor, "_size");
        file.dateAdded = getLong(cursor, "date_added");
        file.dateModified = getLong(cursor, "date_modified");
        file.width = (int) getLong(cursor, "width");
        file.height = (int) getLong(cursor, "height");
        file.mime = getString(cursor, "mime_type");
        file.bucketId = getString(cursor, "bucket_id");
        file.bucketName = getString(cursor, "bucket_display_name");
        file.mediaType = (int) getLong(cursor, "media_type");
        file.duration = getLong(cursor, "duration");
        if (uri == null) {
            Uri table;
            switch (file.mediaType) {
                case 1:
                    table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    break;
                case 2:
                    table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    break;
                case 3:
                    table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    break;
                default:
                    table = MediaStore.Files.getContentUri("external");
                    break;
            }
            uri = ContentUris.withAppendedId(table, file.id);
        }
        file.uri = uri;
        file.thumbnailUri = uri;
        return file;
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0L : cursor.getLong(index);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }
}
