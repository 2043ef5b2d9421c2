/*
 * Adapts ContactLoader's listener to a ResultHandler. A loader error is passed to onError, and
 * loaded contacts are passed to onSuccess. Listener methods not overridden here keep the
 * NoOpContactListener behaviour, and a null handler turns both overrides into no-ops.
 */
package app.group.settings;

import app.core.result.DtoError;
import app.core.result.ResultHandler;
import app.ticket.loader2.ContactLoader;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.PublicPGPKey;

/**
 * Передаёт результат загрузки участников группы в ResultHandler
 */
final public class MembersLoadCallback extends ContactLoader.NoOpContactListener {
    public final ResultHandler<List<Contact>> callback;

    public MembersLoadCallback(ResultHandler<List<Contact>> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(DtoError error) {
        Intrinsics.checkNotNullParameter(error, "error");

        ResultHandler<List<Contact>> callback = this.callback;
        if (callback != null) {
            callback.onError(error);
        }
    }

    @Override
    public void showContacts(List<? extends Contact> users, List<? extends PublicPGPKey> keys) {
        Intrinsics.checkNotNullParameter(users, "users");
        Intrinsics.checkNotNullParameter(keys, "keys");

        ResultHandler<List<Contact>> callback = this.callback;
        if (callback != null) {
            // The users list is passed on by cast, not copied, and the public keys are not
            // forwarded.
            callback.onSuccess((List<Contact>) users);
        }
    }
}
