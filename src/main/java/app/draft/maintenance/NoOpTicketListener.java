/*
 * LoaderView whose four callbacks each only reject a null argument through Intrinsics and do
 * nothing else. DraftMaintenance gives a new one to each MessageSyncer it creates, so results of
 * mention refreshes reach no view.
 */
package app.draft.maintenance;

import java.util.List;

import app.core.result.DtoError;
import app.ticket.loader2.LoaderView;
import app.ticket.loader2.TicketMetaHolder;

import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;

import kotlin.jvm.internal.Intrinsics;

public final class NoOpTicketListener implements LoaderView {

  @Override
  public void onResult(DtoError error) {
    Intrinsics.checkNotNullParameter(error, "error");
  }

  @Override
  public void showTickets(List<? extends Ticket> forRequestedTickets) {
    Intrinsics.checkNotNullParameter(forRequestedTickets, "forRequestedTickets");
  }

  @Override
  public void showMetas(List<? extends Meta> forRequestedTickets) {
    Intrinsics.checkNotNullParameter(forRequestedTickets, "forRequestedTickets");
  }

  @Override
  public void showGroups(List<TicketMetaHolder> loaded) {
    Intrinsics.checkNotNullParameter(loaded, "loaded");
  }
}
