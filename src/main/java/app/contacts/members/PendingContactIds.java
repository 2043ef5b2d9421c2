package app.contacts.members;

import app.ticket.loader2.TicketMessageSync;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact ids still pending. Emptying the list marks ticket messages as synced.
 */
public final class PendingContactIds {
  public List<Long> ids;

  public PendingContactIds() {
    ids = new ArrayList();
  }

  // Once no ids are pending, the current time is recorded as synced
  public final void removeId(long contactId) {
    try {
      // Boxing to Long selects remove(Object), so the id is removed by value rather than by index.
      ids.remove(Long.valueOf(contactId));
      // This also fires when removing an id that was never in the list, as long as the list ends
      // up empty.
      if (ids.isEmpty()) {
        new TicketMessageSync(false).prepareGroup(System.currentTimeMillis());
      }
    } catch (Exception e) {
    }
  }
}
