package app.mention2;

/**
 * Adds a dismissal hook; MentionController forgets its held query there.
 */
public interface MentionDismissible extends s.l.a.a.c.c.a {
    void onDismiss();
}
