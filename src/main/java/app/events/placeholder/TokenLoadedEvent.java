package app.events.placeholder;

import app.settings.events.SessionTokenChangedEvent;

/**
 * The session token was read from the encrypted preferences; App then copies the session into the
 * session store.
 */
public class TokenLoadedEvent extends SessionTokenChangedEvent {
}
