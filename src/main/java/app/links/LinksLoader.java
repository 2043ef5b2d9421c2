package app.links;

import app.data.repository.MessageRepository;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;
import app.chat.display.MessageDisplayFactory;
import app.messenger.client.loader.ViewLoader;

import app.di.KoinHolder;
import org.koin.core.KoinComponent;

import java.util.ArrayList;
import java.util.List;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Link;
import org.talnefen.messenger.database.database.Message;

import kotlin.jvm.internal.Reflection;

/**
 * Loads a ticket's links: the stored ones plus links parsed from messages that have no stored link
 * yet. New links are written before the lists are merged.
 */
public final class LinksLoader extends ViewLoader implements LinksView, KoinComponent {
    public final List<Link> links;

    public LinksLoader(long ticketId) {
        List<Message> messages = ((MessageRepository) KoinJavaComponent.getKoin().b
                .b(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null))
                .findMessagesByTicketId(ticketId);
        List<Link> oldLinks = ((DatabaseService) KoinJavaComponent.getKoin().b
                .b(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findLinksByTicketId(ticketId);
        ArrayList<Link> linksToInsert = new ArrayList<>();
        // Messages that already have a stored link are skipped. Messages whose scan found nothing
        // are scanned again on every load.
        ArrayList<Long> existingLinkMsgIds = new ArrayList<>();
        for (Link l : oldLinks) {
            existingLinkMsgIds.add(l.getMessageId());
        }
        for (Message m : messages) {
            if (MessageDisplayFactory.create(m).getMessage() != null) {
                b.a.a.p0.a.e.a.d.c_2 parser =
                        new b.a.a.p0.a.e.a.d.c_2(MessageDisplayFactory.create(m).getMessage(), 1);
                String text = MessageDisplayFactory.create(m).getMessage();
                // Null or empty text is skipped, although the parser has already been built.
                if (text != null && text.length() > 0 && !existingLinkMsgIds.contains(m.getMessageId())) {
                    // Scans the message text and collects the links found into the parser.
                    readLoop:
                    while (true) {
                        // Start of the current candidate inside parser.d; the substrings handed to
                        // parser.d(...) begin here.
                        int offset = 0;
                        while (!parser.c.c()) {
                            char ch = parser.c.g();
                            if (ch != ' ') {
                                if (ch != '%') {
                                    if (ch != ':') {
                                        if (ch != '@') {
                                            if (ch != '[') {
                                                // ASCII '.' and the ideographic, fullwidth and
                                                // halfwidth ideographic full stops are all handled
                                                // as dots.
                                                if (ch != '\u3002' && ch != '\uff0e' && ch != '\uff61' && ch != '.') {
                                                    if (ch != '/') {
                                                        // Characters for which parser.a returns 1 are kept.
                                                        // Any other character calls parser.e(2) and restarts
                                                        // the scan.
                                                        if (parser.a(ch) != 1) {
                                                            parser.e(2);
                                                            continue readLoop;
                                                        }
                                                        parser.d.append(ch);
                                                        continue;
                                                    }
                                                    if (!parser.e && (!s.d.a.a.a.p(parser.b_4, 9) || parser.d.length() <= 1)) {
                                                        parser.e(2);
                                                        parser.d.append(ch);
                                                        boolean doubleSlash;
                                                        if (!parser.c.c()) {
                                                            char next = parser.c.g();
                                                            if (next == '/') {
                                                                parser.d.append(next);
                                                                doubleSlash = true;
                                                            } else {
                                                                parser.c.d();
                                                                parser.e(2);
                                                                doubleSlash = false;
                                                            }
                                                        } else {
                                                            doubleSlash = false;
                                                        }
                                                        parser.e = doubleSlash;
                                                        offset = parser.d.length();
                                                        continue;
                                                    }
                                                    parser.c.d();
                                                    parser.d(parser.d.substring(offset));
                                                    continue readLoop;
                                                }
                                                parser.d.append(ch);
                                                parser.d(parser.d.substring(offset));
                                                continue readLoop;
                                            }
                                            if (parser.h && parser.a(ch) != 1) {
                                                parser.e(2);
                                                offset = 0;
                                            }
                                            // If parser.d rejects the text at '[', the scan
                                            // rewinds to mark and sets parser.h, so the retry
                                            // takes the branch above.
                                            int mark = parser.c.b;
                                            if (!parser.e) {
                                                StringBuilder buffer = parser.d;
                                                buffer.delete(0, buffer.length());
                                            }
                                            parser.d.append(ch);
                                            if (!parser.d(parser.d.substring(offset))) {
                                                parser.c.h(mark);
                                                parser.h = true;
                                            }
                                            continue readLoop;
                                        }
                                        // An '@' with text before it records USERNAME_PASSWORD at
                                        // offset. An '@' at the start of the buffer is dropped.
                                        if (parser.d.length() > 0) {
                                            parser.k.b(b.a.a.p0.a.e.a.c_2.USERNAME_PASSWORD, offset);
                                            parser.d.append(ch);
                                            parser.d(null);
                                            continue readLoop;
                                        }
                                        continue;
                                    }
                                    parser.d.append(ch);
                                    offset = parser.c(offset);
                                    continue;
                                }
                                // '%' needs two more characters. "%3a" or "%3A" is kept like ':',
                                // and a pair passing KoinHolder.V1 is appended and handed on; otherwise
                                // the '%' is skipped.
                                if (parser.c.a(2)) {
                                    if (parser.c.e(2).equalsIgnoreCase("3a")) {
                                        parser.d.append(ch);
                                        parser.d.append(parser.c.g());
                                        parser.d.append(parser.c.g());
                                        offset = parser.c(offset);
                                        continue;
                                    }
                                    if (KoinHolder.V1(parser.c.f(0)) && KoinHolder.V1(parser.c.f(1))) {
                                        parser.d.append(ch);
                                        parser.d.append(parser.c.g());
                                        parser.d.append(parser.c.g());
                                        parser.d(parser.d.substring(offset));
                                        continue readLoop;
                                    }
                                }
                                continue;
                            }
                            // A space hands the pending candidate on only when the buffer is
                            // non-empty and parser.e is set.
                            if (s.d.a.a.a.p(parser.b_4, 9) && parser.d.length() > 0 && parser.e) {
                                parser.c.d();
                                parser.d(parser.d.substring(offset));
                            }
                            parser.d.append(ch);
                            parser.e(2);
                            continue readLoop;
                        }
                        // At end of input the pending candidate is handed on under the same
                        // condition as for a space.
                        if (s.d.a.a.a.p(parser.b_4, 9) && parser.d.length() > 0 && parser.e) {
                            parser.d(parser.d.substring(offset));
                        }
                        break;
                    }
                    // Every collected link takes the message's id and timestamp.
                    List<b.a.a.p0.a.e.a.a> parseLinks = parser.i;
                    long messageId = m.getMessageId();
                    long timestamp = m.getTimestamp();
                    ArrayList<Link> insert = new ArrayList<>();
                    for (b.a.a.p0.a.e.a.a it : parseLinks) {
                        insert.add(new Link(it.toString(), it.b(), Long.valueOf(ticketId), Long.valueOf(messageId),
                                Long.valueOf(timestamp), it.k));
                    }
                    linksToInsert.addAll(insert);
                }
            }
        }
        KoinHolder.I0(this).insertOrReplaceLinks(linksToInsert);
        // findLinksByTicketId must return a mutable list, since addAll is called on it.
        oldLinks.addAll(linksToInsert);
        CollectionsKt.sortWith(oldLinks, LinkDateComparator.INSTANCE);
        links = oldLinks;
    }

    @Override
    public void updateLink(Link link) {
        // Single-link writes go through the same insertOrReplaceLinks used for bulk writes.
        KoinHolder.I0(this).insertOrReplaceLinks(link);
    }

    @Override
    public List<Link> getLinks() {
        return links;
    }
}
