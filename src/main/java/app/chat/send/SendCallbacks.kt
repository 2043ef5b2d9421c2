package app.chat.send

// The names MessageSendController gives the answers to a new ticket's ticket/create.

/** The server created the ticket: the local one takes its id and the waiting messages follow. */
typealias TicketCreatedCallback = TicketSyncResponseHandler

/** The server refused the ticket: it is marked failed here. */
typealias TicketCreationFailedCallback = TicketFailureCallback
