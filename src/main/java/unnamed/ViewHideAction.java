/*
 * Two no-argument callbacks on a ScrollFabController owner. Mode 0 clears its animating flag, and
 * mode 1 sets the fab to View.GONE (8) and sets animating to true. Other modes throw
 * NullPointerException.
 */
package unnamed;

import app.chat.ScrollFabController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewHideAction extends Lambda implements Function0 {
    public final int mode;
    public final Object owner;

    @Override
    public final Object invoke() {
        if (mode != 0) {
            if (mode == 1) {
                ((ScrollFabController)owner).fab.setVisibility(8);
                ((ScrollFabController)owner).animating = true;
                // Mode 1 leaves animating true; within this class, only mode 0 resets it.
                return Unit.INSTANCE;
            }
            throw null;
        }
        ((ScrollFabController)owner).animating = false;
        return Unit.INSTANCE;
    }

    public ViewHideAction(final int mode, final Object owner) {
        super(0);
        this.mode = mode;
        this.owner = owner;
    }
}
