/*
 * Holds the in-memory draft of one ticket: the member ids and uploading attachments loaded at
 * construction, plus a DraftState mirror, with methods that save, delete or submit the stored
 * MessageDraft through DraftRepository and DraftCallback. DraftFactory.forTicket keeps one shared
 * instance, reusing it for the same ticket id and otherwise unregistering the previous one from
 * the default EventBus before registering a new one. While registered, the @Subscribe handlers
 * keep the attachments and DraftState in step with upload, voice-deletion, draft-update and
 * draft-delete events, and EventLog stops a handler from applying the same event twice. A ticket
 * id at or below zero stands for a ticket not yet created, whose group is the negated id. Services
 * are fetched from the global Koin container on every call.
 */
package app.ticket.draft;

import app.core.filter.TicketIdFilter;
import kotlin.collections.ArraysKt;
import org.koin.java.KoinJavaComponent;
import app.data.repository.DraftRepository;
import app.data.repository.MetaRepository;
import app.draft.callback.DraftCallback;
import app.draft.event.DraftStartServerEvent;
import app.draft.event.SingleDraftDeleteEvent;
import app.draft.event.SingleDraftUpdateEvent;
import app.events.EventLog;
import app.events.background.OnBackgroundTicketDelivered;
import app.transfer.event.AnyFileUploadSuccessEvent;
import app.events.upload.OnVoiceDeleted;
import app.messaging.sender.DeadlineScheduler;
import app.settings2.AppSettings;
import app.di.KoinHolder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import org.koin.core.scope.Scope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Membership;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;
import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.reflect.KProperty;

/**
 * Черновик тикета.
 */
public class TicketDraft implements KoinComponent {

	/**
	 * Null when no Meta was found at creation; syncTicket and sendMessage then look the Meta up
	 * again and stop if the group is still missing.
	 */
	public final Long groupId;
	/**
	 * Positive for an existing ticket; zero or below for the draft of a ticket not yet created, as
	 * set up by DraftFactory.forTicket.
	 */
	public final long ticketId;

	/**
	 * The single draft managed by DraftFactory.forTicket, replaced whenever a different ticket id
	 * is requested.
	 */
	public static TicketDraft instance;

	public boolean dirty;
	public final DraftState draftState;

	/**
	 * User ids of the ticket's actual memberships at construction; removeMember shrinks this list.
	 */
	public final List<Long> memberIds;
	/**
	 * Mutated by addAttachment and by voice deletion; sendMessage reads it while holding the
	 * list's own monitor.
	 */
	public final List<UploadingAttachment> attachments;

	/** The preview attachments of the draft (cleared with it). */
	public final List<UploadingAttachment> previews = new ArrayList<>();

	/** Set while a voice message for this draft is being recorded. */
	public boolean hasVoiceRecording;

