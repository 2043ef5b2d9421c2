package app.media.listener;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.media.model.MediaFile;
import app.ui.SwipeBackActivity;
import picker.media.lib.config.FilePickerConfig;

/**
 * Opens the app's file picker with a configuration and hands the files picked to a listener.
 */
public final class MediaStoreUris {
    private static final int REQUEST_PICK = 1;

    private MediaStoreUris() {
    }

    /** The media store columns the picker reads for a file (duration only when asked for). */
    public static final List<String> FILE_PROJECTION = Collections.unmodifiableList(Arrays.asList(
            "_id", "_display_name", "_size", "date_added", "date_modified", "width", "height", "_data", "mime_type",
            "bucket_id", "bucket_display_name", "media_type", "duration"));

    /**
     * A file picked in the system's document picker: its name and size as the provider tells them,
     * its type from the resolver (media type 1 image, 2 audio, 3 video, 0 other); null when the
     * provider does not know the uri.
     */
    public static MediaFile createMediaFile(SwipeBackActivity activity, ContentResolver resolver, Uri uri, FilePickerConfig configs) {
        if (resolver == null || uri == null) {
            return null;
        }
        try (Cursor cursor = resolver.query(uri, new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            MediaFile file = new MediaFile();
            file.uri = uri;
            file.thumbnailUri = uri;
            file.id = uri.toString().hashCode();
            file.name = cursor.getString(0);
            file.shortName = file.name;
            file.size = cursor.isNull(1) ? 0L : cursor.getLong(1);
            file.mime = resolver.getType(uri);
            String mime = file.mime == null ? "" : file.mime;
            file.mediaType = mime.startsWith("image/") ? 1 : mime.startsWith("audio/") ? 2 : mime.startsWith("video/") ? 3 : 0;
            file.dateAdded = System.currentTimeMillis() / 1000;
            return file;
        }
    }

    /** The media store table of all files on shared storage (folder entries' uris are built on it). */
    public static android.net.Uri getContentUri() {
        return android.provider.MediaStore.Files.getContentUri("external");
    }

    /**
     * Starts the picker from a headless fragment of the activity, which receives its result. A
     * single choice lets the picker take one file, as the configuration's builder does without multiSelect.
     */
    public static void showDialog(AppCompatActivity activity, MediaSelectionListener listener, FilePickerConfig config, boolean singleChoice) {
        if (singleChoice) {
            config.multiSelect = false;
            config.maxSelection = 1;
        }
        ResultFragment fragment = new ResultFragment();
        fragment.listener = listener;
        fragment.request = new Intent().setClassName(activity, "org.talnefen.messenger.activity.filepicker.FilePickerActivity")
                .putExtra("CONFIGS", config);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "picker").commitNow();
    }

    public static final class ResultFragment extends Fragment {
        MediaSelectionListener listener;
        Intent request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request != null) {
                startActivityForResult(request, REQUEST_PICK);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_PICK && listener != null) {
                listener.onMediaSelected(resultCode == Activity.RESULT_OK && data != null ? data.getParcelableArrayListExtra("MEDIA_FILES") : null);
            }
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
