/*
 * Deletes one member from the group when the remove-member dialog is confirmed. It passes the
 * contact's id to the activity's presenter, which is looked up at click time and skipped if it has
 * been cleared.
 */
package org.talnefen.messenger.activity.groupsettings;

import app.group.settings.GroupSettingsPresenterView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.database.database.Contact;

public final class RemoveMemberAction extends Lambda<Unit> implements Function0<Unit> {
    public final Contact contact;
    public final GroupSettingsView view;

    @Override
    public Unit invoke() {
        long id = this.contact.getId();
        // Reading pr here, rather than in the constructor, means a confirm after onDestroy finds
        // null.
        GroupSettingsPresenterView presenterView = this.view.pr;
        if (presenterView != null) {
            presenterView.removeMember(id);
        }
        return Unit.INSTANCE;
    }

    public RemoveMemberAction(Contact contact, GroupSettingsView view2) {
        // The arity passed to Lambda is zero, matching Function0.
        super(0);
        this.contact = contact;
        this.view = view2;
    }
}
