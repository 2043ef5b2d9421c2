/*
 * Checks the chat's attach flow with the app's own picker. A 20,000-byte PDF is placed in a faked
 * media store with its bytes registered for its files URI, and the gallery choice in the attach
 * dialog opens the picker. The test waits for the Download folder row, checks that the first two
 * grid children (the camera tiles) have drawables and that the folder's title and count do not
 * overlap. Picking the file and returning the picker's result to the chat must leave exactly one
 * upload named notes.pdf.
 */
package org.talnefen.messenger.activity.filepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;


import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.chat.ChatView;
import org.talnefen.messenger.start.ChatStartTestBase;

import app.media.listener.MediaStoreUris;

/**
 * From the start: the chat's own picker shows the device's files (its camera tiles and folders
 * reading in the start's graphics mode); one chosen joins the message.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilePickerStartTest extends ChatStartTestBase {
    @Test
    public void aFileChosenInTheOwnPickerJoinsTheMessage() throws Exception {
        ChatView chat = chatFromStart("picker");
        // The device's media store holds one document.
        byte[] notes = new byte[20_000];
        MatrixCursor rows = new MatrixCursor(MediaStoreUris.FILE_PROJECTION.toArray(new String[0]));
        // The 7 in the row must match the id appended to the files URI below, and its size column
        // is the array's length.
        rows.addRow(new Object[] {7L, "notes.pdf", notes.length, 1000L, 1000L, 0, 0, "/sdcard/Download/notes.pdf",
                "application/pdf", "200", "Download", 0, 0L});
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        provide(MediaStore.AUTHORITY, rows);
        // A new stream per call lets every open read the document from its start.
        resolver.registerInputStreamSupplier(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), 7),
                () -> new ByteArrayInputStream(notes));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");

        chat.findViewById(R.id.attach_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.attach_gallery).performClick();
        FilePickerActivity picker = (FilePickerActivity) followStarted();
        RecyclerView grid = picker.findViewById(R.id.file_picker_recycler_view);
        waitUntil("the folder", () -> row(grid, "Download") != null);
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.file_open_video_camera)).getDrawable());
        assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.file_open_camera)).getDrawable());
        View folder = row(grid, "Download");
        assertFalse("the folder's name and count overlap", Rect.intersects(bounds(folder.findViewById(R.id.file_title)), bounds(folder.findViewById(R.id.file_count))));
        pickInOwnPicker(picker, "notes.pdf");
        returnResult(picker, chat);

        waitUntil("the file in the composer", () -> chat.getUploads().size() == 1);
        assertEquals("notes.pdf", chat.getUploads().get(0).getName());
    }

    /**
     * Returns the view's hit rectangle, which is in its parent's coordinates, so two rectangles
     * compare correctly only for views with the same parent.
     */
    private static Rect bounds(View view) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        return rect;
    }
}
