/*
 * Runnable that makes the given adapter rebind all of its rows through notifyDataSetChanged.
 * RemoveContactAction posts it with runOnUiThread after it changes the contact list.
 */
package app.contact.members;

public final class AdapterRefreshTask implements Runnable {

    public final ContactSelectionAdapter adapter;

    public AdapterRefreshTask(ContactSelectionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        ContactSelectionAdapter self = this.adapter;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(self, "$self");

        self.notifyDataSetChanged();
    }
}
