/*
 * Handles one global layout of the chat view: it removes itself from the message list's view tree
 * observer, updates the bubble controller, and shows the scroll controller when the list is
 * scrolled past its first item.
 */
package app.chat

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import org.talnefen.messenger.R
import org.talnefen.messenger.activity.chat.ChatView
import org.talnefen.messenger.view.BlockableRecyclerView

class ChatLayoutListener(private val chatView: ChatView) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // When dirty is false, this call only sets it and leaves the label alone.
        if (chatView.bubbleController.dirty) {
            chatView.bubbleController.refreshLabel()
        } else {
            chatView.bubbleController.dirty = true
        }

        chatView.findViewById<BlockableRecyclerView>(R.id.recyclerMessages).viewTreeObserver.removeOnGlobalLayoutListener(this)

        if ((chatView.findViewById<BlockableRecyclerView>(R.id.recyclerMessages).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 0) {
            chatView.getScrollController().show()
        }
    }
}
