/*
 * Orders contacts by their fromInternet flag; for Boolean values false sorts before true, so
 * contacts with the flag false come first.
 */
package app.contacts.ui.search;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

import org.talnefen.messenger.database.database.Contact;

public final class ContactInternetComparator<T> implements Comparator<T> {

    @Override
    public final int compare(T a, T b) {
        return ComparisonsKt.compareValues(((Contact) a).fromInternet, ((Contact) b).fromInternet);
    }
}
