package app.swipe;

import androidx.annotation.NonNull;

import org.talnefen.messenger.thirdparty.com.daimajia.swipe.SwipeLayout;

/**
 * Stand-in for the swipe widget's empty listener base (shipped repackaged with the swipe row
 * widget, which no registry serves): every callback does nothing, subclasses override the ones
 * they need.
 */
public class SwipeListenerBase implements SwipeLayout.SwipeListener {

    @Override
    public void onStartOpen(@NonNull SwipeLayout swipeLayout) {
    }

    @Override
    public void onOpen(@NonNull SwipeLayout swipeLayout) {
    }

    @Override
    public void onClose(@NonNull SwipeLayout swipeLayout) {
    }
}
