/*
 * No-argument Kotlin function used as the delete dialog's negative-button action. Invoking it
 * reopens the adapter's canSwipe gate so another delete can start.
 */
package app.contact.members;

public final class ClearDeleteFlagAction extends kotlin.jvm.internal.Lambda
        implements kotlin.jvm.functions.Function0 {

    public final ContactSelectionAdapter adapter;

    @Override
    public Object invoke() {
        this.adapter.canSwipe = true;
        return kotlin.Unit.INSTANCE;
    }

    public ClearDeleteFlagAction(ContactSelectionAdapter adapter) {
        super(0);
        this.adapter = adapter;
    }
}
