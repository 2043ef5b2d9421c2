/*
 * Checks the ticket's media in the full-screen gallery. A sender sends files to a ticket on the
 * test server, and the viewer signs in, opens the chat and goes through the ticket settings'
 * common materials. There, a media list's clickable rows open GalleryView. The first test checks a
 * fitted, drawn image and the toolbar's two drawn buttons, swipes to the second image and saves it
 * through a create-document result; the second test plays a video after a first tap downloads it.
 * list and find locate the media list inside the tab pager.
 */
package org.talnefen.messenger.activity.imagegallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.chat.ChatView;
import org.talnefen.messenger.start.ChatStartTestBase;
import org.talnefen.messenger.start.OtherUser;

/**
 * From the start: the ticket's media (its chat's ticket settings, common materials) open
 * full screen, in the start's graphics mode, with the toolbar's back arrow and menu; a swipe goes to
 * the next image, which is saved where the user chooses.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = org.talnefen.messenger.start.JobSchedulerStandIn.class)
public class GalleryStartTest extends ChatStartTestBase {
    @Test
    public void anImageOpensFullScreenAndTheNextIsSaved() throws Exception {
        OtherUser sender = new OtherUser(server.port(), "painter42");
        OtherUser viewer = new OtherUser(server.port(), "viewer42");
        long ticketId = sender.ticketTo(viewer.id, "two pictures");
        Map<String, byte[]> images = new HashMap<>();
        for (String name : new String[] {"one.png", "two.png"}) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // Each image's width is twice its name's second character code: 'n' gives 220 for
            // one.png and 'w' gives 238 for two.png, so the two PNGs differ and the saved bytes
            // show which image was saved.
            Bitmap image = Bitmap.createBitmap(name.charAt(1) * 2, 90, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.RED);
            image.compress(Bitmap.CompressFormat.PNG, 100, png);
            images.put(name, png.toByteArray());
            ByteArrayOutputStream preview = new ByteArrayOutputStream();
            // The preview is a blank 40x30 bitmap, so a red centre later has to come from the full
            // image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, preview);
            sender.sendFile(server.port(), ticketId, name, "image/png", png.toByteArray(), preview.toByteArray());
        }
        signIn("viewer42@example.org", "secret-viewer42");
        ChatView chat = openChat(ticketId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // The chat's menu is used only once its presenter holds the ticket's meta.
        waitUntil("the ticket's messages", () -> chat.getChatPresenter() != null && chat.getChatPresenter().getMeta() != null);

        shadowOf(chat).clickMenuItem(R.id.ticketSettings);
        followStarted().findViewById(R.id.commonMaterials).performClick();
        Activity browser = followStarted();
        ViewPager2 tabs = browser.findViewById(R.id.ticketViewPager);
        List<View> rows = new ArrayList<>();
        // Each poll clears the rows first, so rows from an earlier poll are not counted twice;
        // exactly two clickable rows mean both images are listed.
        waitUntil("the ticket's images", () -> {
            rows.clear();
            RecyclerView list = list(tabs);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (list.getChildAt(i).hasOnClickListeners()) rows.add(list.getChildAt(i));
            }
            return rows.size() == 2;
        });
        rows.get(0).performClick();
        GalleryView gallery = (GalleryView) followStarted();
        ViewPager2 pages = gallery.findViewById(R.id.viewPager);
        waitUntil("the gallery's pages", () -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 2);
        assertEquals(0, pages.getCurrentItem());
        View screen = gallery.getWindow().getDecorView();
        // Equality with Color.RED needs the image's own red, not a blend, under the window's
        // centre.
        waitUntil("the image shown", () -> drawn(screen).getPixel(screen.getWidth() / 2, screen.getHeight() / 2) == Color.RED);
        assertEquals("the whole image, fitted: black above it", Color.BLACK, drawn(screen).getPixel(screen.getWidth() / 2, screen.getHeight() / 4));
        Toolbar bar = gallery.findViewById(R.id.toolbar);
        int shown = 0;
        // Only image buttons and action menu views count; each must show at least one non-black
        // pixel, so a button drawn black on the black screen fails.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View button = bar.getChildAt(i);
            if (button instanceof ImageButton || button instanceof ActionMenuView) {
                Bitmap drawn = drawn(button);
                int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
                drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
                assertTrue("drawn on the black: " + button, Arrays.stream(pixels).anyMatch(pixel -> pixel != Color.BLACK));
                shown++;
            }
        }
        assertEquals("back arrow and menu", 2, shown);

        // The swipe is animated; idle lets the pager settle on page 1 before its status text is
        // read.
        pages.setCurrentItem(1, true);
        idle();
        String status = ((TextView) gallery.findViewById(R.id.image_holder_status)).getText().toString();
        assertEquals("2 van 2", status);
        shadowOf(gallery).clickMenuItem(R.id.image_holder_save);
        // The save menu starts a create-document request for a result; the test answers it with a
        // file in the app's external files dir.
        Intent save = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.getAction());
        // The suggested title must be one of the sent names, or the lookups in images below find
        // nothing.
        String name = save.getStringExtra(Intent.EXTRA_TITLE);
        File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        shadowOf(gallery).receiveResult(save, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));

        // Polls the length first because the write may end after the result is received, then
        // compares every byte.
        waitUntil("the image saved", () -> saved.length() == images.get(name).length);
        assertArrayEquals(images.get(name), Files.readAllBytes(saved.toPath()));
    }

    /**
     * A video's page: the first tap on play downloads the video, the second plays it in the player,
     * whose controls (its pause button) show over the video's still.
     */
    @Test
    public void aVideoPlaysOnItsPage() throws Exception {
        OtherUser sender = new OtherUser(server.port(), "filmer42");
        OtherUser viewer = new OtherUser(server.port(), "watcher42");
        long ticketId = sender.ticketTo(viewer.id, "a film");
        File unpacked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "film");
        // The video is unpacked from a 7z asset into the cache dir, and the mp4 inside is sent
        // with a red 40x30 PNG as its still.
        com.hzy.lib7z.Z7Extractor.nExtractAsset(RuntimeEnvironment.getApplication().getAssets(), "pres12.7z", unpacked.getPath(), null, 0);
        ByteArrayOutputStream still = new ByteArrayOutputStream();
        Bitmap preview = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        preview.eraseColor(Color.RED);
        preview.compress(Bitmap.CompressFormat.PNG, 100, still);
        sender.sendFile(server.port(), ticketId, "film.mp4", "video/mp4", Files.readAllBytes(new File(unpacked, "pres1.mp4").toPath()), still.toByteArray());
        signIn("watcher42@example.org", "secret-watcher42");
        ChatView chat = openChat(ticketId);
        waitUntil("the video in the chat", () -> chat.getChatPresenter() != null && chat.getChatPresenter().getMessages().stream().anyMatch(item -> item.isAttachment()));
        shadowOf(chat).clickMenuItem(R.id.ticketSettings);
        followStarted().findViewById(R.id.commonMaterials).performClick();
        ViewPager2 tabs = followStarted().findViewById(R.id.ticketViewPager);
        View[] row = new View[1];
        // The loop keeps the last clickable row of the media list; row is a one-element array
        // because the lambda cannot assign a local variable.
        waitUntil("the ticket's video", () -> {
            for (int i = 0; list(tabs) != null && i < list(tabs).getChildCount(); i++) {
                if (list(tabs).getChildAt(i).hasOnClickListeners()) row[0] = list(tabs).getChildAt(i);
            }
            return row[0] != null;
        });
        row[0].performClick();
        GalleryView gallery = (GalleryView) followStarted();
        // A ViewPager2's first child is its internal RecyclerView, so pages can be looked up as
        // view holders by adapter position.
        RecyclerView pages = (RecyclerView) ((ViewPager2) gallery.findViewById(R.id.viewPager)).getChildAt(0);
        waitUntil("the video's page", () -> pages.findViewHolderForAdapterPosition(0) != null);
        app.gallery.holders.VideoViewHolder page = (app.gallery.holders.VideoViewHolder) pages.findViewHolderForAdapterPosition(0);
        page.playButton.performClick();
        waitUntil("the video downloaded", () -> page.getAttachmentState(page.owner.getAttachment(0)) == 1);
        // The page is told of the file a moment later (which shows its play button again); the user's second tap comes after that.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 50 ms on the main looper and 50 ms of real time give about one
            // second of each before the second tap.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        page.playButton.performClick();

        waitUntil("the video playing", () -> page.videoController.view != null && page.videoController.view.isPlaying());
        View screen = gallery.getWindow().getDecorView();
        View pause = page.videoController.view.findViewById(R.id.exomedia_controls_play_pause_btn);
        // Scans one row of pixels across the pause button's middle, using window coordinates from
        // getLocationInWindow to match the drawn window bitmap.
        waitUntil("the player's pause button over the still", () -> {
            Bitmap shown = drawn(screen);
            int[] at = new int[2];
            pause.getLocationInWindow(at);
            for (int x = at[0]; x < at[0] + pause.getWidth(); x++) {
                if (Color.green(shown.getPixel(x, at[1] + pause.getHeight() / 2)) > 200) return true; // the white icon, not the red still
            }
            return false;
        });
    }

    /** The media tab's list (the pager's first page). */
    private static RecyclerView list(ViewPager2 tabs) {
        // Before the pager's layout manager is set or page 0 is laid out this returns null, and
        // the callers poll again.
        RecyclerView pages = (RecyclerView) tabs.getChildAt(0);
        View page = pages.getLayoutManager() == null ? null : pages.getLayoutManager().findViewByPosition(0);
        return page == null ? null : find(page);
    }

    /**
     * Depth-first search: returns the view itself if it is a RecyclerView, otherwise the first one
     * found among its children in order, or null.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
