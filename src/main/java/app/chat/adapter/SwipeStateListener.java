/*
 * Reacts to swipe events on the manager's state. When a row opens, every other layout is closed
 * and it becomes the only entry in the open set. Starting to open records the row as selected, and
 * closing re-enables drag and clears the selection if the ids match.
 */
package app.chat.adapter;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import app.swipe.SwipeListenerBase;
import org.talnefen.messenger.thirdparty.com.daimajia.swipe.SwipeLayout;

/**
 * Слушатель событий свайпа
 */
public final class SwipeStateListener extends SwipeListenerBase {

    public final SwipeItemManager manager;

    public SwipeStateListener(SwipeItemManager manager) {
        this.manager = manager;
    }

    @Override
    public void onOpen(@NonNull SwipeLayout swipeLayout) {
        SwipeItemManager manager = this.manager;
        for (SwipeLayout swipeLayouts : manager.layouts) {
            if (swipeLayouts != swipeLayout) {
                swipeLayouts.close(true, true);
            }
        }
        // Iterating over a copy allows removal from openLayouts inside the loop, and the contains
        // check skips layouts no longer in the set.
        List<SwipeLayout> swipeLayouts2 = new ArrayList<>(manager.openLayouts);
        for (SwipeLayout swipeLayouts : swipeLayouts2) {
            if (!Intrinsics.areEqual(swipeLayouts, swipeLayout) && manager.openLayouts.contains(swipeLayouts)) {
                swipeLayouts.close(true, true);
                // Drag stays off for a layout closed this way until its onClose sets it back.
                swipeLayouts.dragAllowed = false;
                manager.openLayouts.remove(swipeLayouts);
            }
        }
        manager.openLayouts.add(swipeLayout);
    }

    @Override
    public void onStartOpen(@NonNull SwipeLayout swipeLayout) {
        SwipeItemManager manager = this.manager;
        manager.selectedLayout = swipeLayout;
        manager.selectedPosition = manager.idProducer.getId(swipeLayout);
    }

    @Override
    public void onClose(@NonNull SwipeLayout swipeLayout) {
        swipeLayout.dragAllowed = true;
        manager.openLayouts.remove(swipeLayout);
        // Example: after onStartOpen on a row with id 7, selectedPosition is 7. Closing that row
        // matches and clears the selection, while closing id 3 leaves it.
        int position = manager.idProducer.getId(swipeLayout);
        if (position == manager.selectedPosition) {
            manager.clearSelection();
        }
    }

}
