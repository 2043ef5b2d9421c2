/*
 * Drives a RecyclerView of one ticket's chat: the items list holds messages, attachments, date
 * bubbles and a preloader, and every position, stable id and view type comes from it.
 * getItemViewType turns an item plus the current viewMode into a type number from 0 to 8, and
 * onCreateViewHolder must turn the same number into the matching holder for that mode. Transfer
 * callbacks find the Attachment behind a row through findAttachmentById, update its loading and
 * progress state, then notify the row's holder. Contacts resolve from the ticket members loaded in
 * the constructor, then ContactCache, then the database; register() in the constructor pairs with
 * unregister() in finalize.
 */
package app.chat.adapters;

import org.talnefen.messenger.R;
import android.view.LayoutInflater;
import android.content.res.Resources;
import org.koin.java.KoinJavaComponent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.announcement.AnnouncementMessage;
import app.audio.playback.AudioAttachmentPresenter;
import app.chain.api.ChainStore;
import app.chat.bubble.BubbleController;
import app.chat.bubble.BubbleDate;
import app.chat.holder.ChatItemHolder;
import app.chat.holder.AttachmentCallbacks;
import app.chat.holder.AudioAttachmentHolder;
import app.chat.holder.AudioHolderOwner;
import app.chat.holder.ChatCallbacks;
import app.chat.holder.ChatMarker;
import app.chat.holder.ChatViewCallbacks;
import app.chat.holder.ChatViewHolder;
import app.chat.holder.FileAttachmentHolder;
import app.chat.holder.FileClickListener;
import app.chat.holder.ImageAttachmentHolder;
import app.chat.holder.ImageHolderOwner;
import app.chat.holder.LoadingHolder;
import app.chat.holder.MessageHolder;
import app.chat.holder.PlaceholderChatHolder;
import app.chat.listener.MessageObserver;
import app.chat.model2.ChatItem;
import app.chat.model2.LoadableChatItem;
import app.contacts.ContactCache;
import app.core.model.Attachment2;
import app.core.types.AttachmentType;
import app.display.FileSizeUtil;
import app.display.ProgressCalculator;
import app.filecache.store.FileStore;
import app.image.load.ImageLoader;
import app.navigation.guard.ConnectivityChecker;
import app.net.config.AppEndpoints;
import app.session.DateFormatter;
import app.settings2.AppSettings;
import app.theme.api.ResourceService;
import app.ui.click.BaseEventAdapter;
import app.ui.click.DownloadedFileMetadata;
import app.ui.click.ViewHolderSet;
import app.ui.zoom.ZoomAware;
import app.ui.zoom.ZoomableTouchListener;

import app.di.KoinHolder;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import com.google.firebase.perf.metrics.Trace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Message;

import com.google.firebase.perf.FirebasePerformance;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Acts as the list adapter and also as the callback target for its own holders: each holder built
 * in onCreateViewHolder gets this adapter, so clicks, transfers, thumbnails and audio downloads
 * all come back through the interface methods below.
 */
