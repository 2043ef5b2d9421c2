/*
 * Drives a RecyclerView that lists attachments in two row kinds, date headers and file rows, and
 * keeps each file row in step with download events. The constructor copies the incoming list,
 * resolves a locale from the settings and turns on stable ids. Rows are built in
 * onCreateViewHolder, filled by each holder's bind, and a click on a file row goes through
 * AttachClickListener into openAttachment. The inherited event callbacks (showLoading,
 * updateTransferProgress, onDownloadComplete, showError) update the loading and progress fields on
 * the Attachment model and post the matching view changes through listener.runOnUi. All of these
 * share the attachments list, the per-id date label cache and the secret flag of meta.
 */
package app.ticket.pager;

import android.content.Context;
import org.koin.java.KoinJavaComponent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.chain.api.ChainStore;
import app.async.UiThreads;
import app.async.WeakHolder;
import app.cache.translit.LocaleHolder;
import app.core.model.FileMeta;
import app.di.KoinHolder;
import app.filecache.store.FileStore;
import app.navigation.guard.ConnectivityChecker;
import app.theme.api.ResourceService;
import app.session.DateFormatter;
import app.settings2.AppSettings;
import app.ui.click.BaseEventAdapter;
import app.ui.click.DownloadedFileMetadata;
import app.display.FileSizeUtil;
import app.display.ProgressCalculator;
import app.ui.headers.BaseHeaderHolder;
import app.ui.headers.DateHeaderHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.io.InterruptedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.Meta;

/**
 * Services such as FileStore, ResourceService and ChainStore are looked up from Koin at the point
 * of use, through getKoin(), and are not stored in fields.
 */
public final class FileListAdapter extends BaseEventAdapter implements KoinComponent {


    /**
     * Removed from the file name before it is passed to FileStore.getHashLength in bind, which
     * picks the row's background.
     */
    private static final String IW_POSTFIX = ".iw";

    /**
     * Host callback: every view change from a download event is posted through its runOnUi, and
     * opening files and showing messages also go through it.
     */
    public final FileListCallback listener;
    /**
     * Its getIsSecret flag is passed to every FileStore lookup and to
     * ProgressCalculator.computeBytes.
     */
    public Meta meta;
    /**
     * Resolved once in the constructor from the settings language id, so a later language change
     * does not reach labels built by this adapter.
     */
    public final Locale locale;
    /**
     * Read by adapter position everywhere. Items that are not Attachment instances, such as header
     * entries, are skipped by the event callbacks and by bind.
     */
    public List<? extends FileMeta> attachments;
    /**
     * Date labels keyed by attachment id. No code here clears it, so each id's label is built once
     * for the adapter's lifetime, and equal ids share one label.
     */
    public final HashMap<Long, String> nameCache;
    /**
     * One instance shared by every DateHeaderHolder this adapter creates.
     */
    public final DateFormatter headerState;



    public FileListAdapter(List<? extends FileMeta> attachModels, FileListCallback owner, Meta meta) {
        super();
        this.listener = owner;
        this.meta = meta;
        // A new ArrayList, so later structural changes to the caller's list do not change what the
        // adapter shows.
        this.attachments = new ArrayList<>(attachModels);
        this.nameCache = new HashMap<>();
        this.headerState = new DateFormatter();
        AppSettings settings = (AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null);
        this.locale = LocaleHolder.getLocale(settings.getLanguageId());
        this.register();
        // Works with getItemId, which returns the FileMeta id, so ids must be unique across the
        // whole list, headers included.
        this.setHasStableIds(true);
    }


    /**
     * Builds "<Month>, <dd yyyy> <inDate> <HH:mm> <from>". The month part is the locale's short
     * month name with only its first letter forced upper case. The two words come from
     * ResourceService, and the result is cached per attachment id.
     */
    public final String formatDateLabel(Attachment attachment) {
        if (nameCache.containsKey(attachment.getId())) {
            return nameCache.get(attachment.getId());
        }
        Date date = new Date(attachment.getTimestamp());
        // The calendar uses the adapter's locale and the default time zone, so the shown day and
        // time follow the device zone.
        Calendar calendar = GregorianCalendar.getInstance(this.locale);
        calendar.setTimeInMillis(date.getTime());
        SimpleDateFormat fmMonthName = new SimpleDateFormat("MMM", this.locale);
        SimpleDateFormat fmDate = new SimpleDateFormat("dd yyyy", this.locale);
        SimpleDateFormat fmTime = new SimpleDateFormat("HH:mm", this.locale);
        String stringDate = fmDate.format(calendar.getTime());
        String stringMonth = fmMonthName.format(calendar.getTime());
        String stringTime = fmTime.format(calendar.getTime());
        // Keeps only three characters: the first letter in upper case plus the next two as they
        // are, so "févr." becomes "Fév". A month text shorter than three characters would make
        // substring throw.
        String monthLabel = stringMonth.toUpperCase().charAt(0) + stringMonth.substring(1, 3);
        stringMonth = monthLabel + ", " + stringDate + " "
                + ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getString("inDate") + " " + stringTime + " "
                + ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getString("from");
        // Cached only after the full string is built, so an exception above leaves no entry
        // behind.
        nameCache.put(attachment.getId(), stringMonth);
        return stringMonth;
    }

