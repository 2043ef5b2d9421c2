/*
 * Orders ticket metas for display. compare puts nulls last and non-delayed metas before delayed
 * ones, then hands a pair of the same kind to compareRegular or compareDelayed. Each of these
 * checks its rules in a fixed order, and the first rule that separates the pair decides, with a
 * timestamp or delay comparison as the final step. The rules read shared state: pending messages
 * in the MessageStore, drafts in DraftTicketController and MetaCache, and messages from
 * MessageRepository.
 */
package app.ticket.list;

import app.chat.model.MetaCache;
import org.koin.java.KoinJavaComponent;
import app.data.repository.MessageRepository;
import app.delivery.MessageStore;
import app.ticket.list.state.DraftTicketController;
import kotlin.math.MathKt;
import app.di.KoinHolder;
import java.util.Comparator;

import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.Meta;

import kotlin.jvm.internal.Reflection;

public final class MetaComparator implements Comparator<Meta>, org.koin.core.KoinComponent {
	public static final MetaComparator INSTANCE = new MetaComparator();
	/**
	 * Resolved once from Koin when the class is first loaded, so Koin must already be started by
	 * then.
	 */
	public static final MessageStore deliveryStore = (MessageStore)INSTANCE.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null);

	/**
	 * Newest lastUpdate comes first. With lastUpdate 100 for meta and 200 for meta2, the sign of
	 * 200-100 is 1, so meta sorts after meta2. When the updates are equal, the higher id comes
	 * first.
	 */
	public final int compareByUpdate(Meta meta, Meta meta2) {
		int y0 = MathKt.getSign(meta2.getLastUpdate() - meta.getLastUpdate());
		return y0 == 0 ? MathKt.getSign(meta2.getId() - meta.getId()) : y0;
	}

	/**
	 * Search metas go last, then drafts, and metas needing an explanation come first. Among the
	 * rest, finished metas come first, archived ones last, and those with a draft come before
	 * those without.
	 */
	public final int compareDelayed(Meta meta, Meta meta2) {
		if (meta.isSearch()) {
			return 1;
		}
		if (meta2.isSearch()) {
			return -1;
		}
		if (meta.isDraft()) {
			return 1;
		}
		if (meta2.isDraft()) {
			return -1;
		}
		if (meta.getExplainRequired()) {
			return meta2.getExplainRequired() ? (int)Math.signum((float)(meta2.getLastUpdate() - meta.getLastUpdate())) : -1;
		} else if (meta2.getExplainRequired()) {
			return 1;
		} else {
			if (meta.isFinished()) {
				if (!meta2.isFinished()) {
					return -1;
				}
			} else if (meta2.isFinished()) {
				return 1;
			}
			if (meta.isArchived()) {
				if (!meta2.isArchived()) {
					return 1;
				}
			} else if (meta2.isArchived()) {
				return -1;
			}
			DraftTicketController draftTicketController = DraftTicketController.INSTANCE;
			boolean hasDraft = draftTicketController.hasDraft(meta.getId());
			int i = 0;
			if (hasDraft) {
				if (!draftTicketController.hasDraft(meta2.getId())) {
					return -1;
				}
			} else if (draftTicketController.hasDraft(meta2.getId())) {
				return 1;
			}
			// Status 6 sorts after every other status. Two status-6 metas are ordered by last
			// message timestamp, newest first, and a missing message counts as 0.
			if (meta.getStatusId() == 6) {
				if (meta2.getStatusId() != 6) {
					return 1;
				}
				Message lastMessage = meta2.getLastMessage();
				long timestamp = 0;
				long longValue = lastMessage == null ? 0L : lastMessage.getTimestamp();
				Message lastMessage2 = meta.getLastMessage();
				if (lastMessage2 != null) {
					timestamp = lastMessage2.getTimestamp();
				}
				long diff = longValue - timestamp;
				if (diff < 0) {
					i = -1;
				} else if (diff > 0) {
					i = 1;
				}
				return i;
			} else if (meta2.getStatusId() == 6) {
				return -1;
			} else {
				// Larger delay comes first. Delays of 5 for meta and 10 for meta2 give 10-5 > 0,
				// so meta sorts after meta2.
				long delay = meta2.getDelay() - meta.getDelay();
				if (delay < 0) {
					i = -1;
				} else if (delay > 0) {
					i = 1;
				}
				return i;
			}
		}
	}

	/**
	 * Unlike compareDelayed, search and draft metas go first here, followed by metas with pending
	 * messages. Two such metas are ordered by their last message's timestamp, newest first.
	 */
	public final int compareRegular(Meta meta, Meta meta2) {
		if (meta.isSearch()) {
			return -1;
		}
		if (meta2.isSearch()) {
			return 1;
		}
		if (meta.isDraft()) {
			return -1;
		}
		if (meta2.isDraft()) {
			return 1;
		}
		if (KoinHolder.hasPendingMessages(deliveryStore, meta.getId())) {
			if (KoinHolder.hasPendingMessages(deliveryStore, meta2.getId())) {
				Message message = ((MessageRepository)KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).getMessage(meta.getLastMessageId());
				long otherTimestamp = 0;
				long timestamp = message == null ? 0L : message.getTimestamp();
				Message message2 = ((MessageRepository)KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).getMessage(meta2.getLastMessageId());
				if (message2 != null) {
					otherTimestamp = message2.getTimestamp();
				}
				return MathKt.getSign(otherTimestamp - timestamp);
			}
			return -1;
		} else if (KoinHolder.hasPendingMessages(deliveryStore, meta2.getId())) {
			return 1;
		} else {
			if (meta.isFinished()) {
				if (!meta2.isFinished()) {
					return -1;
				}
			} else if (meta2.isFinished()) {
				return 1;
			}
			// Archived metas sink to the end and are ordered among themselves by compareByUpdate.
			if (meta.isArchived()) {
				if (!meta2.isArchived()) {
					return 1;
				}
				return compareByUpdate(meta, meta2);
			} else if (meta2.isArchived()) {
				return -1;
			} else {
				DraftTicketController draftTicketController = DraftTicketController.INSTANCE;
				if (!draftTicketController.hasDraft(meta.getId())) {
					return draftTicketController.hasDraft(meta2.getId()) ? 1 : compareByUpdate(meta, meta2);
				} else if (!draftTicketController.hasDraft(meta2.getId())) {
					return -1;
				} else {
					// Both metas have drafts, so the newer draft timestamp from MetaCache comes
					// first, and a missing draft counts as 0.
					MetaCache metaCache = MetaCache.INSTANCE;
					MessageDraft draft = metaCache.getDraft(meta.getId());
					MessageDraft draft2 = metaCache.getDraft(meta2.getId());
					return MathKt.getSign((draft2 == null ? 0L : draft2.getTimestamp()) - (draft == null ? 0L : draft.getTimestamp()));
				}
			}
		}
	}

	@Override
	public int compare(Meta meta, Meta meta2) {
		int i = 0;
		if (meta == null) {
			return meta2 == null ? 0 : 1;
		} else if (meta2 == null) {
			return -1;
		} else {
			try {
				// delayed tickets are placed after regular ones
				return meta.isDelayed() ? meta2.isDelayed() ? compareDelayed(meta, meta2) : 1 : meta2.isDelayed() ? -1 : compareRegular(meta, meta2);
			} catch (Exception e) {
				// Any exception while comparing is printed, and the pair is treated as equal.
				e.printStackTrace();
				return i;
			}
		}
	}

	@Override
	public org.koin.core.Koin getKoin() {
		return KoinJavaComponent.getKoin();
	}
}