public final class ChatAdapter
    extends BaseEventAdapter
    implements FileClickListener, ImageHolderOwner, AttachmentCallbacks, AudioHolderOwner,
        ChatMarker, ChatViewCallbacks,
        ChatCallbacks, KoinComponent {
    /**
     * Used to post work to the UI thread, load the rotate animation and start the view intent that
     * opens a downloaded file.
     */
    public final AppCompatActivity activity;
    public final List<Attachment> attachments;
    /**
     * One presenter shared by every audio holder (view type 2) this adapter creates.
     */
    public final AudioAttachmentPresenter attachmentCache;
    public final BubbleController bubbleController;
    /**
     * Returned by getChatSettings.
     */
    public final DateFormatter cache;
    /**
     * isSecretChat reads this: kinds 3 and 4 count as secret, any other value does not.
     */
    public int chatKind;
    /**
     * Keyed by contact id; filled by loadTicketMembers and checked first by findContactById.
     */
    public Map<Long, Contact> contactsById;
    public final List<ChatItem> displayItems;
    public final ArrayList<Long> failedIds;
    /**
     * Built in the constructor with the ChangesCheck predicate, which reads items by position at
     * the time it is called.
     */
    public final AdapterUpdateCallback visibilityHelper;
    /**
     * Holds every holder that has been bound and not yet recycled: onBindViewHolder adds,
     * onViewRecycled removes.
     */
    public final ViewHolderSet<ChatItemHolder> holders;
    /**
     * Serves loadThumbnail and canLoad; built with the drawable resource id that ResourceService
     * gives for the attachmentFileBackground theme attribute.
     */
    public final ImageLoader imageLoader;
    /**
     * Backing list for the adapter: positions, item ids, view types and the rows that transfer
     * callbacks update all index into it. With stable ids on, RecyclerView expects each item's
     * getId to differ from the others.
     */
    public List<ChatItem> items;
    /**
     * May be null; every use in this class checks it first, and openAttachment shows an error
     * toast instead when it is absent.
     */
    public ChatListener listener;
    public final ChatItemComparator itemComparator;
    /**
     * Storage flag passed to the FileStore, ChainStore and ProgressCalculator calls and returned
     * by isSecret; isSecretChat does not read it and goes by chatKind instead.
     */
    public boolean secret;
    public final ArrayList<Long> pendingIds;
    /**
     * The image holder that last claimed the touch in onImageTouched; holderSelected mirrors
     * whether one is set.
     */
    public ImageAttachmentHolder selectedHolder;
    public boolean holderSelected;
    /**
     * Used to load the member contacts and in openVideo's restore and save calls.
     */
    public final long ticketId;
    /**
     * Starts as IN_LOADING_PROGRESS. getItemViewType and onCreateViewHolder both branch on it, and
     * SECRET makes onBindViewHolder call bindSecret instead of bindItem.
     */
    public ChatMode viewMode;

    /**
     * IN_LOADING_PROGRESS shows only preloader rows and placeholders, SECRET shows message bubbles
     * and hides attachments, and PLAIN shows every row kind.
     */
    public enum ChatMode {
        IN_LOADING_PROGRESS(0),
        PLAIN(1),
        SECRET(2);

        ChatMode(int value) {}
    }

    /**
     * Host-side callbacks; the adapter calls each one only when listener is non-null.
     */
    public interface ChatListener {
        void onAttachmentClick(Attachment attachment);

        /**
         * deleteItem passes the row's on-screen top Y as the second argument and the summed height
         * of the row and its visible attachment rows as the third.
         */
        void onAttachmentLayout(int position, int containerHeight, int bottomMargin);

        /**
         * Receives the userName given to openUserProfile.
         */
        void onUserClick(String contactAddress);

        /**
         * Called at the end of every onBindViewHolder with the holder just bound.
         */
        void onViewHolderBound(MessageObserver holder);
    }

    /**
     * chatListener may be null; activity and bubbleController may not. The order below matters:
     * items and contactsById must exist before ChangesCheck and loadTicketMembers use them, and
     * stable ids are switched on before the adapter is attached to a RecyclerView.
     */
    public ChatAdapter(AppCompatActivity act, ChatListener chatListener, long ticketId,
                       int chatKind, boolean secret, BubbleController bubbleController) {
        super();
        AppCompatActivity appCompatActivity = act;
        ChatListener chatListener2 = chatListener;
        int kind = chatKind;
        BubbleController bubbleController2 = bubbleController;
        // Throws at once for a null activity or bubbleController, so a bad caller fails here and
        // not later during binding.
        Intrinsics.checkNotNullParameter(appCompatActivity, "activity");
        Intrinsics.checkNotNullParameter(bubbleController2, "bubbleController");
        this.activity = appCompatActivity;
        this.listener = chatListener2;
        this.ticketId = ticketId;
        this.chatKind = kind;
        this.secret = secret;
        this.bubbleController = bubbleController2;
        this.items = new ArrayList();
        this.displayItems = new ArrayList();
        this.contactsById = new LinkedHashMap();
        this.attachments = new ArrayList();
        this.viewMode = ChatMode.IN_LOADING_PROGRESS;
        this.cache = new DateFormatter();
        this.itemComparator = new ChatItemComparator();
        this.attachmentCache = new AudioAttachmentPresenter();
        this.holders = new ViewHolderSet();
        this.imageLoader =
            new ImageLoader(((ResourceService) KoinJavaComponent.getKoin().get(
                                Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                                .getDrawableResId(R.attr.attachmentFileBackground),
                            true, false, 4);
        this.pendingIds = new ArrayList();
        this.failedIds = new ArrayList();
        // An item counts unless it is an attachment that has no positive id yet
        final class ChangesCheck extends Lambda implements Function1 {
            @Override
            public Object invoke(Object obj) {
                // The argument is a position, unboxed from the Number RecyclerView's helper passes
                // in, and it must be a valid index into items.
                int intValue = ((Number) obj).intValue();
                ChatItem chatItem = ChatAdapter.this.items.get(intValue);
                // Example: an Attachment with id -3 gives false and one with id 12 gives true; a
                // Message gives true whatever its id.
                return Boolean.valueOf(
                    !(chatItem instanceof Attachment) || chatItem.getId() > 0);
            }

            ChangesCheck() {
                super(1);
            }
        }
        this.visibilityHelper = new AdapterUpdateCallback(this, new ChangesCheck());
        // Needs ticketId and contactsById already assigned, which is why it runs after the field
        // setup.
        loadTicketMembers();
        // RecyclerView refuses to change this once observers are registered, so it has to be set
        // in the constructor.
        setHasStableIds(true);
        register();
    }

    @Override
    public DateFormatter getChatSettings() { return this.cache; }
    @Override
    public ChatItem getChatAt(int index) { return this.items.get(index); }

    /**
     * Example: chatKind 3 or 4 gives true, 1 gives false, whatever the secret flag says.
     */
    @Override
    public boolean isSecretChat() {
        return this.chatKind == 4 || this.chatKind == 3;
    }

    /**
     * Asks FileStore to restore the video with no target uri; only when that returns false does it
     * resolve a uri for the video file, and the attachment is handed to ChainStore only if both
     * that uri and the source are non-null.
     */
    @Override
    public void openVideo(Attachment attachment) {
        Intrinsics.checkNotNullParameter(attachment, "video");
        long id = attachment.getId();
        String source = attachment.getSource();
        String name = attachment.getName();
        // Throws if the attachment has no name, since every later store call needs one.
        Intrinsics.checkNotNullExpressionValue(name, "video.name");
        if (!((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                 .restoreAttachment(this.ticketId, id, this.secret, AttachmentType.Video,
                                    source, name, null)) {
            Uri resolveUri = ((FileStore) getKoin()
                                  .get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                                 .resolveUri(id, this.secret, AttachmentType.Video, name);
            if (resolveUri != null && source != null) {
                ((ChainStore) getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null))
                    .saveAttachment(this.ticketId, id, this.secret, source, name, resolveUri);
            }
        }
    }

    /**
     * Inflates the preloader row and sizes its loading text from a base of 16 through
     * setTextSizes.
     */
    public final ChatItemHolder createPreloaderHolder(ViewGroup viewGroup) {
        LoadingHolder loadingHolder = new LoadingHolder(
            LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_preloader, viewGroup, false),
            this);
        setTextSizes(16, loadingHolder.loadingMessage);
        return loadingHolder;
    }

    /**
     * size is in sp, as TextView.setTextSize(float) takes it. Example: 16 gives 18 sp on every
     * view when AppSettings reports the larger text setting, and 16 sp otherwise.
     */
    public void setTextSizes(int size, TextView... textViewArr) {
        Intrinsics.checkNotNullParameter(textViewArr, "textViews");
        if (((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null))
                .isTextSizeEnabled()) {
            for (TextView textView : textViewArr) {
                textView.setTextSize((float) (size + 2));
            }
            return;
        }
        for (TextView textView : textViewArr) {
            textView.setTextSize((float) size);
        }
    }

    /**
     * Looks only at the item at position, not the whole list, and tries three matches in order:
     * the item itself, then its full-size origin when the item is a preview, then its preview when
     * it has one. Example: a row holding preview 7 whose origin is 9, called with 9, returns the
     * origin object, so progress lands there and not on the preview. A non-Attachment item, or no
     * match, gives null; an out-of-range position throws.
     */
    public final Attachment findAttachmentById(long attachmentId, int position) {
        Object candidate;
        ChatItem chatItem = this.items.get(position);
        if (chatItem instanceof Attachment) {
            candidate = chatItem;
        } else {
            candidate = null;
        }
        boolean previewMatches = true;
        if (candidate == null) {
            return null;
        }
        if (((Attachment) candidate).getId() == attachmentId) {
            return (Attachment) candidate;
        }
        Attachment fullSizeOrigin = ((Attachment) candidate).getFullSizeOrigin();
        boolean originMatches = false;
        // The origin counts only when the item itself is a preview and the origin is non-null.
        if (((Attachment) candidate).isPreview() && fullSizeOrigin != null &&
            fullSizeOrigin.getId() == attachmentId) {
            originMatches = true;
        }
        if (originMatches) {
            return ((Attachment) candidate).getFullSizeOrigin();
        }
        Attachment preview = ((Attachment) candidate).getPreview();
        // hasPreview, a non-null preview and an equal id are all required before the preview is
        // returned.
        if (!((Attachment) candidate).hasPreview() || preview == null || preview.getId() != attachmentId) {
            previewMatches = false;
        }
        if (previewMatches) {
            return ((Attachment) candidate).getPreview();
        }
        return null;
    }

    /**
     * Looks up the "loadingMessages" string from ResourceService and fails fast if none comes
     * back.
     */
    public String getLoadingMessage() {
        String string =
            ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                .getString("loadingMessages");
        Intrinsics.checkNotNullExpressionValue(string, "get<ResourceService>().getString(\"loadingMessages\")");
        return string;
    }

    @Override
    public void openUserProfile(String userName) {
        Intrinsics.checkNotNullParameter(userName, "userName");
        // Without a listener the click is dropped.
        ChatListener chatListener = this.listener;
        if (chatListener != null) {
            chatListener.onUserClick(userName);
        }
    }

    /**
     * Returns null when the adapter is not attached, there is no layout manager, the position has
     * no laid-out view, or its holder is not an ChatItemHolder, so off-screen positions
     * always yield null.
     */
    public final ChatItemHolder findViewHolderAt(int position) {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            return null;
        }
        Intrinsics.checkNotNull(recyclerView);
        if (recyclerView.getLayoutManager() == null) {
            return null;
        }
        RecyclerView recyclerView2 = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView2);
        RecyclerView.LayoutManager layoutManager = recyclerView2.getLayoutManager();
        Intrinsics.checkNotNull(layoutManager);
        View findViewByPosition = layoutManager.findViewByPosition(position);
        if (findViewByPosition == null) {
            return null;
        }
        RecyclerView recyclerView3 = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView3);
        RecyclerView.ViewHolder childViewHolder = recyclerView3.getChildViewHolder(findViewByPosition);
        if (childViewHolder instanceof ChatItemHolder) {
            return (ChatItemHolder) childViewHolder;
        }
        return null;
    }

    /**
     * A file that FileStore does not report as ready goes to the host listener, or to an error
     * toast when no listener is set. A ready file is opened through a view intent built from its
     * device file uri, and any exception there, such as no app to handle it, becomes the same
     * toast.
     */
    public final void openAttachment(Attachment attachment) {
        AppCompatActivity appCompatActivity = this.activity;
        if (!((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                 .isAttachmentReady(attachment.getId(), this.secret)) {
            ChatListener chatListener = this.listener;
            if (chatListener != null) {
                chatListener.onAttachmentClick(attachment);
            } else {
                appCompatActivity.runOnUiThread(new ErrorToastRunnable(this));
            }
        } else {
            try {
                // When ConnectivityChecker blocks, the click returns silently with no toast.
                if (ConnectivityChecker.INSTANCE.isBlocked(appCompatActivity)) {
                    return;
                }
                Uri parse = Uri.parse(attachment.getDeviceFileUri());
                AppCompatActivity appCompatActivity2 = this.activity;
                FileStore fileStore = (FileStore) KoinJavaComponent.getKoin()
                              .get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
                Intrinsics.checkNotNullExpressionValue(parse, "uri");
                String name = attachment.getName();
                Intrinsics.checkNotNullExpressionValue(name, "attachment.name");
                appCompatActivity2.startActivity(
                    fileStore.createViewIntent(parse, name));
            } catch (Exception e) {
                appCompatActivity.runOnUiThread(new ErrorToastRunnable(this));
            }
        }
    }

    /**
     * Puts each member of the ticket into contactsById by id. A repeated id keeps the last
     * contact, and the map is never cleared here, so a later call adds to the earlier entries or
     * replaces them.
     */
    public final void loadTicketMembers() {
        List<Contact> findTicketMembersByTicketId =
            ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findTicketMembersByTicketId(this.ticketId);
        Intrinsics.checkNotNullExpressionValue(
            findTicketMembersByTicketId,
            "get<DatabaseService>().findTicketMembersByTicketId(ticketId)");
        for (Contact contact : findTicketMembersByTicketId) {
            Map<Long, Contact> map = this.contactsById;
            Long id = contact.getId();
            Intrinsics.checkNotNullExpressionValue(contact, "c");
            map.put(id, contact);
        }
    }

    @Override
    public void loadThumbnail(Attachment2 attachment2, ImageView imageView, ProgressBar progressBar,
                              int width, int height) {
        Intrinsics.checkNotNullParameter(attachment2, "attachment");
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        // The progress bar goes to the loader without a null check in this method.
        this.imageLoader.load(attachment2, imageView, progressBar, width, height);
    }

    /** An attachment a row cannot show itself (no device copy, or not ready) is opened here. */
    @Override
    public void onAttachmentClick(Attachment attachment) {
        openAttachment(attachment);
    }

    /**
     * Sets progress to 0 on the matching attachment, if there is one, then always tells the holder
     * an upload started.
     */
    @Override
    public void resetAttachmentProgress(long attachmentId, int pos,
                                        RecyclerView.ViewHolder holder) {
        // Every holder onCreateViewHolder returns is a ChatItemHolder, so this cast holds for
        // holders created by this adapter.
        ChatItemHolder itemHolder = (ChatItemHolder)holder;
        Intrinsics.checkNotNullParameter(itemHolder, "viewHolder");
        Attachment findAttachmentById = findAttachmentById(attachmentId, pos);
        if (findAttachmentById != null) {
            findAttachmentById.setProgress(0);
        }
        itemHolder.onUploadStart(attachmentId);
    }

    @Override
    public final void finalize() { unregister(); }

    /**
     * Three-level lookup: ticket members first, then ContactCache, then DatabaseService, whose
     * answer may be null. A contact found in the cache or the database is not added to
     * contactsById, so the next call looks it up again.
     */
    @Override
    public Contact findContactById(long contactId) {
        if (this.contactsById.containsKey(contactId)) {
            return this.contactsById.get(contactId);
        }
        ContactCache contactCache = ContactCache.INSTANCE;
        if (ContactCache.getContact(contactId) != null) {
            return ContactCache.getContact(contactId);
        }
        return ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
            .findContactById(contactId);
    }

    @Override
    public AppCompatActivity getActivity() { return this.activity; }
    @Override
    public int getItemCount() { return this.items.size(); }

    /**
     * Binds every row again (after the view mode, the ticket's state or its members changed), on the
     * UI thread: the chat's loaders call it from their own threads, as the diff's updates go.
     */
    public final void refreshItems() { this.activity.runOnUiThread(this::notifyDataSetChanged); }
    /**
     * Stable ids come straight from items, so two items with the same id would confuse
     * RecyclerView's animations and reuse.
     */
    @Override
    public long getItemId(int position) { return this.items.get(position).getId(); }

    /**
     * Type numbers match onCreateViewHolder in PLAIN mode: 0 image, 1 video, 2 audio, 3 file, 4
     * message, 5 placeholder, 6 preloader, 7 date, 8 announcement text. The checks run in a fixed
     * order, so the first rule that fits wins.
     */
    @Override
    public int getItemViewType(int position) {
        ChatItem chatItem = this.items.get(position);
        // Hidden rows become placeholders: in loading mode this catches every item that is not a
        // preloader, date bubbles included, and in any mode it catches a Message with null text.
        boolean hidden = (this.viewMode == ChatMode.IN_LOADING_PROGRESS &&
             !KoinHolder.isPreloaderItem(chatItem)) ||
            ((chatItem instanceof Message) &&
             ((Message) chatItem).getMessage() == null);
        boolean isBubbleDate = chatItem instanceof BubbleDate;
        boolean secretMode = this.viewMode == ChatMode.SECRET;
        // object type 0 marks a message, anything else is an attachment
        boolean isMessage = chatItem.getObjectType() == 0;
        if (hidden) {
            return 5;
        }
        if (isBubbleDate) {
            return 7;
        }
        if (KoinHolder.isPreloaderItem(chatItem)) {
            return 6;
        }
        // In secret mode messages keep the bubble type 4, and every attachment becomes a
        // placeholder.
        if (secretMode) {
            if (!isMessage) {
                return 5;
            }
            return 4;
        }
        if (!isMessage) {
            Attachment attachment = (Attachment) chatItem;
            // Picks the row kind from the ordinal of the enum FileStore returns for the file type;
            // any ordinal not listed, 0 included, falls to placeholder 5.
            int ordinal = ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                .findAttachment(attachment.getFileType()).ordinal();
            switch (ordinal) {
                case 1:
                    // Previews show as an image row and full attachments as a file row.
                    if (!attachment.isPreview()) {
                        return 3;
                    }
                    return 0;
                case 2:
                    // An attachment that has no message yet (messageId 0 or less) or that has a
                    // preview shows as an image. Otherwise one with no preview or that is not a
                    // preview is a file row, and a preview whose origin is a video gets the video
                    // row.
                    if (attachment.getMessageId() > 0 && !attachment.hasPreview()) {
                        if (attachment.hasNoPreview() || !attachment.isPreview()) {
                            return 3;
                        }
                        Attachment fullSizeOrigin = attachment.getFullSizeOrigin();
                        if (fullSizeOrigin != null && fullSizeOrigin.isVideo()) {
                            return 1;
                        }
                    }
                    return 0;
                case 3:
                    // Example: messageId 0 gives the audio row, messageId 55 with type
                    // voicemessage/mp3 also gives audio, and messageId 55 with any other type
                    // gives the file row.
                    if (attachment.getMessageId() <= 0 ||
                        Intrinsics.areEqual(attachment.getFileType(), "voicemessage/mp3")) {
                        return 2;
                    }
                    return 3;
                case 4:
                    // Shows as a video row before it has a message, or when it has or is a
                    // preview; otherwise as a file row.
                    if (attachment.getMessageId() <= 0 || attachment.hasPreview() ||
                        attachment.isPreview()) {
                        return 1;
                    }
                    return 3;
                default:
                    return 5;
            }
        }
        if (chatItem instanceof Message) {
            Message message = (Message) chatItem;
            if (message.isAnnouncement()) {
                AnnouncementMessage companion = AnnouncementMessage.Companion;
                // parseMessage may return null, and then the message falls through to the plain
                // bubble type 4.
                AnnouncementMessage announcementMessage = AnnouncementMessage.parseMessage(message);
                if (Intrinsics.areEqual(
                        announcementMessage != null ? announcementMessage.getAction() : null,
                        "alarmEnd")) {
                    return 8;
                }
            }
        }
        return 4;
    }

    @Override
    public Koin getKoin() { return KoinJavaComponent.getKoin(); }
    @Override
    public long getTicketId() { return this.ticketId; }

    /**
     * Nothing is removed from items here. The method measures the row at position: its on-screen Y
     * and height, plus the height of every visible Attachment row whose messageId equals this
     * item's id. Example: a 120 px message at Y 800 with two visible 300 px attachment rows
     * reports (position, 800, 720). Off-screen attachment rows add nothing, and if the row itself
     * is off-screen nothing is reported.
     */
    @Override
    public void deleteItem(int position) {
        ChatItemHolder findViewHolderAt = findViewHolderAt(position);
        if (findViewHolderAt != null) {
            View containerView = findViewHolderAt.getContainerView();
            int[] location = new int[2];
            containerView.getLocationOnScreen(location);
            int screenY = location[1];
            int height = containerView.getHeight();
            long messageId = this.items.get(position).getId();
            int lastIndex = this.items.size() - 1;
            if (lastIndex >= 0) {
                // Scans the whole list from index 0 to the last index, because the attachments of
                // a message may sit at any position.
                int index = 0;
                while (true) {
                    int next = index + 1;
                    if ((this.items.get(index) instanceof Attachment) &&
                        this.items.get(index).getMessageId() == messageId) {
                        ChatItemHolder findViewHolderAt2 = findViewHolderAt(index);
                        if (findViewHolderAt2 != null) {
                            height = findViewHolderAt2.getContainerView().getHeight() + height;
                        }
                    }
                    if (next > lastIndex) {
                        break;
                    }
                    index = next;
                }
            }
            ChatListener chatListener = this.listener;
            if (chatListener != null) {
                Intrinsics.checkNotNull(chatListener);
                chatListener.onAttachmentLayout(position, screenY, height);
            }
        }
    }

    @Override
    public boolean canLoad(Attachment2 attachment2, ImageView imageView) {
        Intrinsics.checkNotNullParameter(attachment2, "attachment");
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        ImageLoader imageLoader2 = this.imageLoader;
        // The loader is asked about this attachment under the key KoinHolder.viewKey makes for the
        // image view.
        return imageLoader2.canLoad(attachment2, KoinHolder.viewKey(imageView));
    }

    @Override
    public boolean isSecret() { return this.secret; }

    /**
     * Marks the attachment as loading at 0 percent, starts the rotate animation on the holder's
     * progress bar when it has one, and then always calls onStart on the holder, even if no
     * attachment matched.
     */
    @Override
    public void showLoading(long attachmentId, int pos, RecyclerView.ViewHolder holder) {
        ChatItemHolder itemHolder = (ChatItemHolder)holder;
        Intrinsics.checkNotNullParameter(itemHolder, "viewHolder");
        Attachment findAttachmentById = findAttachmentById(attachmentId, pos);
        if (findAttachmentById != null) {
            findAttachmentById.setLoading(true);
            findAttachmentById.setProgress(0);
        }
        ProgressBar progressBar = itemHolder.getProgressBar();
        if (progressBar != null) {
            AppEndpoints appEndpoints =
                (AppEndpoints) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppEndpoints.class), null, null);
            Animation loadAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.rotate);
            Intrinsics.checkNotNullExpressionValue(loadAnimation, "loadAnimation(activity, R.anim.rotate)");
            appEndpoints.animateView(progressBar, loadAnimation);
        }
        itemHolder.onStart(attachmentId);
    }

    /**
     * Handles the end of an upload: on an attachment row it sets progress to 100 and passes the
     * transferred byte count to the holder. Other row kinds, or no match, do nothing.
     */
    @Override
    public void updateProgress(long attachmentId, long bytesTransferred, int pos,
                               RecyclerView.ViewHolder holder) {
        ChatItemHolder itemHolder = (ChatItemHolder)holder;
        Intrinsics.checkNotNullParameter(itemHolder, "viewHolder");
        if (this.items.get(pos).isAttachment()) {
            Attachment findAttachmentById = findAttachmentById(attachmentId, pos);
            if (findAttachmentById != null) {
                findAttachmentById.setProgress(100);
                itemHolder.onUploaded(findAttachmentById, bytesTransferred);
            }
        }
    }

    /**
     * Resolves which id the audio file is stored under: a positive id is used as is, while a local
     * id (0 or less) is mapped through the chat orchestrator and kept as is when no mapping
     * exists. Example: id -4 mapped to 310 makes the readiness check and the file lookup use 310,
     * but restoreAttachment and the ChainStore save below still get -4 and the attachment's own
     * ticket id.
     */
    @Override
    public void onRequestDownload(Attachment attachment) {
        Attachment attachment2 = attachment;
        AttachmentType attachmentType = AttachmentType.Audio;
        Intrinsics.checkNotNullParameter(attachment2, "audio");
        long audioId;
        if (attachment.getId() > 0) {
            audioId = attachment.getId();
        } else {
            Long serverId = KoinHolder.getChatOrchestrator(this).findAttachmentId(attachment.getId());
            if (serverId == null) {
                audioId = attachment.getId();
            } else {
                audioId = serverId;
            }
        }
        Uri uri;
        // Not ready yet: a new target uri is created, and an IOException leaves it null, so the
        // restore call then gets no uri.
        if (!((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                 .isAttachmentReady(audioId, this.secret)) {
            uri = null;
            try {
                FileStore fileStore =
                    (FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
                String name = attachment.getName();
                Intrinsics.checkNotNullExpressionValue(name, "audio.name");
                uri = fileStore.createAttachmentUri(attachmentType, audioId, name);
            } catch (IOException ignored) {
            }
        } else {
            long fileId;
            if (attachment.getId() > 0) {
                fileId = attachment.getId();
            } else {
                Long serverId = KoinHolder.getChatOrchestrator(this).findAttachmentId(attachment.getId());
                // In this branch an unmapped local id is kept, as for the readiness check above.
                fileId = serverId == null ? attachment.getId() : serverId.longValue();
            }
            FileStore fileStore2 =
                (FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
            FileStore fileStore3 =
                (FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
            boolean isSecret = this.secret;
            String name2 = attachment.getName();
            Intrinsics.checkNotNullExpressionValue(name2, "audio.name");
            // Ready: the existing local file is wrapped as a content uri.
            uri = fileStore2.toContentUri(
                fileStore3.getAttachmentFile(fileId, isSecret, attachmentType, name2));
        }
        long id2 = attachment.getId();
        long ticketId2 = attachment.getTicketId();
        String source = attachment.getSource();
        String name3 = attachment.getName();
        Intrinsics.checkNotNullExpressionValue(name3, "audio.name");
        // Same fallback as openVideo: only when the restore returns false is a uri resolved, and
        // ChainStore saves the attachment only if both that uri and the source are non-null.
        if (!((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                 .restoreAttachment(ticketId2, id2, this.secret, attachmentType,
                                    source, name3, uri)) {
            Uri resolveUri = ((FileStore) getKoin()
                                  .get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                                 .resolveUri(id2, this.secret, attachmentType, name3);
            if (resolveUri != null && source != null) {
                ((ChainStore) getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null))
                    .saveAttachment(ticketId2, id2, this.secret, source, name3, resolveUri);
            }
        }
    }

    /**
     * Clears the loading flag on an attachment row and passes the error to the holder; progress is
     * left as it was.
     */
    @Override
    public void showError(long attachmentId, long bytesRemaining, Throwable error, int pos,
                          RecyclerView.ViewHolder holder) {
        ChatItemHolder itemHolder = (ChatItemHolder)holder;
        Intrinsics.checkNotNullParameter(itemHolder, "viewHolder");
        if (this.items.get(pos).isAttachment()) {
            Attachment findAttachmentById = findAttachmentById(attachmentId, pos);
            if (findAttachmentById != null) {
                findAttachmentById.setLoading(false);
                itemHolder.onFail(findAttachmentById, error);
            }
        }
    }

    /**
     * The whole bind runs inside a Firebase Performance trace, and the trace is stopped at the end
     * of the method.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ChatItemHolder itemHolder = (ChatItemHolder)holder;
        Trace trace = FirebasePerformance.startTrace("chatBindViewHolder");
        Intrinsics.checkNotNullParameter(itemHolder, "viewHolder");
        System.out.println((Object) Intrinsics.stringPlus("ADAPTER_CHAT onBind ", pos));
        View view = itemHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "viewHolder.itemView");
        // Padding uses the system display density: at 2.0 the 56 dp top padding for position 0 is
        // 112 px.
        if (pos == 0) {
            view.setPadding(0, (int) (Resources.getSystem().getDisplayMetrics().density * 56.0f),
                            0, 0);
        } else {
            view.setPadding(0, 0, 0, 0);
        }
        // Secret mode binds through bindSecret, every other mode through bindItem; both get the
        // holder's current adapter position.
        if (this.viewMode == ChatMode.SECRET) {
            ChatItem chatItem = this.items.get(pos);
            itemHolder.bindSecret(chatItem, itemHolder.getAdapterPosition());
        } else {
            ChatItem chatItem2 = this.items.get(pos);
            itemHolder.bindItem(chatItem2, itemHolder.getAdapterPosition());
        }
        // Tracked until onViewRecycled removes it.
        this.holders.add(itemHolder);
        View view2 = itemHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view2, "viewHolder.itemView");
        // setPadding sets all four sides at once, so this call fixes the final padding: 8 dp at
        // the bottom for the last row (16 px at density 2.0) and zero on every side otherwise.
        if (pos == getItemCount() - 1) {
            view2.setPadding(0, 0, 0,
                             (int) (Resources.getSystem().getDisplayMetrics().density * 8.0f));
        } else {
            view2.setPadding(0, 0, 0, 0);
        }
        ChatListener chatListener = this.listener;
        if (chatListener != null) {
            chatListener.onViewHolderBound(itemHolder);
        }
        trace.stop();
    }

    /**
     * Holders depend on the current viewMode as well as on viewType. In loading mode every type
     * but 6 becomes a placeholder. In secret mode 5 is a placeholder, 6 a preloader, 7 a date row,
     * and any other number a message bubble. PLAIN uses the full table, with unknown types as
     * placeholders.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ChatItemHolder itemHolder;
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        if (this.viewMode == ChatMode.IN_LOADING_PROGRESS) {
            if (viewType == 6) {
                itemHolder = createPreloaderHolder(viewGroup);
            } else {
                itemHolder =
                    new PlaceholderChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_placeholder, viewGroup, false));
            }
        } else if (this.viewMode == ChatMode.SECRET) {
            if (viewType != 5) {
                switch (viewType) {
                case 6:
                    itemHolder = createPreloaderHolder(viewGroup);
                    break;
                case 7:
                    itemHolder = new BubbleController.DateHolder(
                        LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_date, viewGroup, false));
                    break;
                default:
                    itemHolder = new ChatViewHolder(
                        LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_message, viewGroup, false),
                        this);
                    break;
                }
            } else {
                itemHolder =
                    new PlaceholderChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_placeholder, viewGroup, false));
            }
        } else {
            switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_image, viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(view, "v1");
                itemHolder = new ImageAttachmentHolder(view, this);
                break;
            }
            case 1: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_video, viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(view, "v2");
                // Type 1 (video) uses the holder class app.chat.holder.ViewHolder.
                itemHolder = new app.chat.holder.ViewHolder(view, this);
                break;
            }
            case 2: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_audio, viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(view, "v3");
                AudioAttachmentPresenter audioAttachmentPresenter = this.attachmentCache;
                itemHolder = new AudioAttachmentHolder(view, this, audioAttachmentPresenter);
                break;
            }
            case 3: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_file, viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(view, "v4");
                itemHolder = new FileAttachmentHolder(view, this);
                break;
            }
            case 4: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_message, viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(view, "v");
                itemHolder = new ChatViewHolder(view, this);
                break;
            }
            case 6: {
                itemHolder = createPreloaderHolder(viewGroup);
                break;
            }
            case 7: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_date, viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(view, "v5");
                itemHolder = new BubbleController.DateHolder(view);
                break;
            }
            case 8: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_message_text, viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(view, "v");
                itemHolder = new MessageHolder(view, this);
                break;
            }
            default: {
                itemHolder =
                    new PlaceholderChatHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_placeholder, viewGroup, false));
                break;
            }
            }
        }
        return itemHolder;
    }

    /**
     * A file row that comes back into view while its item is still loading gets the rotate
     * animation started again. adapterPosition -1 means the holder has no position, and then the
     * check is skipped.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ChatItemHolder itemHolder = (ChatItemHolder)holder;
        Intrinsics.checkNotNullParameter(itemHolder, "holder");
        super.onViewAttachedToWindow(itemHolder);
        int adapterPosition = itemHolder.getAdapterPosition();
        if (adapterPosition != -1 && (this.items.get(adapterPosition) instanceof LoadableChatItem) &&
            ((LoadableChatItem)this.items.get(adapterPosition)).isLoading() &&
            (itemHolder instanceof FileAttachmentHolder)) {
            AppEndpoints appEndpoints =
                (AppEndpoints) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppEndpoints.class), null, null);
            ProgressBar progressBar = ((FileAttachmentHolder)itemHolder).progressBar;
            Animation loadAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.rotate);
            Intrinsics.checkNotNullExpressionValue(loadAnimation, "loadAnimation(activity, R.anim.rotate)");
            appEndpoints.animateView(progressBar, loadAnimation);
        }
        // Every attached holder is registered with the bubble controller; onViewDetachedFromWindow
        // removes it again.
        this.bubbleController.registerMessages(itemHolder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        ChatItemHolder itemHolder = (ChatItemHolder)viewHolder;
        Intrinsics.checkNotNullParameter(itemHolder, "holder");
        super.onViewDetachedFromWindow(itemHolder);
        this.bubbleController.unregisterMessages(itemHolder);
    }

    /**
     * Drops the holder from the bound set and resets it, so the next item bound into it starts
     * from a clean state.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        ChatItemHolder itemHolder = (ChatItemHolder)viewHolder;
        Intrinsics.checkNotNullParameter(itemHolder, "holder");
        super.onViewRecycled(itemHolder);
        this.holders.remove(itemHolder);
        itemHolder.reset();
    }

    /**
     * styleRes is used as the row position here: it indexes items and is passed to
     * findAttachmentById. On an attachment row the match is set to not loading at 100 percent
     * before the holder gets the downloaded file.
     */
    @Override
    public void onDownloadComplete(long attachmentId, long downloadedBytes,
                                   DownloadedFileMetadata file, int styleRes,
                                   RecyclerView.ViewHolder holder) {
        ChatItemHolder itemHolder = (ChatItemHolder)holder;
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(itemHolder, "viewHolder");
        if (this.items.get(styleRes).isAttachment()) {
            Attachment findAttachmentById = findAttachmentById(attachmentId, styleRes);
            if (findAttachmentById != null) {
                findAttachmentById.setLoading(false);
                findAttachmentById.setProgress(100);
                itemHolder.onDownloaded(findAttachmentById, downloadedBytes, file);
            }
        }
    }

    /**
     * The last valid index, or -1 when items is empty.
     */
    @Override
    public int getItemCount2() { return getItemCount() - 1; }

    /**
     * Lets only one image zoom at a time. With selected true, the first holder to touch, or the
     * same one again, becomes the selection. A different holder touching while one is selected is
     * zoomed out at once and its zoomed view loses its touch listener, and the selection stays as
     * it was. With selected false the selection is cleared, whichever holder sent it.
     */
    @Override
    public void onImageTouched(ImageAttachmentHolder imageAttachmentHolder, boolean selected) {
        Intrinsics.checkNotNullParameter(imageAttachmentHolder, "holder");
        if (selected) {
            ImageAttachmentHolder imageAttachmentHolder2 = this.selectedHolder;
            if (imageAttachmentHolder2 == null ||
                Intrinsics.areEqual((Object)imageAttachmentHolder2,
                             (Object)imageAttachmentHolder)) {
                this.selectedHolder = imageAttachmentHolder;
                this.holderSelected = selected;
                return;
            }
            ZoomAware zoomAware = imageAttachmentHolder.zoomHandler;
            if (zoomAware != null) {
                ZoomableTouchListener zoomableTouchListener =
                    (ZoomableTouchListener)zoomAware;
                zoomableTouchListener.zoomOut();
                View view = zoomableTouchListener.zoomedImageView;
                if (view != null) {
                    view.setOnTouchListener(null);
                }
            }
        } else {
            this.selectedHolder = null;
            this.holderSelected = selected;
        }
    }

    /**
     * Parameter names differ from their use here: styleRes is the first input to
     * ProgressCalculator.computeBytes, totalBytes is the row position passed to
     * findAttachmentById, and bytesRemaining is the total the percentage is taken against. A
     * bytesRemaining of 0 makes the whole call a no-op. attachmentId below 0 is passed to the
     * calculator as a flag.
     */
    @Override
    public void updateTransferProgress(long attachmentId, long downloadedBytes,
                                       int styleRes, long bytesTransferred, long bytesRemaining,
                                       int totalBytes, RecyclerView.ViewHolder holder) {
        ChatItemHolder itemHolder = (ChatItemHolder)holder;
        Intrinsics.checkNotNullParameter(itemHolder, "viewHolder");
        if (bytesRemaining != 0) {
            long computeBytes = ProgressCalculator.computeBytes(
                styleRes, bytesTransferred, bytesRemaining, this.secret, attachmentId < 0);
            int percentOf = ProgressCalculator.percentOf(computeBytes, bytesRemaining);
            Attachment findAttachmentById = findAttachmentById(attachmentId, totalBytes);
            if (findAttachmentById != null) {
                findAttachmentById.setLoading(true);
                findAttachmentById.setProgress(percentOf);
            }
            itemHolder.onProgress(attachmentId, computeBytes, bytesRemaining, percentOf);
        }
    }

    /**
     * Works as a toggle. While FileSizeUtil reports a download for this id, a click removes its
     * ChainStore chain, resets the attachment to not loading at 0, shows the retry icon, hides the
     * bar (8 is View.GONE) and posts a row change. Otherwise it shows the bar (0 is View.VISIBLE),
     * starts the spin and opens the attachment.
     */
    @Override
    public void onFileClick(FileAttachmentHolder fileAttachmentHolder,
                                  Attachment attachment) {
        Intrinsics.checkNotNullParameter(fileAttachmentHolder, "viewHolder");
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        if (FileSizeUtil.instance.isDownloading(attachment.getId())) {
            long id = attachment.getId();
            ((ChainStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null))
                .removeChain(id);
            attachment.setLoading(false);
            attachment.setProgress(0);
            fileAttachmentHolder.playImage.setImageDrawable(
                ((ResourceService) KoinJavaComponent.getKoin().get(
                    Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                    .getThemeDrawable(R.attr.fileAttachmentRetryIcon));
            fileAttachmentHolder.playImage.setFocusable(false);
            fileAttachmentHolder.progressBar.setProgress(0);
            fileAttachmentHolder.progressBar.setVisibility(8);
            fileAttachmentHolder.progressBar.clearAnimation();
            this.activity.runOnUiThread(
                new ItemChangedRunnable(this, fileAttachmentHolder));
            return;
        }
        fileAttachmentHolder.progressBar.setProgress(0);
        fileAttachmentHolder.progressBar.setVisibility(0);
        AppEndpoints appEndpoints =
            (AppEndpoints) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppEndpoints.class), null, null);
        ProgressBar progressBar = fileAttachmentHolder.progressBar;
        Animation loadAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.rotate);
        Intrinsics.checkNotNullExpressionValue(loadAnimation, "loadAnimation(activity, R.anim.rotate)");
        appEndpoints.animateView(progressBar, loadAnimation);
        openAttachment(attachment);
    }

    /**
     * uri points at the local audio file, and FileStore.getDuration reads the duration from it.
     */
    @Override
    public long getAudioDuration(Attachment attachment, Uri uri) {
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        Intrinsics.checkNotNullParameter(uri, "file");
        try {
            long uriSize = ((FileStore) KoinJavaComponent.getKoin()
                                .get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                               .getDuration(uri);
            // A -1 from getDuration is returned without being stored; any other value becomes the
            // duration and is saved. Any exception returns 0.
            if (uriSize != -1) {
                attachment.setDuration(uriSize);
                ((DatabaseService) KoinJavaComponent.getKoin().get(
                    Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                    .insertOrReplaceAttachments(attachment);
            }
            return uriSize;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Matches by id alone, unlike findAttachmentById: true when the item at position has this id,
     * when it is an Attachment with a preview whose previewId equals it, or when its full-size
     * origin has it, with no isPreview check. Example: a row with previewId 7 matches 7 even when
     * its preview object is null.
     */
    @Override
    public boolean matchesAttachment(int position, long attachmentId) {
        if (this.items.get(position).getId() == attachmentId) {
            return true;
        }
        if ((this.items.get(position) instanceof Attachment) &&
            ((Attachment)this.items.get(position)).hasPreview()) {
            Long previewId = ((Attachment)this.items.get(position)).getPreviewId();
            if (previewId != null && previewId.longValue() == attachmentId) {
                return true;
            }
        }
        if ((this.items.get(position) instanceof Attachment) &&
            ((Attachment)this.items.get(position)).getFullSizeOrigin() != null) {
            Attachment fullSizeOrigin = ((Attachment)this.items.get(position)).getFullSizeOrigin();
            Intrinsics.checkNotNull(fullSizeOrigin);
            if (fullSizeOrigin.getId() == attachmentId) {
                return true;
            }
        }
        return false;
    }
}
