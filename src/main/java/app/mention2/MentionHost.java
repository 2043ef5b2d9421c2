package app.mention2;

import android.view.View;

/**
 * The host the controller relies on for its views, sizing and suggestion counts.
 */
public interface MentionHost {
    View getMentionsRoot();

    int getMentionsMaxHeight();

    void applyMentionsConfig(ContainerConfig containerConfig);

    boolean isDisplayingMentions();

    void onMentionsCountChanged(int count);
}