	/**
	 * Loads the stored draft from DraftRepository through Koin's root scope. With no stored draft,
	 * DraftState is built from null and attachments start empty. Member ids come from the
	 * memberships that the database service reports as actual for the ticket.
	 */
	public TicketDraft(Long groupId, long ticketId, DefaultConstructorMarker marker) {
		this.groupId = groupId;
		this.ticketId = ticketId;

		final Scope rootScope = getKoin().get_scopeRegistry().getRootScope();
		final KClass<?> draftRepositoryClass = Reflection.getOrCreateKotlinClass(DraftRepository.class);
		final MessageDraft draft = ((DraftRepository) rootScope.get(draftRepositoryClass, null, null))
			.getDraft(ticketId);
		this.draftState = new DraftState(draft);
		final List<UploadingAttachment> draftAttachments = draft == null ? null : draft.getAttachments();
		// new ArrayList copies the elements, so adding to or removing from this list does not
		// touch the MessageDraft's own list.
		this.attachments = new ArrayList<>(draftAttachments == null ?
			new ArrayList<UploadingAttachment>() : draftAttachments);

		final Iterable<Membership> memberships = KoinHolder.getDatabaseService(this)
			.findActualMembershipsByTicketId(ticketId);
		// collectionSizeOrDefault only sizes the list: it uses the iterable's size when it is a
		// Collection, and 10 otherwise.
		final ArrayList<Long> userIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(memberships, 10));
		for (Membership membership : memberships) {
			userIds.add(membership.getUserId());
		}
		this.memberIds = new ArrayList<>(userIds);
	}

	/**
	 * Обновляет локальный черновик после фоновой доставки тикета.
	 */
	@Subscribe
	public final void onNewMessage(OnBackgroundTicketDelivered event) {
		// Only deliveries with no meta that are not duplicates are handled, whatever this draft's
		// ticket is. The draft key is the negated group id, the id of a not-yet-created ticket in
		// that group; for example, group 7 gives draft id -7. If the database still holds that
		// draft it is saved through the repository again; otherwise the repository deletes it.
		if (event.meta == null && !event.isDuplicate) {
			long ticketId = -event.groupId;

			MessageDraft messageDraft = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
				.findMessageDraftById(ticketId);

			if (messageDraft != null) {
				((DraftRepository) getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null))
					.saveDraft(messageDraft);
			} else {
				((DraftRepository) getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null))
					.deleteDraft(ticketId);
			}
		}
	}

	/**
	 * Событие, наступающее после завершения фоновой закачки файла.
	 */
	@Subscribe
	public final void onNewMessage(AnyFileUploadSuccessEvent event) {
		// An attachment for this draft's ticket is recorded locally before the draft is looked up,
		// so draftState already lists it.
		if (event.ticketId == this.ticketId) {
			addAttachment(event.resultAttach);
		}

		// This part runs for every successful upload, not only uploads for this draft's ticket. It
		// makes sure a stored draft exists, creating an empty one whose date and sync string are
		// the current time in milliseconds and whose alarm is 0, and then submits that draft.
		long ticketId = event.ticketId;
		MessageDraft messageDraft = ((DraftRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null))
			.getDraft(ticketId);

		if (messageDraft == null) {
			long currentTimeMillis = System.currentTimeMillis();
			messageDraft = new MessageDraft(ticketId, "", currentTimeMillis,
				String.valueOf(currentTimeMillis), 0L);
			((DraftRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null))
				.saveDraft(messageDraft);
		}

		submitDraft(ticketId);
	}

	/**
	 * Looks for an attachment with the same id. When none is found, the new attachment is appended
	 * and DraftState's attachment ids are rebuilt from the whole list; a duplicate id changes
	 * nothing.
	 */
	public final void addAttachment(UploadingAttachment attachment) {
		Iterator<UploadingAttachment> iterator = this.attachments.iterator();
		int index = 0;

		while(true) {
			if (iterator.hasNext()) {
				if (iterator.next().getId() != attachment.getId()) {
					++index;
					continue;
				}
				break;
			}

			// Reached only when the iterator runs out without a match.
			index = -1;
			break;
		}

		if (index == -1) {
			this.attachments.add(attachment);
			this.draftState.setNewAttachments(DraftState.mapper.toAttachmentIds(this.attachments));
		}
	}


	public static final TicketDraft.DraftFactory factory = new TicketDraft.DraftFactory(null);

	/** The dirty flag as a Kotlin property (isDirty). */
	public final boolean isDirty() {
		return this.dirty;
	}

	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * The DraftStartServerEvent is posted before anything else, so it goes out even if the method
	 * then returns because no group can be found. A ticket id at or below zero is passed to
	 * DraftCallback as 0, and a missing group id falls back to the ticket's Meta.
	 */
	public final void syncTicket() {
		EventBus.getDefault().post(new DraftStartServerEvent(this.ticketId));
		long ticketId = this.ticketId;
		if (ticketId <= 0L) {
			ticketId = 0L;
		}

		Long groupId = this.groupId;
		if (groupId == null) {
			Meta meta = ((MetaRepository) this.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(this.ticketId);
			if (meta == null) {
				groupId = null;
			} else {
				groupId = meta.getGroupId();
			}

			if (groupId == null) {
				return;
			}
		}

		long groupIdValue = groupId;
		((DraftCallback) this.getKoin().get(Reflection.getOrCreateKotlinClass(DraftCallback.class), null, null)).updateDraftDate(groupIdValue, ticketId);
	}

	public final MessageDraft findDraft() {
		return ((DraftRepository) this.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).getDraft(this.ticketId);
	}

	/**
	 * Content means any of: non-empty DraftState text, any local attachment, any attachment id in
	 * DraftState, or a positive deadline. The deadline, attachment and contact values are read
	 * straight from their delegates, using entries 1, 2 and 3 of DraftState.delegatedProperties.
	 */
	public final boolean hasContent() {
		String text = this.draftState.getNewText2();
		DraftState state = this.draftState;
		KProperty<Object>[] properties = DraftState.delegatedProperties;
		long[] newAttachments = (long[]) state.newAttachmentsDelegate.getValue(state, properties[2]);
		long alarmDate = ((Number) state.newDeadlineDelegate.getValue(state, properties[1])).longValue();
		boolean result = true;
		boolean hasData;
		if (text.length() <= 0 && this.attachments.size() <= 0 && newAttachments.length == 0 && alarmDate <= 0L) {
			hasData = false;
		} else {
			hasData = true;
		}

		// У ещё не созданного тикета содержимым считаются и выбранные контакты, кроме своего
		if (this.ticketId <= 0L) {
			// For a not-yet-created ticket that has no other content, the result turns false only
			// if no contact is left after KoinHolder.removeAll with a TicketIdFilter built from
			// the current user id. If the ticket has other content, the result stays true.
			long userId = KoinHolder.getAppSettings(this).getUserId();
			if (!hasData) {
				long[] contacts = (long[]) state.newContactsDelegate.getValue(state, properties[3]);
				List contactIds = ArraysKt.toMutableList(contacts);
				KoinHolder.removeAll(contactIds, new TicketIdFilter(userId));
				if (CollectionsKt.toLongArray(contactIds).length == 0) {
					result = false;
				}
			}
		} else {
			// For an existing ticket, selected contacts never count as content.
			result = hasData;
		}

		return result;
	}

	/**
	 * While DeadlineScheduler reports the ticket as scheduled, sendDraft and sendMessage do
	 * nothing.
	 */
	public final boolean isHidden() {
		return ((DeadlineScheduler) this.getKoin().get(Reflection.getOrCreateKotlinClass(DeadlineScheduler.class), null, null)).isScheduled(this.ticketId);
	}

	@Override
	public Koin getKoin() {
		return KoinJavaComponent.getKoin();
	}

	/**
	 * Removes every occurrence of the id. Only when something was actually removed does DraftState
	 * receive the remaining ids, sorted ascending.
	 */
	public final void removeMember(long memberId) {
		if (CollectionsKt.removeAll(this.memberIds, new UserIdMatcher(memberId))) {
			this.draftState.setNewContacts(ArraysKt.sortedArray(CollectionsKt.toLongArray(this.memberIds)));
		}
	}

	@Subscribe
	public final void onNewMessage(SingleDraftUpdateEvent event) {
		// The event is recorded even when it names another ticket, so each event applies at most
		// once to this instance.
		if (!EventLog.contains(this, event)) {
			if (event.draft.getTicketId() == this.ticketId) {
				this.draftState.setNewText(event.draft.plainText);
				DraftState state = this.draftState;
				DraftState.Companion companion = DraftState.mapper;
				Iterable<Attachment> draftAttachments = event.draft.attachments;
				ArrayList<Long> attachmentIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(draftAttachments, 10));
				for (Attachment attachment : draftAttachments) {
					attachmentIds.add(attachment.getId());
				}
				// Draft attachment ids are mapped to uploading attachments, and only those with a
				// message id of zero or more go into DraftState. The local attachments list is
				// left as it was.
				Iterable<UploadingAttachment> uploadingAttachments = KoinHolder.getUploadingAttachmentRepository(companion)
					.findUploadingAttachmentsByAttachmentIds(attachmentIds);
				ArrayList<UploadingAttachment> sentAttachments = new ArrayList<>();
				for (UploadingAttachment uploadingAttachment : uploadingAttachments) {
					if (uploadingAttachment.getMessageId() >= 0L) {
						sentAttachments.add(uploadingAttachment);
					}
				}
				state.setNewAttachments(companion.toAttachmentIds(sentAttachments));
				this.draftState.setNewContacts(event.draft.userIds);
				this.draftState.setNewIsCrypt(event.draft.isSecret);
			}

			EventLog.record(this, event);
		}
	}

	@Subscribe
	public final void onNewMessage(SingleDraftDeleteEvent event) {
		// For this ticket, the stored draft is deleted and synced, then DraftState is emptied and
		// its crypt flag is reset to the state's secret value. The repository delete that follows
		// runs for whatever ticket the event names.
		if (!EventLog.contains(this, event)) {
			if(event.ticketId == this.ticketId) {
				this.discardDraft();
				this.draftState.setNewText("");
				this.draftState.setNewAttachments(new long[0]);
				this.draftState.setNewContacts(new long[0]);
				this.draftState.setNewIsCrypt(this.draftState.secret);
			}
			((DraftRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).deleteDraft(event.ticketId);
			EventLog.record(this, event);
		}
	}

	@Subscribe
	public final void onNewMessage(OnVoiceDeleted event) {
		if (!EventLog.contains(this, event)) {
			// Both checks come before removal, so a null file only records the event. DraftState
			// is rewritten only if at least one attachment was removed.
			if(event.ticketId == this.ticketId && event.file != null && CollectionsKt.removeAll(this.attachments, new AttachmentMatcher(event))) {
				this.draftState.setNewAttachments(DraftState.mapper.toAttachmentIds(this.attachments));
			}
			EventLog.record(this, event);
		}
	}

	/**
	 * The stored draft is deleted before syncTicket runs, so the date update is sent once the
	 * deletion is done.
	 */
	public final void discardDraft() {
		((DraftRepository) this.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).deleteDraft(this.ticketId);
		this.syncTicket();
	}

	public final void sendDraft() {
		// A fake stored draft is deleted and synced instead of saved. Otherwise DraftState's text
		// is saved with the stored draft's alarm date, or 0 when there is no stored draft.
		if (!this.isHidden()) {
			MessageDraft messageDraft = this.findDraft();
			if(messageDraft != null && messageDraft.isFake()) {
				((DraftRepository) this.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).deleteDraft(this.ticketId);
				this.syncTicket();
				return;
			}
			messageDraft = this.findDraft();
			long alarmDate = messageDraft == null? 0L: messageDraft.getAlarmDate();
			this.saveDraft(this.draftState.getNewText2(), alarmDate);
		}
	}

	/**
	 * Reuses the existing draft's sync string and creates one only for a new draft. For example, a
	 * first save at time t stores the sync "t", and every later save keeps "t" while the
	 * modification time becomes the current time.
	 */
	public final void saveDraft(String text, long alarmDate) {
		MessageDraft existingDraft = findDraft();
		String sync = (existingDraft == null ? null : existingDraft.getSyncString());
		if (sync == null) {
			sync = String.valueOf(System.currentTimeMillis());
		}

		MessageDraft draft;
		draft = new MessageDraft(this.ticketId, text, System.currentTimeMillis(), sync, alarmDate);
		((DraftRepository) this.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).saveDraft(draft);
	}

	/**
	 * Отправляет черновик на сервер, а пока вложения не загружены, откладывает отправку.
	 */
	public final void sendMessage() {
		if(!this.isHidden()) {
			// The same group fallback as in syncTicket: with no cached group and no Meta group,
			// nothing is sent.
			Long groupId = this.groupId;
			if(groupId == null) {
				Meta meta = ((MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(this.ticketId);
				if(meta == null) {
					groupId = null;
				} else {
					groupId = meta.getGroupId();
				}

				if(groupId == null) {
					return;
				}
			}

			long groupIdValue = groupId;
			boolean isCrypt = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isDraftSending(groupIdValue, this.ticketId);
			// When AppSettings reports the draft as sending and the ticket is not yet created, the
			// draft waits instead of being submitted, even if it has content.
			boolean waitForTicket = this.ticketId <= 0L && isCrypt;

			if(this.hasContent() && !waitForTicket) {
				this.submitDraft(this.ticketId);
			} else {
				ArrayList<UploadingAttachment> pendingAttachments = new ArrayList<>();
				// The list is read under its own monitor. Any exception in the loop is swallowed,
				// leaving only the attachments collected so far; an attachmentId of 0 marks an
				// upload that is still pending.
				synchronized(this.attachments) {
					try {
						int lastIndex = this.attachments.size() - 1;
						for (int index = 0; index <= lastIndex; index++) {
							if(this.attachments.get(index).getAttachmentId() == 0L) {
								pendingAttachments.add(this.attachments.get(index));
							}
						}
					} catch (Exception ignored) {
					}
				}

				// With pending uploads, AppSettings records the current time as the mark that the
				// draft needs updating. With nothing pending and no content, the ticket is synced.
				// Content that is waiting with nothing pending leads to no action at all.
				if(!pendingAttachments.isEmpty()) {
					((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setDraftShouldBeUpdatedFlag(this.ticketId, System.currentTimeMillis());
				} else if(!this.hasContent()) {
					this.syncTicket();
				}
			}
		}
	}

	/**
	 * Returns silently when the database has no Ticket for the id. Otherwise it builds the
	 * DraftCallback.createDraft call from the ticket's group, the id clamped at 0, the stored
	 * message or "", the member ids, the ids of ready attachments, and the stored alarm date or 0.
	 */
	public final void submitDraft(long ticketId) {
		Ticket ticket = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
			.findTicketById(ticketId);
		if (ticket == null) {
			return;
		}

		long groupId = ticket.getGroupId();
		Iterable<Membership> memberships = KoinHolder.getDatabaseService(this).findActualMembershipsByTicketId(ticketId);
		Collection<Long> userIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(memberships, 10));
		for (Membership membership : memberships) {
			userIds.add(membership.getUserId());
		}
		List<Long> memberIds = CollectionsKt.toMutableList(userIds);
		Long currentUserId = ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getCurrentUserId();
		// currentUserId is a Long, so this calls List.remove(Object) and drops the first equal
		// user id rather than an element at an index.
		memberIds.remove(currentUserId);
		MessageDraft savedDraft = ((DraftRepository) getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).getDraft(ticketId);
		String draftString;
		if (savedDraft == null || (draftString = savedDraft.getMessage()) == null) {
			draftString = "";
		}

		Iterable<UploadingAttachment> readyAttachments = KoinHolder.getUploadingAttachmentRepository(this).findReadyUploadingAttachmentsInDraftByTicketId(ticketId);
		Collection<Long> uploads = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(readyAttachments, 10));
		for (UploadingAttachment attachment : readyAttachments) {
			uploads.add(attachment.getAttachmentId());
		}
		long[] attaches = CollectionsKt.toLongArray(uploads);

		long serverTicketId = ticketId <= 0L ? 0L : ticketId;

		MessageDraft draft = KoinHolder.getDraftRepository(this).getDraft(ticketId);
		long alarmDate = draft != null ? draft.getAlarmDate() : 0L;

		((DraftCallback) getKoin().get(Reflection.getOrCreateKotlinClass(DraftCallback.class), null, null))
			.createDraft(groupId, serverTicketId, draftString, CollectionsKt.toLongArray(memberIds), attaches, alarmDate);
	}

	public static final class DraftFactory implements KoinComponent {

		public DraftFactory(DefaultConstructorMarker marker) {
		}

		/**
		 * Returns the current instance when it already serves this ticket id. Otherwise the group
		 * is the negated id for ids at or below zero (for example, -12 gives group 12), or the
		 * Meta's group, which may be null.
		 */
		public final TicketDraft forTicket(long ticketId) {
			if (TicketDraft.instance != null) {
				TicketDraft current = TicketDraft.instance;
				if (current.ticketId == ticketId) {
					return TicketDraft.instance;
				}
			}
			// У ещё не созданного тикета идентификатор — это группа со знаком минус
			Long groupId;
			if (ticketId <= 0L) {
				groupId = -ticketId;
			} else {
				Meta meta = ((MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null))
					.getMeta(ticketId);
				if (meta == null) {
					groupId = null;
				} else {
					groupId = meta.getGroupId();
				}
			}

			// The old instance is unregistered before the new one is built and registered, so the
			// replaced draft stops receiving events.
			if (TicketDraft.instance != null && EventBus.getDefault().isRegistered(TicketDraft.instance)) {
				EventBus.getDefault().unregister(TicketDraft.instance);
			}
			TicketDraft.instance = new TicketDraft(groupId, ticketId, null);
			if (!EventBus.getDefault().isRegistered(TicketDraft.instance)) {
				EventBus.getDefault().register(TicketDraft.instance);
			}

			return TicketDraft.instance;
		}

		@Override
		public Koin getKoin() {
			return KoinJavaComponent.getKoin();
		}
	}
}
