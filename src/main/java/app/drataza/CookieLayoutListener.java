/*
 * Fits the view's image once, after the next global layout pass, when the view has its size.
 */
package app.drataza;

import android.view.ViewTreeObserver;

import org.talnefen.messenger.thirdparty.com.adamstyrc.drataza.DrataZaImageView;

public class CookieLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final DrataZaImageView view;

    public CookieLayoutListener(DrataZaImageView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering first stops later layout passes from fitting the image again.
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        view.fitImage();

    }

}
