/*
 * Declares five queries, each returning metas for a group, narrowed by user ids, plain-text name,
 * id range, membership, or the secret kind.
 */
package org.talnefen.messenger.database.database;

import java.util.List;

public interface DatabaseServiceFilterHelper {
    List<Meta> filterMetasByUserId(List<Long> users, long groupId);

    List<Meta> filterMetasByQueryPlain(String name, long groupId, long myUserId);

    List<Meta> filterMetasById(long minId, long maxId, long groupId);

    List<Meta> filterMetasByMembership(long userId, long groupId);

    List<Meta> filterSecretMetasByGroupId(long groupId);
}
