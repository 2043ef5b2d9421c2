/*
 * Group presenter contract that also takes contact selection callbacks, lists the current admins
 * and grants admin rights, reporting through a Long-taking success function and an Integer-taking
 * failure function.
 */
package app.group.admin;

import app.contacts.chips.GroupContactsView;

import app.ui.contacts.ContactSelectionCallback;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface AdminsView extends GroupContactsView, ContactSelectionCallback {
    List<Contact> getAdmins();

    void grantAdmins(List<Long> list, Function1<? super Long, Unit> function1, Function1<? super Integer, Unit> function12);
}
