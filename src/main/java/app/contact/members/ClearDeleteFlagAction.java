package app.contact.members;

/**
 * Negative button action. It only reopens the delete gate, because the row was already closed
 * before the dialog appeared.
 */
public final class ClearDeleteFlagAction extends w.p.c.k
        implements w.p.b.a {

    public final ContactSelectionAdapter adapter;

    @Override
    public Object invoke() {
        this.adapter.canSwipe = true;
        return w.i.a;
    }

    public ClearDeleteFlagAction(ContactSelectionAdapter adapter) {
        super(0);
        this.adapter = adapter;
    }
}
