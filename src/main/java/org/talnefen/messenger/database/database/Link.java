/*
 * Holds one link row as LinkDao reads and writes it, plus an in-memory observer that is not
 * stored. The short constructor makes a link not yet saved: id null so the insert assigns one,
 * preview fields null and checked false. Once the preview fields are set, update() hands the
 * object to the observer, but only if that observer is showing this link.
 */
package org.talnefen.messenger.database.database;

import app.link.observer.LinkUpdateObserver;

/**
 * A link found in a ticket's message. Its preview (title, description, picture) is filled in
 * later; checked marks a link whose preview was fetched, and update() tells the row showing it.
 */
public class Link {

    /**
     * Null until LinkDao inserts the row; update() does nothing while it is null.
     */
    public Long id;
    public String path;
    public String host;
    public Long ticketId;
    public Long messageId;
    public Long date;
    public String sourcePath;
    public String title;
    public String description;
    public String picLink;
    /**
     * Stored as 1 or 0 in the CHECKED column.
     */
    public boolean checked;

    /**
     * No column holds it, since LinkDao neither binds nor reads it, so a Link loaded from the
     * table has no observer until setLinkUpdateObserver is called.
     */
    private transient LinkUpdateObserver linkUpdateObserver;

    public Link() {
    }

    public Link(String path, String host, Long ticketId, Long messageId, Long date, String sourcePath) {
        this(null, path, host, ticketId, messageId, date, sourcePath, null, null, null, false);
    }

    public Link(Long id, String path, String host, Long ticketId, Long messageId, Long date, String sourcePath, String title, String description, String picLink, boolean checked) {
        this.id = id;
        this.path = path;
        this.host = host;
        this.ticketId = ticketId;
        this.messageId = messageId;
        this.date = date;
        this.sourcePath = sourcePath;
        this.title = title;
        this.description = description;
        this.picLink = picLink;
        this.checked = checked;
    }

    public void setLinkUpdateObserver(LinkUpdateObserver linkUpdateObserver) {
        this.linkUpdateObserver = linkUpdateObserver;
    }

    /** Shows the changed preview in the row that is bound to this link, if any. */
    public void update() {
        // All three must hold: an observer is set, the link has an id, and the observer's
        // getLinkId matches it; an observer reporting a different link is left alone.
        if (linkUpdateObserver != null && id != null && linkUpdateObserver.getLinkId() == id) {
            linkUpdateObserver.onLinkUpdated(this);
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Long getTicketId() {
        return ticketId;
    }

    public void setTicketId(Long ticketId) {
        this.ticketId = ticketId;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicLink() {
        return picLink;
    }

    public void setPicLink(String picLink) {
        this.picLink = picLink;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
