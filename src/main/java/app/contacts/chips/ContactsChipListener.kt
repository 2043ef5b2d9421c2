package app.contacts.chips

import org.talnefen.messenger.activity.contacts.ContactsView
import lib.chips.model.Chip
import lib.chips.model.ChipDataSource

class ContactsChipListener(private val contactsView: ContactsView) : ChipDataSource.SelectionObserver {

    /**
     * A non-null value that is not a Long throws here; onChipTapped() skips it instead.
     */
    override fun onChipRemoved(chip: Chip) {
        if (chip.id != null)
            contactsView.presenter?.onUserIdChanged(chip.id as Long)
    }

    override fun onChipTapped(chip: Chip?) {
        (chip?.id as? Long)?.let { contactsView.presenter?.onSelectionChanged(it) }
    }

    override fun onChipAdded(chip: Chip) {

    }
}
