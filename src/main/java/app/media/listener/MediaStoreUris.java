package app.media.listener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import picker.media.lib.config.FilePickerConfig;

/**
 * Opens the app's file picker with a configuration and hands the files picked to a listener.
 */
public final class MediaStoreUris {
    private static final int REQUEST_PICK = 1;

    private MediaStoreUris() {
    }

    /** The media store table of all files on shared storage (folder entries' uris are built on it). */
    public static android.net.Uri getContentUri() {
        return android.provider.MediaStore.Files.getContentUri("external");
    }

    /** Starts the picker from a headless fragment of the activity, which receives its result. */
    public static void showDialog(AppCompatActivity activity, MediaSelectionListener listener, FilePickerConfig config, boolean singleChoice) {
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
