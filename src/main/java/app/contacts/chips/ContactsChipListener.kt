package app.contacts.chips

import org.talnefen.messenger.activity.contacts.ContactsView
import lib.chips.model.Chip
import lib.chips.model.ChipDataSource

class ContactsChipListener(private val contactsView: ContactsView) : ChipDataSource.SelectionObserver {

    /**
     * A non-null value that is not a Long throws here; c() skips it instead.
     */
    override fun a(chip: Chip) {
        if (chip.d() != null)
            contactsView.presenter?.onUserIdChanged(chip.d() as Long)
    }

    override fun c(chip: Chip?) {
        (chip?.d() as? Long)?.let { contactsView.presenter?.onSelectionChanged(it) }
    }

    override fun b(chip: Chip) {

    }
}
