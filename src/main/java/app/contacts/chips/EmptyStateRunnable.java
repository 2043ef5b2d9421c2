/*
 * Runnable that shows the contacts empty state with translated texts: a no-search-results title
 * and hint when showEmpty is true, otherwise no title and the empty-personal-list hint. updateList
 * passes its showNoResultHint here, while RemoveContactRunnable always passes false.
 */
package app.contacts.chips;

public final class EmptyStateRunnable implements Runnable {

    public final AbstractContactsPresenter presenter;
    public final boolean showEmpty;

    @Override
    public final void run() {
        AbstractContactsPresenter presenter = this.presenter;

        if (this.showEmpty) {
            ContactsScreen view = presenter.getView();
            if (view != null) {
                view.showEmptyState(presenter.translate("noSearchResults"), presenter.translate("noSearchResultHintContacts"));
            }
        } else {
            ContactsScreen view = presenter.getView();
            if (view != null) {
                view.showEmptyState(null, presenter.translate("noContactsInPersonalList"));
            }
        }
    }

    public EmptyStateRunnable(boolean showEmpty, AbstractContactsPresenter presenter) {
        super();
        this.showEmpty = showEmpty;
        this.presenter = presenter;
    }
}
