/*
 * Lets Jackson deserialize a JSON array as a list of groups.
 */
package app.ticket.loader2;

import java.util.List;

import org.talnefen.messenger.database.database.Group;

import com.fasterxml.jackson.core.type.TypeReference;

public final class GroupListTypeToken extends TypeReference<List<? extends Group>> {
}
