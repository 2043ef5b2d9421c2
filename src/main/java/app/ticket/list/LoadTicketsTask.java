/*
 * Runs the background load of one group and tab. It drops the group's meta draft, hands the
 * preloaded items to the notifier, and then re-resolves tab membership for every meta of the
 * group. After that it pages through the tab 20 metas at a time, starting from the offset kept in
 * the shared DraftTicketController bucket, advancing that offset and publishing the list after
 * each page. Paging stops once a page comes back empty or TabKeyProvider's selection moves to
 * another group or tab.
 */
package app.ticket.list;

import app.async.WeakHolder;
import app.ticket.list.state.DraftTicketController;
import app.ticket.list.state.TicketBucket;
import app.di.KoinHolder;
import java.util.List;

import org.talnefen.messenger.database.database.Meta;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LoadTicketsTask extends Lambda implements Function1 {
	public final long groupId;
	public final List<Meta> items;
	public final TicketSyncController owner;
	public final int tabId;

	public LoadTicketsTask(TicketSyncController ticketSyncController, long groupId, int tabId, List<? extends Meta> list) {
		super(1);
		this.owner = ticketSyncController;
		this.groupId = groupId;
		this.tabId = tabId;
		this.items = (List<Meta>)list;
	}

	@Override
	public Object invoke(Object o) {
		// The async receiver must be non-null, but it is not used otherwise.
		Intrinsics.checkNotNullParameter((WeakHolder)o, "$this$doAsync");
		try {
			this.owner.discardMetaDraft(this.groupId);
			this.owner.notifier.onItemsLoaded(this.groupId, this.tabId, this.items);
			for (Meta meta : TicketSyncController.collectMetas(this.owner, this.groupId)) {
				for (Number number : TicketTabResolver.INSTANCE.tabsFor(meta)) {
					this.owner.resolveMetaOp(meta, number.intValue());
				}
			}
			while (true) {
				int offset = DraftTicketController.INSTANCE.getBucket(this.groupId, this.tabId).offset;
				List<Meta> queryMetas = TicketSyncController.queryMetas(this.owner, this.groupId, this.tabId, offset, 20);
				for (Meta meta2 : queryMetas) {
					this.owner.dropMeta(meta2);
					// Every queried meta is dropped, but only those with a positive id are
					// resolved back into this tab.
					if (meta2.getId() <= 0) {
						continue;
					} else {
						this.owner.resolveMetaOp(meta2, this.tabId);
					}
				}
				DraftTicketController draftTicketController = DraftTicketController.INSTANCE;
				long groupId = this.groupId;
				int tabId = this.tabId;
				Intrinsics.checkNotNullParameter(queryMetas, "items");
				TicketBucket bucket = draftTicketController.getBucket(groupId, tabId);
				// The offset grows by the page size. From 0, a page of 20 makes it 20, a following
				// page of 7 makes it 27, and an empty page leaves it unchanged.
				bucket.offset = queryMetas.size() + bucket.offset;
				boolean hasItems = !queryMetas.isEmpty();
				if (!hasItems) {
					TabKeyProvider tabKeyProvider = TabKeyProvider.INSTANCE;
					// This reads the metas of the group and tab currently selected in
					// TabKeyProvider, which need not be this task's own.
					if (!draftTicketController.getMetas(TabKeyProvider.groupId, TabKeyProvider.tabId).isEmpty()) {
						this.owner.publishCurrentList();
					} else {
						this.owner.notifier.showEmptyState();
					}
				} else {
					this.owner.publishCurrentList();
				}
				TabKeyProvider tabKeyProvider2 = TabKeyProvider.INSTANCE;
				// keep paging while the same group and tab are selected and pages are not empty
				if (TabKeyProvider.groupId == this.groupId && TabKeyProvider.tabId == this.tabId && hasItems) {
					continue;
				}
				this.owner.refreshPending = false;
				this.owner.notifier.onLoadFinished();
				break;
			}
		} catch (Throwable throwable) {
			// Any Throwable ends the task here and is recorded under "tickets". In that case
			// refreshPending keeps its value and onLoadFinished is not called.
			KoinHolder.getTracker(this.owner).recordException("tickets", throwable);
		}
		return kotlin.Unit.INSTANCE;
	}
}
