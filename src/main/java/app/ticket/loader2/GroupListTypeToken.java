package app.ticket.loader2;

import java.util.List;

import org.talnefen.messenger.database.database.Group;

import s.i.a.b.r.b_2;

/**
 * Carries List<? extends Group> as its generic argument, so GroupLoader reads the groups array as
 * typed Group objects.
 */
public final class GroupListTypeToken extends b_2<List<? extends Group>> {
}
