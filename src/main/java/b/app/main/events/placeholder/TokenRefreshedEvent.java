package b.app.main.events.placeholder;

import app.events.lifecycle.ResumeEvent;

/**
 * New access and refresh tokens were received and stored: the paused task queue resumes, and the
 * requests the old token failed run again with the new one.
 */
public class TokenRefreshedEvent extends ResumeEvent {
}