    /**
     * Handles a tap on a file row in one of three ways: cancel a running download, open a file
     * already on the device, or start fetching the file through the host.
     */
    public final void openAttachment(final AttachViewHolder viewHolder, final Attachment attachment) {
        // Cancel branch: the chain for this id is removed and the model is reset, so a later bind
        // shows the pending download icon and not the old progress.
        if (FileSizeUtil.instance.isDownloading(attachment.getId())) {
            // Stop loading and reset the item
            long attachmentId = attachment.getId();
            ((ChainStore) getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null)).removeChain(attachmentId);
            attachment.setLoading(false);
            attachment.setProgress(0);
            viewHolder.showPendingState();
            return;
        }

        FileStore fileStore = (FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
        // Ready on the device for this id and secret flag, so the row's status is cleared before
        // the file is opened.
        boolean available = fileStore.isAttachmentReady(attachment.getId(), meta.getIsSecret());
        if (available) {
            viewHolder.hideStatus();

            try {
                Context context = listener.getContext();
                // A null context skips the connectivity check and the open is still tried.
                if (context != null) {
                    // When blocked, nothing is opened and no message is shown here, while the
                    // status icon stays hidden.
                    if (ConnectivityChecker.INSTANCE.isBlocked(context)) {
                        return;
                    }
                }
                // Any exception from parsing the stored device uri or from openUri lands in the
                // catch, which posts the short unsupported-type message.
                Uri uri = Uri.parse(attachment.getDeviceFileUri());
                FileListCallback callback = this.listener;
                String name = attachment.getName();
                callback.openUri(uri, name);
            } catch (Exception e) {
                this.listener.runOnUi((Function0) (new FileListAdapter.ShowUnsupportedTypeMessage()));
            }
        } else {
            // Not on the device: the row shows the cancel icon with zero progress, and the host
            // takes over fetching or opening the attachment.
            viewHolder.showLoadingState(0);
            this.listener.openAttachmentInApp(attachment);
        }

    }

    @Override
    public int getItemCount() {
        // Counts header entries and file entries alike.
        return this.attachments.size();
    }

    @Override
    public long getItemId(int position) {
        return (this.attachments.get(position)).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 200 makes onCreateViewHolder build a date header. Any other value gives a file row.
        return (this.attachments.get(position)).getTypeItem();
    }

    /**
     * Gives "<formatted size> • <date label>", the idle description of a file row. It is static
     * with the adapter passed in, and the inner classes and anonymous callbacks call it that way.
     */
    public static String describeAttachment(FileListAdapter adapter, Attachment attachment) {
        StringBuilder stringBuilder = new StringBuilder();
        return stringBuilder.append(FileSizeUtil.instance.formatSize(attachment.getSize())).append(" • ").append(adapter.formatDateLabel(attachment)).toString();
    }


    /**
     * Marks the model as loading at zero progress before any view change, so a row rebound in the
     * meantime also shows the loading state.
     */
    @Override
    public void showLoading(long itemId, int position, RecyclerView.ViewHolder viewHolder) {
        Object item = this.attachments.get(position);

        Attachment attachment = item instanceof Attachment ? (Attachment) item : null;
        if (attachment != null) {
            attachment.setLoading(true);
            attachment.setProgress(0);
            // Posted to the UI thread. The action ignores holders that are not file rows.
            this.listener.runOnUi((Function0) (new FileListAdapter.ResetAttachmentAction(viewHolder)));
        }

    }

