package app.mention2;

import android.view.View;

/**
 * The host the controller relies on for its views, sizing and suggestion counts.
 */
public interface MentionHost {
    default View getMentionsRoot() { return getMentionLayout(); }

    default int getMentionsMaxHeight() { return computeMentionHeight(); }

    default void applyMentionsConfig(ContainerConfig containerConfig) { applyContainerConfig(containerConfig); }

    default boolean isDisplayingMentions() { return false; }

    default void onMentionsCountChanged(int count) { }

    // The hosts' names for the same hooks (the chat names some, the contacts screen others).

    /** The view that holds the members list (its RecyclerView is R.id.rv). */
    View getMentionLayout();

    /** The height the list may take (the chat's name). */
    default int computeMentionHeight() { return computeAvailableHeight(); }

    /** The height the list may take (the contacts screen's name). */
    default int computeAvailableHeight() { return 0; }

    /** Sizes the list's container (the chat's name). */
    default void applyContainerConfig(ContainerConfig containerConfig) { applyLayoutConfig(containerConfig); }

    /** Sizes the list's container (the contacts screen's name). */
    default void applyLayoutConfig(ContainerConfig containerConfig) { }
}
