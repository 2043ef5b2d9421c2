/*
 * Decides which tab ids a ticket meta belongs in. The load task calls tabsFor for each meta of a
 * group and resolves the meta into each tab it returns.
 */
package app.ticket.list;

import app.delivery.MessageStore;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;
import kotlin.collections.MapsKt;
import app.di.KoinHolder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.talnefen.messenger.database.database.Meta;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class TicketTabResolver implements org.koin.core.KoinComponent {
	public static final TicketTabResolver INSTANCE = new TicketTabResolver();
	public static final Map<Integer, Integer> tabMap = MapsKt.mapOf(new kotlin.Pair<>(1, 0), new kotlin.Pair<>(2, 1));
	public static final List<Integer> tabIds = CollectionsKt.listOf(1, 2, 0, 3);

	public final List<Integer> tabsFor(Meta meta) {
		Intrinsics.checkNotNullParameter(meta, "meta");
		List<Integer> list = new ArrayList<>();
		boolean showInAll = true;
		// A meta goes into every tab when it is undelivered, has pending messages, is a draft or
		// needs an explanation, and tab 3 is then skipped only for delayed metas. Otherwise only
		// its own flags add tabs, so a meta flagged only for incoming gets [1].
		if (!meta.isUndelivered() && !KoinHolder.hasPendingMessages((MessageStore)getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null), meta.getId()) && !meta.isDraft()) {
			if (!meta.getExplainRequired()) {
				showInAll = false;
			}
		}
		if (showInAll && !meta.isDelayed()) {
			list.add(3);
		}
		if (showInAll || meta.isForIncoming()) {
			list.add(1);
		}
		if (showInAll || meta.isForOutgoing()) {
			list.add(2);
		}
		if (showInAll || meta.isForDelayed()) {
			list.add(0);
		}
		return list;
	}

	@Override
	public org.koin.core.Koin getKoin() {
		return KoinJavaComponent.getKoin();
	}
}
