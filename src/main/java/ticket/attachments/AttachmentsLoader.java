/*
 * Loads a ticket's media attachment previews, drops any that are also document attachments, and
 * builds the list to display. Attachments stay in comparator order and are grouped by calendar
 * month, and each group gets a date header that counts its items. The finished list is then
 * reversed, so each header comes before its group. The presenter reads items once construction is
 * done.
 */
package ticket.attachments;

import app.core.model.FileMeta;
import kotlin.collections.CollectionsKt;
import app.security.AppResourceAccess;
import app.attachments.AttachmentTimeComparator;
import app.attachments.DateHeaderItem;

import org.koin.core.KoinComponent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;

import kotlin.jvm.internal.Reflection;

public final class AttachmentsLoader extends AppResourceAccess implements AttachmentsDataSource, KoinComponent {

    public ArrayList<FileMeta> items = new ArrayList<>();
    public final List<Attachment> attachments;

    public AttachmentsLoader(long ticketId) {
        List<Attachment> documentAttachments = new ArrayList<>(((DatabaseService) getKoin()
                .get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findDocumentAttachmentsByTicketId(ticketId));
        documentAttachments.sort(new AttachmentTimeComparator());
        attachments = new ArrayList<>(((DatabaseService) getKoin()
                .get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findMediaAttachmentPreviewsByTicketId(ticketId));
        attachments.sort(new AttachmentTimeComparator());
        // removeAll matches by equals, so any media preview equal to a document attachment is
        // dropped.
        attachments.removeAll(documentAttachments);

        this.items = new ArrayList<>();
        Calendar tmp_date = null;
        int start = 0;
        for (int i = 0; i < attachments.size(); i++) {
            Calendar tmp_cal_iter = Calendar.getInstance();
            tmp_cal_iter.setTimeInMillis(attachments.get(i).getTimestamp());

            // A month change closes the previous group with a header holding its size.
            if (tmp_date != null && (tmp_date.get(Calendar.MONTH) != tmp_cal_iter.get(Calendar.MONTH)
                    || tmp_date.get(Calendar.YEAR) != tmp_cal_iter.get(Calendar.YEAR))) {
                // For example, with months Jan, Jan, Feb: at i=2 a header for Jan is added with
                // count 2-0=2 and start becomes 2. The final header then counts 3-2=1 for Feb.
                // Each header's time is the timestamp of the last item in its group.
                items.add(new DateHeaderItem(tmp_date.getTimeInMillis(), i - start));
                start = i;
            }
            this.items.add(attachments.get(i));
            tmp_date = tmp_cal_iter;
        }

        // items is non-empty exactly when attachments is, so tmp_date is never null here.
        if (this.items.size() > 0) {
            items.add(new DateHeaderItem(tmp_date.getTimeInMillis(), attachments.size() - start));
            CollectionsKt.reverse(this.items);
        }
    }
}
