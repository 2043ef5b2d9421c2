package app.swipe.manager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;
import java.util.Set;

import org.talnefen.messenger.thirdparty.com.daimajia.swipe.SwipeLayout;

/**
 * Stand-in for the swipe widget's row manager base (shipped repackaged with the swipe row widget,
 * which no registry serves): it keeps the adapter it manages and the swipe rows shown for it.
 */
public class SwipeManagerBase {
    public final RecyclerView.Adapter<?> adapter;
    /** The swipe rows of the list's bound holders. */
    public final Set<SwipeLayout> layouts = new LinkedHashSet<>();

    public SwipeManagerBase(@NonNull RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }
}
