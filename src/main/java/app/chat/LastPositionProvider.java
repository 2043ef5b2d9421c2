/*
 * Gives the index of the last item in the chat's message list. The index is worked out from the
 * adapter's item count each time the function is invoked, so it always follows the current list
 * size.
 */
package app.chat;

import org.talnefen.messenger.R;
import androidx.recyclerview.widget.RecyclerView;

import org.talnefen.messenger.activity.chat.ChatView;
import org.talnefen.messenger.view.BlockableRecyclerView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LastPositionProvider extends Lambda<Integer> implements Function0<Integer> {
    public final ChatView chatView;

    public LastPositionProvider(ChatView chatView) {
        super(0);
        this.chatView = chatView;
    }

    @Override
    public Integer invoke() {
        RecyclerView recyclerView = (BlockableRecyclerView)chatView.findViewById(R.id.recyclerMessages);

        Integer size;
        if(recyclerView == null) {
            size = null;
        } else {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if(adapter == null) {
                size = null;
            } else {
                size = Integer.valueOf(adapter.getItemCount());
            }
        }

        // With no list or no adapter the result is 0. Otherwise it is the count minus one, so 5
        // items give 4 and an empty adapter gives -1.
        if(size == null) {
            return 0;
        } else {
            return Integer.valueOf(size.intValue() - 1);
        }
    }
}
