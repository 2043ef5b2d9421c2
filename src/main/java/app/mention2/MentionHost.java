package app.mention2;

import android.view.View;

/**
 * The host the controller relies on for its views, sizing and suggestion counts.
 */
public interface MentionHost {
    /** The view that holds the members list (its RecyclerView is R.id.rv). */
    View getMentionsRoot();

    /** The height the list may take. */
    int getMentionsMaxHeight();

    /** Sizes the list's container. */
    void applyMentionsConfig(ContainerConfig containerConfig);

    default boolean isDisplayingMentions() { return false; }

    default void onMentionsCountChanged(int count) { }
}
