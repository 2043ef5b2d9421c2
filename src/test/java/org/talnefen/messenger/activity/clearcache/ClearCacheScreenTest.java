/*
 * Signs in, writes a 3000-byte image file and a 5000-byte audio file into the file store's
 * attachment caches, then walks from the main screen through settings to the clear-cache screen.
 * It checks that each cache's size is shown as the app's own size formatter renders it, confirms
 * clearing the media, and expects the image file gone, the audio file kept and the screen
 * finishing.
 */
package org.talnefen.messenger.activity.clearcache;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.shadows.ShadowDialog;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.activity.settings.SettingsView;
import org.talnefen.messenger.start.StartTestBase;

import app.core.types.AttachmentType;
import app.display.FileSizeUtil;
import app.filecache.store.FileStore;

/** The clear-cache screen opened from the settings shows the stored sizes and clears the media alone. */
public class ClearCacheScreenTest extends StartTestBase {
    /**
     * Writes a file of the given number of zero bytes into a subfolder named "7" of the cache
     * folder the file store gives for that attachment type; mkdirs creates the folders when they
     * are missing.
     */
    private static File stored(AttachmentType type, String name, int bytes) throws Exception {
        File dir = new File(KoinJavaComponent.get(FileStore.class).getAttachmentCacheFile(type), "7");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void theMediaCacheIsShownAndClearedAlone() throws Exception {
        signIn("cacheann@example.org", "secret-cacheann");
        // The two sizes differ, so each size text can only match its own file.
        File photo = stored(AttachmentType.Image, "photo.jpg", 3000);
        File voice = stored(AttachmentType.Audio, "voice.ogg", 5000);
        launch(null);
        NavigationView main = followTo(NavigationView.class);
        main.findViewById(R.id.menu_item_create).performClick();
        SettingsView settingsScreen = followTo(SettingsView.class);
        settingsScreen.findViewById(R.id.ll_clear_cache).performClick();
        ClearCacheView screen = followTo(ClearCacheView.class);

        // The expected text comes from FileSizeUtil.instance.formatSize, so the assertion holds
        // whatever units or rounding it uses.
        assertEquals(FileSizeUtil.instance.formatSize(3000), ((TextView) screen.findViewById(R.id.txvCacheMedia)).getText().toString());
        assertEquals(FileSizeUtil.instance.formatSize(5000), ((TextView) screen.findViewById(R.id.txvCacheAudio)).getText().toString());
        screen.findViewById(R.id.recMedia).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(false, photo.exists());
        assertEquals(true, voice.exists());
        assertEquals(true, screen.isFinishing());
    }
}
