package app.chat;

/**
 * Posted after the list was scrolled to its end: the scroll-to-bottom button follows the list's
 * new position (hidden at the end, shown again with its animation otherwise).
 */
public final class ScrollFabUpdater implements Runnable {
    public final ScrollFabController controller;

    public ScrollFabUpdater(ScrollFabController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        androidx.recyclerview.widget.RecyclerView recyclerView = controller.adapter.recyclerView;
        if (recyclerView != null) {
            controller.onScrolled(recyclerView, 0);
        }
    }
}
