package org.talnefen.messenger.start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

import app.chain.api.ChainApi;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.chat.ChatView;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.fragment.tickets.TicketsView;

/**
 * A signed-in start with a ticket of the account on the server: the launcher routes to the main
 * screen, whose ticket list opens the ticket's chat (TicketsView.openTicket, what a tap on
 * its row calls).
 */
public abstract class ChatStartTestBase extends StartTestBase {
    /** The server's answer to a call of the app's API. */
    protected static JSONObject ask(java.util.function.BiConsumer<JsonFunction, JsonCallback> call) throws Exception {
        BlockingQueue<JSONObject> answer = new LinkedBlockingQueue<>();
        call.accept(answer::add, error -> answer.add(new JSONObject().put("error", error)));
        JSONObject[] got = new JSONObject[1];
        waitUntil("the server's answer", () -> (got[0] = answer.poll()) != null);
        return got[0];
    }

    /** Signs the account in, opens a ticket with a first message on the server and its chat from the main screen. */
    protected ChatView chatFromStart(String name) throws Exception {
        return chatFromStart(name, "a ticket");
    }

    protected ChatView chatFromStart(String name, String firstMessage) throws Exception {
        signIn(name + "@example.org", "secret-" + name);
        long ticketId = ask((ok, error) -> KoinJavaComponent.get(ChainApi.class).createTicket(0, firstMessage, new long[0], null,
                null, null, name + "-s1", 0, ok, error)).getLong("ticket_id");
        return openChat(ticketId);
    }

    /** The launcher's route to the main screen, then the ticket's chat as its list opens it. */
    protected static ChatView openChat(long ticketId) throws Exception {
        Activity screen = launch(null);
        while (!(screen instanceof NavigationView)) {
            screen = followStarted();
            assertNotNull("no main screen", screen);
        }
        TicketsView tickets = (TicketsView) ((NavigationView) screen).getSupportFragmentManager().findFragmentById(R.id.tickets_fragment);
        // Tapped once the list has loaded the ticket, as a user taps its row: a chat opened before it could stay empty.
        waitUntil("the ticket loaded", () -> KoinJavaComponent.get(app.data.repository.MetaRepository.class).getMeta(ticketId) != null);
        tickets.openTicket(ticketId, 0);
        ChatView chat = (ChatView) followStarted();
        waitUntil("the composer", () -> chat.findViewById(R.id.message_text) != null);
        return chat;
    }

    /** Hands the result of a screen that finished to the screen that started it, as the system does. */
    protected static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** A device's content provider (the media store, a documents app) holding one table of rows. */
    public static final class Rows extends android.content.ContentProvider {
        private android.database.Cursor rows;

        public boolean onCreate() { return true; }
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            rows.moveToPosition(-1);
            return rows;
        }
        public String getType(android.net.Uri uri) { return null; }
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Puts the rows on the device under the provider's authority. */
    protected static void provide(String authority, android.database.Cursor rows) {
        org.robolectric.Robolectric.buildContentProvider(Rows.class).create(authority).get().rows = rows;
    }

    /** In the app's own picker: opens the folders shown until the named file shows, marks it, and taps done. */
    protected static void pickInOwnPicker(org.talnefen.messenger.activity.filepicker.FilePickerActivity picker, String name) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView grid = picker.findViewById(R.id.file_picker_recycler_view);
        waitUntil(name + " in the picker", () -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(i));
                if (holder instanceof app.ui.filepicker.FileSelectionAdapter.FileViewHolder) {
                    app.media.model.MediaFile file = ((app.ui.filepicker.FileSelectionAdapter.FileViewHolder) holder).file;
                    if (file instanceof app.media.model.BucketMediaFile) {
                        holder.itemView.performClick();
                    } else if (file != null && name.equals(file.name)) {
                        return holder.itemView.findViewById(R.id.file_status).performClick();
                    }
                }
            }
            return false;
        });
        shadowOf(picker).clickMenuItem(R.id.action_done);
    }

    /** The view as it draws over black, in the start's graphics mode. */
    protected static android.graphics.Bitmap drawn(android.view.View view) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLACK);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

}
