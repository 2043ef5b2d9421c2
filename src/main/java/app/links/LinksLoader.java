/*
 * Builds the list of links for one ticket during construction. It loads the ticket's messages and
 * the links already stored, detects URLs in the text of each message that has no stored link yet,
 * stores the new links, and keeps the old and new links together, sorted by date. Later,
 * updateLink writes one changed link back to the database. All database and parsing work runs in
 * the constructor, on the thread that calls it.
 */
package app.links;

import app.data.repository.MessageRepository;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;
import app.chat.display.MessageDisplayFactory;
import app.security.AppResourceAccess;

import app.di.KoinHolder;
import com.linkedin.urls.Url;
import com.linkedin.urls.detection.UrlDetector;
import com.linkedin.urls.detection.UrlDetectorOptions;
import org.koin.core.KoinComponent;

import java.util.ArrayList;
import java.util.List;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Link;
import org.talnefen.messenger.database.database.Message;

import kotlin.jvm.internal.Reflection;

public final class LinksLoader extends AppResourceAccess implements LinksView, KoinComponent {
    public final List<Link> links;

    public LinksLoader(long ticketId) {
        List<Message> messages = ((MessageRepository) KoinJavaComponent.getKoin()
                .get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null))
                .findMessagesByTicketId(ticketId);
        List<Link> oldLinks = ((DatabaseService) KoinJavaComponent.getKoin()
                .get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findLinksByTicketId(ticketId);
        ArrayList<Link> linksToInsert = new ArrayList<>();
        ArrayList<Long> existingLinkMsgIds = new ArrayList<>();
        // Messages whose ids appear here are skipped below, so each message is parsed only once. A
        // message whose text held no URL gets no link, so it is parsed again on the next load.
        for (Link l : oldLinks) {
            existingLinkMsgIds.add(l.getMessageId());
        }
        for (Message m : messages) {
            // The parsed text is built through the factory three times; a message with null text
            // is skipped.
            if (MessageDisplayFactory.create(m).getParsedText() != null) {
                UrlDetector parser =
                        new UrlDetector(MessageDisplayFactory.create(m).getParsedText(), UrlDetectorOptions.Default);
                String text = MessageDisplayFactory.create(m).getParsedText();
                if (text != null && text.length() > 0 && !existingLinkMsgIds.contains(m.getMessageId())) {
                    List<Url> parseLinks = parser.detect();
                    long messageId = m.getMessageId();
                    long timestamp = m.getTimestamp();
                    ArrayList<Link> insert = new ArrayList<>();
                    for (Url it : parseLinks) {
                        // Each detected URL becomes one link holding its string form, its host,
                        // the ticket and message ids, the message timestamp and the URL text as
                        // first written.
                        insert.add(new Link(it.toString(), it.getHost(), Long.valueOf(ticketId), Long.valueOf(messageId),
                                Long.valueOf(timestamp), it.getOriginalUrl()));
                    }
                    linksToInsert.addAll(insert);
                }
            }
        }
        // New links are stored before being merged; an empty list is passed along as well.
        KoinHolder.getDatabaseService(this).insertOrReplaceLinks(linksToInsert);
        oldLinks.addAll(linksToInsert);
        // Sorting ascending by date places the new links among the old ones by message time.
        CollectionsKt.sortWith(oldLinks, LinkDateComparator.INSTANCE);
        links = oldLinks;
    }

    @Override
    public void updateLink(Link link) {
        KoinHolder.getDatabaseService(this).insertOrReplaceLinks(link);
    }

    @Override
    public List<Link> getLinks() {
        return links;
    }
}
