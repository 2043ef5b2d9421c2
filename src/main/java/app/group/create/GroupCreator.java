/*
 * Group-creation contract that is also a GroupContactsView; the implementation reports failure
 * through the Function0 and the new id through the Function1.
 */
package app.group.create;

import app.contacts.chips.GroupContactsView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface GroupCreator extends GroupContactsView {
    void createGroup(String str, long[] jArr, Function0<Unit> function0, Function1<? super Long, Unit> function1);
}
