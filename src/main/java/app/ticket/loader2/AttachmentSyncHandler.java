/*
 * Success callback that restores ticket attachments from a JSON reply. For each object in the
 * tickets array it reads ticket_id and parses that ticket's attachments array through the JSON
 * parser. It then passes the list to the host loader, prints it, and stores it through
 * DatabaseService, one ticket at a time in array order.
 */
package app.ticket.loader2;

import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.core.model.JsonFunction;

import app.di.KoinHolder;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AttachmentSyncHandler implements JsonFunction {
    public final AttachmentLoader host;

    public AttachmentSyncHandler(AttachmentLoader attachmentLoader) {
        this.host = attachmentLoader;
    }

    @Override
    public void onSuccess(JSONObject json) {
        Intrinsics.checkNotNullParameter(json, "data");
        AttachmentLoader loader = this.host;
        Objects.requireNonNull(loader);
        // Any exception, such as a missing or non-numeric ticket_id, ends processing and is
        // logged. Tickets handled before it stay stored.
        try {
            JSONArray array = json.optJSONArray("tickets");
            // A reply without a tickets array, or with an empty one, does nothing.
            if (array != null) {
                int count = array.length();
                Map map = new LinkedHashMap();
                if (count > 0) {
                    int index = 0;
                    while (true) {
                        int next = index + 1;
                        JSONObject ticketJson = array.optJSONObject(index);
                        // Entries that are not JSON objects are skipped without stopping the loop.
                        if (ticketJson != null) {
                            long ticketId = ticketJson.getLong("ticket_id");
                            JSONArray attachmentArray = ticketJson.optJSONArray("attachments");
                            List<Attachment> atts = KoinHolder.getJsonParser(loader).parseAttachments(attachmentArray, ticketId);
                            // The loader is handed the list before the database write, so an
                            // insert that throws still leaves that ticket restored in the loader.
                            loader.restoreAttachments(atts);
                            PrintStream out = System.out;
                            out.println(Intrinsics.stringPlus("RECONDITION: att = ", CollectionsKt.joinToString(atts, ", ", "", "", -1, "...", null)));
                            map.put(ticketId, atts);
                            ((DatabaseService) loader.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                                .insertOrReplaceAttachments(atts);
                        }
                        // Returns after the last index: with count 3 the loop handles indexes 0, 1
                        // and 2, then next reaches 3 and the method exits.
                        if (next >= count) {
                            return;
                        }
                        index = next;
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
