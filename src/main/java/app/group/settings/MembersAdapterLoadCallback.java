/*
 * ResultHandler for a member load: onSuccess merges the loaded contacts over those already shown,
 * or over the stored members when no adapter exists, builds a new adapter for the presenter and
 * posts it to the view on the UI thread. The subtitle counts the model's members rather than the
 * merged list. onError takes no action, so a failed load leaves the current adapter and subtitle
 * as they are.
 */
package app.group.settings;

import java.util.ArrayList;
import java.util.List;

import app.contact.members.ContactMembersAdapter;
import app.core.result.DtoError;
import app.core.result.ResultHandler;
import app.ticket.format.MemberCountFormatter;

import org.talnefen.messenger.database.database.Contact;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MembersAdapterLoadCallback implements ResultHandler {

    public final GroupSettingsPresenter2 presenter;

    public MembersAdapterLoadCallback(GroupSettingsPresenter2 groupSettingsPresenter) {
        this.presenter = groupSettingsPresenter;
    }

    @Override
    public void onSuccess(Object result) {
        List list = (List) result;

        final ArrayList<Contact> members = presenter.mergeContacts(list);
        // The new adapter is stored on the presenter before it reaches the view, so refreshes that
        // run in between already act on it.
        presenter.membersAdapter = new ContactMembersAdapter(presenter.adapterStyle, presenter, members);

        presenter.view.showSubtitle(MemberCountFormatter.INSTANCE.format(presenter.model.getMembers().size()));

        presenter.view.runOnUiThread2(new Function0() {
            @Override
            public Object invoke() {
                presenter.view.setAdapter2(presenter.membersAdapter);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void onError(DtoError error) {
    }
}
