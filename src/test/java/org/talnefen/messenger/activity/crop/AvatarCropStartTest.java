/*
 * Drives an avatar change from the main screen. A blue 300x200 PNG is put in a faked media store,
 * and settings open from the main screen's menu item. The photo is picked in the app's own picker
 * and confirmed in CropView, and each screen's result is handed back down the chain. The test then
 * waits for settings to show the new avatar and its toast, and asks the server for the profile's
 * avatar path through a second login of the same account.
 */
package org.talnefen.messenger.activity.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.filepicker.FilePickerActivity;
import org.talnefen.messenger.activity.settings.SettingsView;
import org.talnefen.messenger.start.ChatStartTestBase;
import org.talnefen.messenger.start.OtherUser;

import app.media.listener.MediaStoreUris;

@org.robolectric.annotation.Config(shadows = {org.talnefen.messenger.start.JobSchedulerStandIn.class, AvatarCropStartTest.Photos.class})
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
/**
 * From the start, in the start's graphics mode: settings' avatar, a photo picked in the app's
 * picker (shown on its folder) and cropped, uploaded as the profile's avatar.
 */
public class AvatarCropStartTest extends ChatStartTestBase {
    /** The device's MediaStore.Images.Media.getBitmap: the photo decoded from its stream (Robolectric's own gives a blank 100x100 bitmap in this graphics mode). */
    @org.robolectric.annotation.Implements(MediaStore.Images.Media.class)
    public static class Photos {
        /**
         * Opens the URI through the given resolver, so the stream registered for the photo below
         * is what gets decoded; BitmapFactory gives null for bytes it cannot decode, and the
         * stream is closed in either case.
         */
        @org.robolectric.annotation.Implementation
        protected static Bitmap getBitmap(android.content.ContentResolver resolver, android.net.Uri uri) throws java.io.IOException {
            try (java.io.InputStream in = resolver.openInputStream(uri)) {
                return android.graphics.BitmapFactory.decodeStream(in);
            }
        }
    }

    @Test
    public void aPhotoPickedAndCroppedBecomesTheProfilesAvatar() throws Exception {
        signIn("avatar43@example.org", "secret-avatar43");
        // The device's media store holds one photo.
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A solid blue photo lets one pixel identify it: a centre with blue above 200 and red
        // below 60 can only come from this photo.
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        image.compress(Bitmap.CompressFormat.PNG, 100, photo);
        // The 9 in the row must equal the id appended to the image URI registered below, and the
        // row's size is the PNG's real byte count.
        MatrixCursor rows = new MatrixCursor(MediaStoreUris.FILE_PROJECTION.toArray(new String[0]));
        rows.addRow(new Object[] {9L, "me.png", photo.size(), 1000L, 1000L, 300, 200, "/sdcard/DCIM/me.png",
                "image/png", "300", "DCIM", 1, 0L});
        provide(MediaStore.AUTHORITY, rows);
        // The supplier builds a fresh stream on each call, so every open of the URI reads the
        // photo from its first byte.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 9), () -> new ByteArrayInputStream(photo.toByteArray()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        mainScreen().findViewById(R.id.menu_item_create).performClick();
        SettingsView settings = (SettingsView) followStarted();

        // The toast text is read before anything changes, so the check can show it was not already
        // shown when settings opened.
        String told = settings.getLocalizedString("fileDownloadComplete");
        assertFalse("told of a new avatar when the settings opened", ShadowToast.showedToast(told));
        settings.findViewById(R.id.tvAvatar).performClick();
        FilePickerActivity picker = (FilePickerActivity) followStarted();
        RecyclerView grid = picker.findViewById(R.id.file_picker_recycler_view);
        waitUntil("the photo on its folder", () -> {
            View folder = row(grid, "DCIM");
            // Without a row or a drawn thumbnail the centre counts as 0, whose blue is 0, so the
            // wait goes on.
            Bitmap shown = folder == null ? null : drawn(folder.findViewById(R.id.file_thumbnail));
            int centre = shown == null ? 0 : shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            return Color.blue(centre) > 200 && Color.red(centre) < 60;
        });
        pickInOwnPicker(picker, "me.png");
        CropView crop = (CropView) followStarted();
        View shown = crop.getWindow().getDecorView();
        waitUntil("the photo under the circle", () -> Color.blue(drawn(shown).getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 200);
        crop.findViewById(R.id.crp_priv_all_nchtrs_image).performClick();
        // The crop's result reaches the picker before the picker's reaches settings, the reverse
        // of the order in which they were started.
        returnResult(crop, picker);
        returnResult(picker, settings);

        waitUntil("the new avatar shown", () -> settings().getAvatarVersion() == 1);
        waitUntil("told of the new avatar", () -> ShadowToast.showedToast(told));
        try (OtherUser device = OtherUser.login(server.port(), "avatar43@example.org", "secret-avatar43")) {
            // The expected path ends in .jpg although the picked photo was a PNG.
            assertEquals("/uploads/avatars/" + device.id + ".jpg", device.call("api/v1/user/get_my_profile", new JSONObject()).getString("avatar"));
        }
    }
}
