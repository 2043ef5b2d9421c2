/*
 * Holds the selected group and tab as shared mutable statics. The group comes from AppSettings at
 * class load, and the tab starts as 1 when the database service reports more than one ticket map,
 * otherwise 3.
 */
package app.ticket.list;

import app.settings2.AppSettings;
import org.koin.java.KoinJavaComponent;
import app.ticket.list.state.DraftTicketController;
import app.di.KoinHolder;
import kotlin.jvm.internal.Reflection;

public final class TabKeyProvider implements org.koin.core.KoinComponent {
	public static final TabKeyProvider INSTANCE = new TabKeyProvider();
	public static long groupId = ((AppSettings)INSTANCE.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getCurrentGroupId();
	public static int tabId;

	public static int pickTab() {
		return KoinHolder.getDatabaseService(DraftTicketController.INSTANCE).getAllTicketMaps().size() > 1 ? 1 : 3;
	}

	public final String getKey() {
		return makeKey(groupId, tabId);
	}

	public final String makeKey(long groupId, int tab) {
		// For example, group 42 and tab 1 give "42_1".
		return groupId + "_" + tab;
	}

	@Override
	public org.koin.core.Koin getKoin() {
		return KoinJavaComponent.getKoin();
	}

	static {
		tabId = 1;
		tabId = INSTANCE.pickTab();
	}
}
