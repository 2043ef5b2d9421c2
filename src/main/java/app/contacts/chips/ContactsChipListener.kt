package app.contacts.chips

import org.talnefen.messenger.activity.contacts.ContactsView
import s.p.a.a
import s.p.a.b_2

class ContactsChipListener(private val contactsView: ContactsView) : b_2.b_3 {

    /**
     * A non-null value that is not a Long throws here; c() skips it instead.
     */
    override fun a(chip: a) {
        if (chip.d() != null)
            contactsView.getPresenter()?.onUserIdChanged(chip.d() as Long)
    }

    override fun c(chip: a?) {
        (chip?.d() as? Long)?.let { contactsView.getPresenter()?.onSelectionChanged(it) }
    }

    override fun b(chip: a) {

    }
}