    /**
     * Acts only when the item at this position is an Attachment and the holder is a file row.
     * Otherwise nothing changes, including the loading flag.
     */
    @Override
    public void onDownloadComplete(long itemId, long size, DownloadedFileMetadata file, int position, RecyclerView.ViewHolder viewHolder) {
        Object item = this.attachments.get(position);
        boolean isAttachment = item instanceof Attachment;
        Attachment attachment = isAttachment ? (Attachment) item : null;

        if (attachment != null) {
            FileListAdapter.AttachViewHolder holderRef = viewHolder instanceof FileListAdapter.AttachViewHolder ? (FileListAdapter.AttachViewHolder) viewHolder : null;
            if (holderRef != null) {
                // Cleared before the UI work is posted, so a bind that runs first already treats
                // the row as idle.
                attachment.setLoading(false);
                this.listener.runOnUi((Function0) (new Function0() {

                    public Object invoke() {
                        holderRef.hideStatus();
                        String description = FileListAdapter.describeAttachment(FileListAdapter.this, attachment);
                        // Puts the idle "size • date" text back in place of the progress text that
                        // updateTransferProgress wrote.
                        holderRef.setDescription(description);

                        try {
                            // Opens the file only for a download marked as coming from the device
                            // and only when a device uri is known. In every other case the row is
                            // just refreshed.
                            if (file.isFromDevice && attachment.getDeviceFileUri() != null) {
                                Uri uri = Uri.parse(attachment.getDeviceFileUri());
                                FileListCallback callback = FileListAdapter.this.listener;
                                String name = attachment.getName();
                                callback.openUri(uri, name);
                            }
                        } catch (Exception e) {
                            Uri downloadedFile = file.downloadedFile;
                            String path;
                            // "--null--" stands in for the path in the log line when the
                            // downloaded uri or its path is null.
                            if (downloadedFile == null || (path = downloadedFile.getPath()) == null) {
                                path = "--null--";
                            }

                            String errorMsg = "File downloaded but not opened: " + path + ": ";
                            Log.d("FileList", errorMsg + e.getMessage());
                            FileListAdapter.this.listener.runOnUi((Function0) (new Function0() {

                                public Object invoke() {
                                    FileListCallback callback = FileListAdapter.this.listener;
                                    String message = ((ResourceService) FileListAdapter.this.getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getString("not_supported_type_file");
                                    // Passes 1 as the duration argument, while the tap path in
                                    // openAttachment posts the same text with 0.
                                    callback.showMessage(message, 1);
                                    return Unit.INSTANCE;
                                }
                            }));
                        }


                        return Unit.INSTANCE;
                    }
                }));
            }
        }
    }

    @Override
    public void updateTransferProgress(long itemId, long downloaded, int percent, long size, long totalSize, int position, RecyclerView.ViewHolder viewHolder) {
        // A zero total leaves the row and the model untouched for this event.
        if (totalSize != 0L) {

            // The last argument tells computeBytes whether the item id is negative. The percent
            // shown comes from the bytes it returns, not from the incoming percent.
            long loadedBytes = ProgressCalculator.computeBytes(percent, size, totalSize, meta.getIsSecret(), itemId < 0L);
            int calculatedPercent = ProgressCalculator.percentOf(loadedBytes, totalSize);
            StringBuilder stringBuilder = new StringBuilder();
            FileSizeUtil sizeUtil = FileSizeUtil.instance;
            // The raw byte count is the text used when the total is under 1024 bytes.
            String loadedText = loadedBytes + "";
            // The loaded figure is shortened only when the total is at least 1024 bytes. For
            // example, with a total of at least 1 MB, 3145728 bytes gives loadedKb 3072 and text
            // "3". With a smaller total, 614400 bytes gives text "600". Under 1024 bytes the raw
            // byte count is shown. No unit is appended to this number.
            long kB = totalSize / (long) 1024;
            if (kB > (long) 0) {
                long loadedKb = loadedBytes / (long) 1024;
                loadedText = loadedKb + "";
                if (kB >= (long) 1024) {
                    loadedText = loadedKb / (long) 1024 + "";
                }
            }

            // Gives "<loaded> <of> <formatted total>", for example "3 of " followed by whatever
            // formatSize returns for the total.
            String info = stringBuilder.append(loadedText).append(' ').append(((ResourceService) this.getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getString("of")).append(' ').append(sizeUtil.formatSize(totalSize)).toString();
            Object item = this.attachments.get(position);

            Attachment attachment = item instanceof Attachment ? (Attachment) item : null;
            if (attachment != null) {
                StringBuilder descriptionBuilder = new StringBuilder();
                String string = descriptionBuilder.append(info).append(" • ").append(this.formatDateLabel(attachment)).toString();

                // Stored on the model so that bind can restore the bar through showLoadingState or
                // setProgress after the row is recycled.
                attachment.setProgress(calculatedPercent);
                // The action casts the holder without a type check.
                this.listener.runOnUi((Function0) (new UpdateAttachmentAction(viewHolder, string, calculatedPercent)));
            }
        }
    }

    @Override
    public void showError(long itemId, long downloaded, Throwable throwable, int position, RecyclerView.ViewHolder viewHolder) {
        // A cancellation is an InterruptedIOException thrown directly or found as the direct
        // cause, one level deep. A null throwable counts as a real error, so the message is shown.
        boolean cancelled = throwable != null && (throwable instanceof InterruptedIOException || throwable.getCause() != null && throwable.getCause() instanceof InterruptedIOException);


        if (!cancelled) {
            FileListCallback callback = this.listener;
            String message = ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getString("error_loading_file");
            callback.showMessage(message, 1);
        }

        // The row is reset to the pending download icon with its idle description. Only the view
        // changes here: the model's loading and progress fields are not touched.
        AttachViewHolder viewHolderRef = viewHolder instanceof FileListAdapter.AttachViewHolder ? (FileListAdapter.AttachViewHolder) viewHolder : null;
        if (viewHolderRef != null) {
            Object item = this.attachments.get(position);
            Attachment attachment = item instanceof Attachment ? (Attachment) item : null;
            if (attachment != null) {

                this.listener.runOnUi((Function0) (new Function0() {
                    public Object invoke() {
                        viewHolderRef.showPendingState();
                        String description = FileListAdapter.describeAttachment(FileListAdapter.this, attachment);
                        viewHolderRef.setDescription(description);
                        return Unit.INSTANCE;
                    }
                }));
            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseHeaderHolder) holder).bind(this.attachments.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHeaderHolder holderRef;
        // 200 is the value getItemViewType returns for header entries.
        if (viewType == 200) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_files, parent, false);

            holderRef = (BaseHeaderHolder) (new DateHeaderHolder(view, this.headerState, false));
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_list, parent, false);

            holderRef = (BaseHeaderHolder) (new AttachViewHolder(view));
        }

        return (RecyclerView.ViewHolder) holderRef;
    }

