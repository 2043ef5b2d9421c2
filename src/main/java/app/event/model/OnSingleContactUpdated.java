/*
 * Wraps a single non-null Contact and delegates equality, hashing and text form to it.
 */
package app.event.model;

import org.talnefen.messenger.database.database.Contact;
import kotlin.jvm.internal.Intrinsics;

public final class OnSingleContactUpdated {

    public final Contact user;

    public OnSingleContactUpdated(Contact user) {
        // A null argument throws here, which lets hashCode call user.hashCode() without a guard.
        Intrinsics.checkNotNullParameter(user, "user");
        this.user = user;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnSingleContactUpdated)) return false;
        OnSingleContactUpdated contactUpdated = (OnSingleContactUpdated) obj;
        // Delegates to Contact.equals, so two wrappers match whenever their contacts are equal,
        // even as distinct objects.
        if (!Intrinsics.areEqual(user, contactUpdated.user)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return user.hashCode();
    }

    @Override
    public String toString() {
        return "OnSingleContactUpdated(user=" + user + ")";
    }

}
