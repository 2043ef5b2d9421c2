/*
 * Pairs a long request identifier with a list of Contact objects. Equality and hashing go by the
 * identifier and by the list's own equals and hashCode, which compare the list's elements.
 */
package app.events.refresh;

import java.util.List;
import java.util.Objects;

import org.talnefen.messenger.database.database.Contact;

public final class OnRefreshProfilesLoaded {
    public final long requestIdentifier;
    public final List<Contact> profiles;

    @SuppressWarnings("unchecked")
    public OnRefreshProfilesLoaded(long requestIdentifier, List<? extends Contact> profiles) {
        this.requestIdentifier = requestIdentifier;
        this.profiles = (List<Contact>) profiles;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OnRefreshProfilesLoaded)) {
            return false;
        }
        OnRefreshProfilesLoaded other = (OnRefreshProfilesLoaded) o;
        if (requestIdentifier != other.requestIdentifier) {
            return false;
        }
        return Objects.equals(profiles, other.profiles);
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(requestIdentifier) * 31;
        // List.hashCode folds the element hashes, so equal contact lists with the same identifier
        // hash alike.
        return profiles.hashCode() + result;
    }

    @Override
    public String toString() {
        return "OnRefreshProfilesLoaded(requestIdentifier=" + requestIdentifier
                + ", profiles=" + profiles + ')';
    }
}