    @Override
    public Koin getKoin() {
        // The global Koin instance, used by every service lookup in this adapter and its inner
        // classes.
        return KoinJavaComponent.getKoin();
    }

    /**
     * Implemented by the host screen. All UI-thread work, every file open and every user message
     * from this adapter go through it.
     */
    public interface FileListCallback {
        void openAttachmentInApp(Attachment var1);

        void openUri(Uri uri, String filename);

        void runOnUi(Function0<Unit> block);

        Context getContext();

        /**
         * Callers here pass 0 or 1 as the second argument.
         */
        void showMessage(String text, int TEXT_LENGTH_LONG);
    }

    /**
     * One file row. Its status area has three states: showLoadingState shows the cancel icon with
     * the bar, showPendingState shows the download icon with the bar hidden, and hideStatus
     * removes both.
     */
    public final class AttachViewHolder extends BaseHeaderHolder implements View.OnClickListener {

        public SeekBar progressBar;
        public TextView titleView;
        public TextView extensionView;
        public TextView sizeView;
        public TextView authorView;
        public ImageView statusIcon;


        public View pauseView;


        public static final int DEFAULT_STATE = 0;

        public AttachViewHolder(View itemView) {

            super(itemView);


            View view;
            // Each view is cast to a fixed type, so the item_file_list layout must use those types
            // for these ids.
            view = itemView.findViewById(R.id.backPause);

            pauseView = view;
            view = itemView.findViewById(R.id.extension);
            extensionView = (TextView) view;
            view = itemView.findViewById(R.id.loadedStatus);
            statusIcon = (ImageView) view;
            view = itemView.findViewById(R.id.txvTitle);
            titleView = (TextView) view;
            view = itemView.findViewById(R.id.txvSize);
            sizeView = (TextView) view;
            view = itemView.findViewById(R.id.txvAuthor);
            authorView = (TextView) view;
            view = itemView.findViewById(R.id.progressLoad);
            progressBar = (SeekBar) view;

            // This placeholder does nothing on click, and bind replaces it with an
            // AttachClickListener for the bound attachment.
            itemView.setOnClickListener((View.OnClickListener) this);
        }



