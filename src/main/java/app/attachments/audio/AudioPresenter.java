/*
 * Builds the audio list for one ticket in its constructor. It loads the attachments through
 * AudioAttachmentsModel and reads the ticket's secret flag. Then it either hands the fragment an
 * AudioListAdapter with stable ids or shows the empty state. After that it serves as the adapter's
 * callback: a download resolves a local Uri and records it in ChainStore, an open removes the
 * chain entry and marks the attachment, and an observer is attached to the attachment whose id
 * matches. Lifecycle calls register or unregister the adapter, stop playback and clear observers.
 */
package app.attachments.audio;

import android.app.Activity;
import org.koin.java.KoinJavaComponent;
import android.net.Uri;

import app.chain.api.ChainStore;
import app.chat.listener.AttachmentStateObserver;

import app.core.types.AttachmentType;
import app.filecache.store.FileStore;
import app.ticket.pager.AudioListAdapter;
import app.ui.BaseController;
import app.ui.click.BaseEventAdapter;
import app.ui.contract.ResourceProvider;

import java.util.List;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Ticket;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

public final class AudioPresenter extends BaseController implements AudioPresenterContract, KoinComponent {
    public final AudioView audioModel;
    public final AudioFragmentView view;
    /**
     * Stays null when the ticket has no audio attachments, so every later use checks for null
     * first.
     */
    public AudioListAdapter adapter;
    /**
     * The same list object the model loaded; it is passed to the adapter and searched by
     * observeAttachment.
     */
    public final List<Attachment> attachments;
    /**
     * Read once at construction and reused for adapter creation, downloads and marking.
     */
    public final boolean isSecret;

    public AudioPresenter(AudioFragmentView mvpView, long ticketId) {
        Intrinsics.checkNotNullParameter(mvpView, "mvpView");
        this.view = mvpView;
        this.audioModel = new AudioAttachmentsModel(ticketId);
        Ticket ticketInfo = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findTicketById(ticketId);
        // Throws if no ticket with this id exists.
        Intrinsics.checkNotNull(ticketInfo);
        this.isSecret = ticketInfo.isSecret();
        // This cast holds because the constructor always creates an AudioAttachmentsModel just
        // above.
        this.attachments = ((AudioAttachmentsModel) audioModel).attachments;
        if (!attachments.isEmpty()) {
            // Assumes the view is an AudioFragment; any other AudioFragmentView fails with
            // ClassCastException.
            AudioFragment fragment = (AudioFragment) mvpView;
            fragment.hideEmptyState();
            Activity activity = mvpView.getActivity();
            // Throws if the fragment is not attached to an activity at construction time.
            Intrinsics.checkNotNullExpressionValue(activity, "getMvpView().activity");
            AudioListAdapter adapter = new AudioListAdapter(activity, attachments, isSecret, this);
            this.adapter = adapter;
            Intrinsics.checkNotNull(adapter);
            // Stable ids must be set before the adapter is attached, because RecyclerView rejects
            // the change once the adapter has observers.
            adapter.setHasStableIds(true);
            AudioListAdapter adapter2 = this.adapter;
            Intrinsics.checkNotNull(adapter2);
            fragment.setAdapter(adapter2);
        } else {
            ((AudioFragment) mvpView).showEmptyState();
        }
    }


    @Override
    public void downloadAttachment(Attachment attachment) {
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        boolean isSecret = this.isSecret;
        long fileId = attachment.getId();
        String source = attachment.getSource();
        // A null source is passed to ChainStore as an empty string.
        if (source == null) {
            source = "";
        }
        String name = attachment.getName();
        Intrinsics.checkNotNullExpressionValue(name, "attachment.name");
        String attachmentName = name;

        // Resolves the local Uri for the audio file from its id, the secret flag, the Audio type
        // and its name.
        Uri resolvedUri = ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                .resolveUri(fileId, isSecret, AttachmentType.Audio, attachmentName);
        ChainStore chainStore = (ChainStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null);
        long ticketId = attachment.getTicketId();
        boolean isSecret2 = this.isSecret;
        String str2 = source;
        long itemId = fileId;
        // Uses the ticket id stored on the attachment itself, not the id the presenter was built
        // with.
        chainStore.saveAttachment(ticketId, itemId, isSecret2, str2, attachmentName, resolvedUri);
    }

    @Override
    public void refreshList() {
        AudioListAdapter listAdapter = this.adapter;
        if (listAdapter != null) {
            // Only stops playback through the adapter's audioControl, and only when an adapter
            // exists.
            listAdapter.audioControl.stopPlayback();
        }
    }

    @Override
    public ResourceProvider getTranslator() {
        // The model serves as the string source through AppResourceAccess.
        return this.audioModel;
    }


    @Override
    public void onDestroy() {
        refreshList();
    }

    @Override
    public void onPause() {
        // Clears the observer each attachment may have received in observeAttachment, then stops
        // playback.
        for (Attachment attachment : attachments) {
            attachment.setUpdateAttachmentObserver(null);
        }
        refreshList();
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }


    @Override
    public void onStop() {
        // unregister here pairs with register in onResume.
        BaseEventAdapter listAdapter = this.adapter;
        if (listAdapter != null) {
            listAdapter.unregister();
        }
    }

    @Override
    public void onResume() {
        BaseEventAdapter listAdapter = this.adapter;
        if (listAdapter != null) {
            listAdapter.register();
        }
    }


    @Override
    public void openAttachment(long attachmentId) {
        ((ChainStore) getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null,
                null)).removeChain(attachmentId);

        DatabaseService databaseService = (DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
        Attachment databaseAttachment = databaseService.findAttachmentById(attachmentId);
        // A missing attachment ends the call quietly and nothing is marked.
        if (databaseAttachment == null) {
            return;
        }
        ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).markAttachment(this.isSecret, databaseAttachment);
    }


    @Override
    public void observeAttachment(AttachmentStateObserver unreadAttachmentListener) {
        Intrinsics.checkNotNullParameter(unreadAttachmentListener, "observer");
        for (Attachment attachment : attachments) {
            // Casts the observer to AudioViewHolder to read its attachmentId, so another observer
            // type throws ClassCastException; only the first attachment with a matching id gets
            // the observer.
            if ((attachment.getId() == ((AudioListAdapter.AudioViewHolder) unreadAttachmentListener).attachmentId ? 1 : 0) != 0) {
                attachment.setUpdateAttachmentObserver(unreadAttachmentListener);
                return;
            }
        }
        // Reached only when no attachment in the list has the holder's id.
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }
}
