package shared.bus.events;

/**
 * Posted on the EventBus by a gallery page that needs the vertical drag for itself (while it is
 * zoomed or panned, for instance): while locked, GalleryView passes moves to the pager unchanged
 * instead of turning them into a drag-to-dismiss. Changing page clears the lock.
 */
public final class SwipeLockEvent {
    public final boolean locked;

    public SwipeLockEvent(boolean locked) {
        this.locked = locked;
    }
}