        @Override
        public void onClick(View view) {
            // Clicks are handled by the listener set in bind()
        }

        /**
         * Ignores the passed item and reads the attachment again from the adapter list at the
         * holder's adapter position.
         */
        @Override
        public void bind(FileMeta data) {
            int position = this.getAdapterPosition();
            Object item = FileListAdapter.this.attachments.get(position);

            Attachment attachment = item instanceof Attachment ? (Attachment) item : null;
            if (attachment != null) {
                try {
                    // While loading, the stored progress is shown with the cancel icon, and no
                    // FileStore check is made.
                    if (attachment.isLoading()) {
                        this.showLoadingState(attachment.getProgress());
                    } else {
                        // isAttachmentAvailable sets the first state at once. For a file that
                        // looks available, isAttachmentReady is then checked in the background.
                        boolean cached = ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).isAttachmentAvailable(attachment.getId(), FileListAdapter.this.meta.getIsSecret());

                        if (cached) {
                            this.hideStatus();
                        } else {
                            this.showPendingState();
                        }

                        if (cached) {
                            // Runs off the UI thread with a weak reference to this holder. The
                            // result is posted back only if that context is still alive.
                            Function1 task = (Function1) (new Function1() {
                                public Object invoke(Object receiver) {
                                    WeakHolder asyncContext = (WeakHolder) receiver;
                                    boolean ready = ((FileStore) FileListAdapter.this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).isAttachmentReady(attachment.getId(), FileListAdapter.this.meta.getIsSecret());
                                    UiThreads.postIfAlive(asyncContext, (Function1) (new Function1() {
                                        public Object invoke(Object it) {
                                            // The holder may be rebound to another row before this
                                            // runs, so the result applies only if the holder's id
                                            // still equals this attachment's id. This relies on
                                            // stable ids.
                                            if (AttachViewHolder.this.getItemId() == attachment.getId()) {
                                                if (ready) {
                                                    AttachViewHolder.this.hideStatus();
                                                } else {
                                                    AttachViewHolder.this.showPendingState();
                                                }
                                            }
                                            return Unit.INSTANCE;
                                        }
                                    }));
                                    return Unit.INSTANCE;
                                }
                            });
                            UiThreads.submitWeak(this, null, task, 1);
                        }
                    }

                    // Runs after the state calls above. A stored 100 hides the status, and 0 keeps
                    // the bar hidden.
                    this.setProgress(attachment.getProgress());
                } catch (Exception e) {
                    // A failure is only logged. Binding of the click target, texts and background
                    // goes on.
                    Log.w("FileList", e);
                }

                // Action to open
                FileListAdapter.AttachClickListener listener = new FileListAdapter.AttachClickListener(this, attachment);
                this.itemView.setOnClickListener((View.OnClickListener) listener);

                // Label is the extension's first character in upper case with the English locale,
                // plus at most two more, so "pdf" gives "Pdf", "docx" gives "Doc", "7z" stays "7z"
                // and "c" gives "C".
                String extension = KoinHolder.getFileStore(FileListAdapter.this).getExtension(attachment.getName());
                String extensionLabel;
                if (extension == null || extension.length() == 0) {
                    extensionLabel = "";
                } else if (extension.length() < 3) {
                    extensionLabel = extension.substring(0, 1).toUpperCase(Locale.ENGLISH) + extension.substring(1);
                } else {
                    extensionLabel = extension.substring(0, 1).toUpperCase(Locale.ENGLISH) + extension.substring(1, 3);
                }
                this.extensionView.setText(extensionLabel);
                this.titleView.setText((CharSequence) attachment.getName());
                this.sizeView.setText((CharSequence) FileListAdapter.describeAttachment(FileListAdapter.this, attachment));
                // A space is put in front of the user name before it is shown.
                String author = " " + attachment.getUserName();

                this.authorView.setText(author);
                String name = attachment.getName();

                Drawable background;
                // Every case-sensitive ".iw" is removed from the name first. Results 0 to 6 pick
                // seven theme backgrounds, and any other result falls back to background 2, the
                // same as 6.
                switch (((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getHashLength(StringsKt.replace(name, IW_POSTFIX, "", false))) {
                    case 0:
                        background = ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getThemeDrawable(R.attr.fileTypeBackground1);
                        break;
                    case 1:
                        background = ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getThemeDrawable(R.attr.fileTypeBackground7);
                        break;
                    case 2:
                        background = ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getThemeDrawable(R.attr.fileTypeBackground5);
                        break;
                    case 3:
                        background = ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getThemeDrawable(R.attr.fileTypeBackground6);
                        break;
                    case 4:
                        background = ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getThemeDrawable(R.attr.fileTypeBackground4);
                        break;
                    case 5:
                        background = ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getThemeDrawable(R.attr.fileTypeBackground3);
                        break;
                    case 6:
                        background = ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getThemeDrawable(R.attr.fileTypeBackground2);
                        break;
                    default:
                        background = ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getThemeDrawable(R.attr.fileTypeBackground2);
                }

                this.pauseView.setBackground(background);

            }
        }

        @Override
        public void recycle() {
            // nothing to free
        }



        /**
         * Writes the same view that bind fills with describeAttachment, so progress text and idle
         * text replace each other.
         */
        public void setDescription(String descriptionText) {
            this.sizeView.setText(descriptionText);
        }

        /**
         * Swaps the icon to the cancel drawable. setProgress then decides whether the bar is
         * visible, so at progress 0 it stays hidden.
         */
        public void showLoadingState(int progress) {

                statusIcon.setVisibility(View.VISIBLE);

                statusIcon.setImageDrawable(((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getThemeDrawable(R.attr.fileListCancelIcon));
                setProgress(progress);


        }
        /**
         * Resets the bar to 0 and hides it, then shows the download icon.
         */
        public void showPendingState() {

            progressBar.setProgress(0);
            progressBar.setVisibility(View.INVISIBLE);

                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageDrawable(((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getThemeDrawable(R.attr.fileListDownloadIcon));


        }

        /**
         * Hides the icon with GONE and the bar with INVISIBLE, so only the icon gives up its
         * layout space.
         */
        public void hideStatus() {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.INVISIBLE);
                statusIcon.setVisibility(View.GONE);

        }

        /**
         * For example, 45 shows the bar at 45. At 100 or more, hideStatus runs and puts the bar
         * back to 0 and hides it, so a finished row shows no status.
         */
        public void setProgress(int progress) {

            progressBar.setProgress(progress);
            if (progress >= 100) {
                this.hideStatus();
            } else if (progress == 0) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Posted by showLoading. It shows the cancel icon at zero progress on file rows only.
     */
    private final class ResetAttachmentAction implements Function0 {

        private final RecyclerView.ViewHolder viewHolder;

        public Object invoke() {
            if (this.viewHolder instanceof AttachViewHolder) {
                ((AttachViewHolder) this.viewHolder).showLoadingState(0);
            }
            return Unit.INSTANCE;
        }

        ResetAttachmentAction(RecyclerView.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }
    }

    /**
     * Posted by updateTransferProgress to write the progress text and percent into the row. A
     * holder that is not a file row would make invoke throw ClassCastException.
     */
    private final class UpdateAttachmentAction implements Function0 {

        private final String info;
        private final RecyclerView.ViewHolder viewHolder;
        private final int calculatedPercent;

        UpdateAttachmentAction(RecyclerView.ViewHolder viewHolder, String info, int calculatedPercent) {

            this.viewHolder = viewHolder;
            this.info = info;
            this.calculatedPercent = calculatedPercent;
        }

        public Object invoke() {
            FileListAdapter.AttachViewHolder holder = (FileListAdapter.AttachViewHolder) this.viewHolder;

            holder.setDescription(this.info);
            holder.setProgress(this.calculatedPercent);
            return Unit.INSTANCE;
        }
    }

    /**
     * Posted when opening a ready file fails in openAttachment. It shows the unsupported-type text
     * with duration argument 0.
     */
    private final class ShowUnsupportedTypeMessage extends Lambda implements Function0 {
        public Object invoke() {
            FileListCallback callback = FileListAdapter.this.listener;
            String message = ((ResourceService) FileListAdapter.this.getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getString("not_supported_type_file");
            callback.showMessage(message, 0);
            return Unit.INSTANCE;
        }

        ShowUnsupportedTypeMessage() {
            super(0);
        }
    }

    /**
     * Created in bind with the holder and the attachment current at that time. A click passes both
     * to openAttachment.
     */
    private final class AttachClickListener implements View.OnClickListener {

        private final AttachViewHolder holder;
        private final Attachment attachment;

        @Override
        public void onClick(View v) {

                FileListAdapter.this.openAttachment(holder, attachment);

        }

        AttachClickListener(FileListAdapter.AttachViewHolder holder, Attachment attachment) {

            this.holder = holder;
            this.attachment = attachment;

        }
    }

}
