package lib.sheet.core.dialog;

import android.view.View;

/**
 * Stand-in for the bottom-sheet dialog library the contacts screen names (not served by any
 * registry): a sheet over an overlay view, with the members the screen uses. Hiding the overlay
 * hides its view.
 */
public class SheetDialog {
    public final Overlay overlay;
    public boolean isHidden;

    public SheetDialog(View overlayView) {
        this.overlay = new Overlay(overlayView);
    }

    public static final class Overlay {
        public final View view;

        public Overlay(View view) {
            this.view = view;
        }

        public void hide() {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /** A callback that belongs to one sheet. */
    public interface Callback {
        SheetDialog getOwner();
    }
}
