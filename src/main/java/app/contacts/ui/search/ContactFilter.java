/*
 * Substring name test for contact search.
 */
package app.contacts.ui.search;

import kotlin.jvm.internal.Intrinsics;

public final class ContactFilter {
    
    public static final boolean matches(java.lang.String $this$matches, java.lang.String name) {
        // Only the name is lowercased, so the query must already be lowercase; for example query
        // "an" matches "Anna", while a null name or the text "null" never matches.
        return name != null && !Intrinsics.areEqual(name, "null") && kotlin.text.StringsKt.contains(name.toLowerCase(), $this$matches, false);
    }
    
    public static final ContactFilter INSTANCE = new ContactFilter();
}
