/*
 * Backs the attachment picker screen. It loads device files from the MediaStore, groups them into
 * folder or album entries, and lets the user walk into and out of those entries as a stack of
 * levels. setFilesResults must run first: it stores all files and their common path prefix, picks
 * a grouping and builds the root level, which addFolder, search, updateAggregator and
 * notifyNewMediaAdded then change in place. Lists handed back to callers are usually the top
 * level's own list. The constructor reads this ticket's uploads and registers a chat-opened
 * subscriber, which release() unregisters.
 */
package app.attachments2;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;
import kotlin.LazyKt;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import app.attach.prepare.FileBitmapDecoder;
import app.attach.prepare.FileOutputStreamFactory;
import app.chat.event.ChatOpenedSubscriber;
import app.core.types.AttachmentType;
import app.filecache.store.FileStore;
import app.gallery.grouping.AlbumGrouping;
import app.gallery.grouping.Bucket;
import app.gallery.grouping.FlatMediaGrouping;
import app.gallery.grouping.FolderGrouping;
import app.gallery.grouping.MediaGrouping;
import app.gallery.grouping.SearchGrouping;
import app.core.model.Attachment2;
import app.media.listener.MediaSelectionListener;
import app.media.listener.MediaStoreUris;
import app.media.model.BucketMediaFile;
import app.media.model.MediaFile;
import app.theme.api.ThemeResolver;
import app.ui.BaseView;
import app.ui.contract.ResourceProvider;

import app.di.KoinHolder;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import picker.media.lib.config.FilePickerConfig;
import picker.media.lib.loader.MediaFileParser;

import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.text.CharsKt;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

public final class AttachmentPickerPresenter extends BaseView implements AttachmentPickerView, KoinComponent {
    /**
     * The screen this presenter serves; the chat subscriber is also given it.
     */
    public final AttachmentPickerHost view;

    public final long ticketId;
    public final int maxCount;
    public boolean includeDocuments;
    /**
     * Browse levels: the root pushed by setFilesResults sits at index 0 and the shown level is on
     * top. Each Bucket holds a name and its list.
     */
    public final Stack<Bucket> pathStack;
    /**
     * Read only by RemainingSlotsCalculator, where null counts as nothing selected.
     */
    public List<? extends MediaFile> selectedItems;
    public boolean includeImages;
    /**
     * Read once in the constructor, so uploads started later are not seen by
     * getSelectedAttachments or remainingSlots.
     */
    public final List<UploadingAttachment> uploadingAttachments;
    /**
     * Flat list of every loaded file. It is null until setFilesResults or notifyNewMediaAdded sets
     * it, and updateAggregator does nothing while it is null.
     */
    public ArrayList<MediaFile> allItems;
    /**
     * Character prefix shared by all loaded paths; createAggregator passes it only to the folder
     * grouping (mode 1).
     */
    public String commonPath;
    public final ChatOpenedSubscriber chatSubscriber;
    /**
     * Current grouping, null until updateAggregator or addFolder creates one.
     */
    public MediaGrouping aggregator;
    public boolean includeVideos;
    /**
     * Kotlin's lazy computes this once, on the first get. Later changes to selectedItems or to the
     * include flags do not change the stored number.
     */
    public final Lazy<Integer> remainingSlots;
    public long lastClickTime;

    public AttachmentPickerPresenter(AttachmentPickerHost attachmentPickerHost, long ticketId, int maxCount) {
        Intrinsics.checkNotNullParameter(attachmentPickerHost, "mvpView");
        this.view = attachmentPickerHost;
        this.ticketId = ticketId;
        this.maxCount = maxCount;
        this.pathStack = new Stack<>();
        this.uploadingAttachments = KoinHolder.getDatabaseService(this).findUploadingAttachmentsByTicketId(ticketId);
        ChatOpenedSubscriber chatOpenedSubscriber = new ChatOpenedSubscriber(this.view, ticketId);
        this.chatSubscriber = chatOpenedSubscriber;
        // Registered here for the presenter's whole life; release() is its only unregister.
        chatOpenedSubscriber.register();
        this.remainingSlots = LazyKt.lazy(new RemainingSlotsCalculator());
    }

    public ArrayList<MediaFile> getCurrentItems() {
        // With no levels a fresh empty list is returned. It is stored nowhere, so adding to it
        // changes no level.
        if (this.pathStack.isEmpty()) {
            return new ArrayList<>();
        }
        Stack<Bucket> stack = this.pathStack;
        Bucket bucket = stack == null ? null : stack.peek();
        ArrayList<MediaFile> arrayList = bucket == null ? null : bucket.items;
        // Otherwise the top level's own list is returned, not a copy, so a caller that adds to it
        // changes that level.
        return arrayList == null ? new ArrayList<>() : arrayList;
    }

    @Override
    public void release() {
        this.chatSubscriber.unregister();
    }

    /**
     * Adds a directory, or a file, as a folder entry at the front of the root level, unless an
     * entry already covers it. If the grouping accepts the entry, the stack must already hold the
     * root, because get(0) on an empty stack throws.
     */
    public void addFolder(File file) {
        Intrinsics.checkNotNullParameter(file, "directory");
        Stack<Bucket> pathStack = this.pathStack;
        // Collects the entries of every level, not only the shown one, so an entry opened deeper
        // still counts as listed.
        ArrayList arrayList = new ArrayList();
        for (Bucket bucket : pathStack) {
            CollectionsKt.addAll(arrayList, bucket.items);
        }
        if (file.isDirectory()) {
            // Skip folders that are already listed or lie inside a listed folder
            boolean alreadyListed = false;
            if (!arrayList.isEmpty()) {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    MediaFile mediaFile = (MediaFile) it.next();
                    if (Intrinsics.areEqual(mediaFile.path, file.getPath())) {
                        alreadyListed = true;
                        break;
                    }
                    String path = file.getPath();
                    Intrinsics.checkNotNullExpressionValue(path, "directory.path");
                    // Example: an entry with path "/sdcard/" and name "DCIM" covers
                    // "/sdcard/DCIM/Camera", because the directory path starts with
                    // "/sdcard/DCIM/".
                    if (StringsKt.startsWith(path, mediaFile.path + mediaFile.name + '/', false)) {
                        alreadyListed = true;
                        break;
                    }
                }
            }
            if (alreadyListed) {
                return;
            }
        }
        long id = BucketMediaFile.idFromPath(file.getPath());
        BucketMediaFile bucketMediaFile = new BucketMediaFile(id);
        bucketMediaFile.bucketId = file.getName();
        bucketMediaFile.name = file.getName();
        bucketMediaFile.path = file.getPath();
        // The entry's uri is the MediaStore content uri with the path-derived id appended.
        bucketMediaFile.uri = ContentUris.withAppendedId(MediaStoreUris.getContentUri(), id);
        // The entry starts with no counted files and no thumbnail; AttachmentMarker fills these in
        // later.
        bucketMediaFile.count = 0;
        bucketMediaFile.thumbnailUri = null;
        // updateAggregator builds a grouping only once allItems is set. Before that, mode 2 falls
        // through createAggregator to the album grouping.
        if (this.aggregator == null) {
            updateAggregator(2);
        }
        if (this.aggregator == null) {
            this.aggregator = createAggregator(2);
        }
        MediaGrouping mediaGrouping = this.aggregator;
        if (mediaGrouping == null) {
            Intrinsics.throwUninitializedPropertyAccessException("aggregator");
            throw null;
        }
        // A null result means the grouping did not take the entry, and no level changes.
        BucketMediaFile addBucket = mediaGrouping.addBucket(bucketMediaFile);
        if (addBucket != null) {
            this.pathStack.get(0).items.add(0, addBucket);
        }
    }

    /**
     * Maps a mode to a grouping: 4 search, 3 flat, 1 folder (only while commonPath is set, and
     * allItems must then be set too, else it throws). Every other case, including 2 and 1 without
     * commonPath, gets the album grouping.
     */
    public final MediaGrouping createAggregator(int i) {
        if (i == 4) {
            return new SearchGrouping();
        }
        if (i == 3) {
            return new FlatMediaGrouping();
        }
        if (i == 1) {
            String str = this.commonPath;
            if (str != null) {
                ArrayList<MediaFile> arrayList = this.allItems;
                if (arrayList != null) {
                    return new FolderGrouping(str, arrayList);
                }
                Intrinsics.throwUninitializedPropertyAccessException("allItems");
                throw null;
            }
        }
        return new AlbumGrouping();
    }

    /**
     * Rewrites the image behind the uri upright according to its EXIF orientation, then returns
     * its content uri. It returns null only on a FileNotFoundException from the FileStore.
     */
    public Uri fixImageOrientation(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        try {
            File fileForUri = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getFileForUri(uri);
            String path = fileForUri.getPath();
            Intrinsics.checkNotNullExpressionValue(path, "file.path");
            String str = path;
            Intrinsics.checkNotNullParameter(str, "picturePath");
            try {
                ExifInterface exifInterface = new ExifInterface(str);
                Function1<BitmapFactory.Options, Bitmap> fileBitmapDecoder = new FileBitmapDecoder(str);
                Function0<OutputStream> fileOutputStreamFactory = new FileOutputStreamFactory(str);
                // The format follows the extension, case-sensitive: "a.png" is written as PNG,
                // while "a.PNG" and every other name are written as JPEG.
                Bitmap.CompressFormat compressFormat = StringsKt.endsWith(str, ".png", false) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                try {
                    // Missing tags read as 1, meaning normal. Values 3, 6 and 8 map to 180, 90 and
                    // 270 degrees; any other value gives 0, and the file is left untouched.
                    int attributeInt = exifInterface.getAttributeInt("Orientation", 1);
                    int degrees = attributeInt != 3 ? attributeInt != 6 ? attributeInt != 8 ? 0 : 270 : 90 : 180;
                    if (degrees != 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = fileBitmapDecoder.invoke(options);
                        if (bitmap != null) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            Matrix matrix = new Matrix();
                            matrix.postRotate(degrees);
                            // Passing true filters the rotated pixels. At 90 or 270 degrees the
                            // new bitmap swaps width and height, for example 4000x3000 becomes
                            // 3000x4000.
                            Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                            OutputStream invoke = fileOutputStreamFactory.invoke();
                            // The rotated pixels replace the file's contents at the same path. The
                            // quality of 100 affects JPEG only.
                            createBitmap.compress(compressFormat, 100, invoke);
                            invoke.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException ignored) {
            }
            return ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).toContentUri(fileForUri);
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public ResourceProvider getResourceProvider() {
        // This presenter supplies no resource provider.
        return null;
    }

    public boolean isAtRoot() {
        // Also true when the stack is empty.
        return this.pathStack.size() <= 1;
    }

    public boolean isClickAllowed() {
        // Example: with lastClickTime 1000, a click at 1400 (400 ms later) is refused, and one at
        // 1500 is allowed.
        return System.currentTimeMillis() - this.lastClickTime >= 500L;
    }

    /**
     * Stores a new file list and rebuilds the root level with the grouping for mode i; the root's
     * list is returned. Any opened levels are dropped.
     */
    public ArrayList<MediaFile> setFilesResults(int i, ArrayList<MediaFile> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "filesResults");
        // A new list, so later changes to the caller's list do not reach allItems.
        this.allItems = new ArrayList<>(arrayList);
        String prefix;
        if (arrayList.isEmpty()) {
            // With no results the prefix is "", which is not null, so mode 1 still gets a folder
            // grouping.
            prefix = "";
        } else {
            // Longest common path prefix of all results
            prefix = arrayList.get(0).path;
            int size = arrayList.size();
            int i2 = 1;
            if (1 < size) {
                while (true) {
                    int i3 = i2 + 1;
                    String str = arrayList.get(i2).path;
                    Intrinsics.checkNotNullExpressionValue(str, "filesResults[i].path");
                    Intrinsics.checkNotNullParameter(prefix, "$this$commonPrefixWith");
                    Intrinsics.checkNotNullParameter(str, "other");
                    // Same steps as Kotlin's commonPrefixWith. Example: "/sdcard/DCIM/a.jpg" and
                    // "/sdcard/Download/b.pdf" give "/sdcard/D", a character prefix that need not
                    // end at a '/'.
                    int min = Math.min(prefix.length(), str.length());
                    int i4 = 0;
                    // The comparison is case-sensitive, since ignoreCase is false.
                    while (i4 < min && CharsKt.equals(prefix.charAt(i4), str.charAt(i4), false)) {
                        i4++;
                    }
                    int i5 = i4 - 1;
                    // If the last matching character begins a surrogate pair in either string, the
                    // prefix stops one character earlier so the pair is never split.
                    if (!hasSurrogatePairAt(prefix, i5) && !hasSurrogatePairAt(str, i5)) {
                        i5 = i4;
                    }
                    prefix = prefix.substring(0, i5);
                    if (i3 >= size) {
                        break;
                    }
                    i2 = i3;
                }
            }
        }
        // Must be set before updateAggregator, because createAggregator reads it for mode 1.
        this.commonPath = prefix;
        updateAggregator(i);
        MediaGrouping mediaGrouping = this.aggregator;
        ArrayList<MediaFile> arrayList2 = null;
        if (mediaGrouping != null) {
            arrayList2 = mediaGrouping.group(arrayList);
            // The root is rebuilt here, replacing whatever updateAggregator just pushed as the top
            // level.
            this.pathStack.clear();
            this.pathStack.push(new Bucket("", arrayList2));
            return arrayList2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("aggregator");
        throw null;
    }

    /** kotlin's CharSequence.hasSurrogatePairAt (internal there): a surrogate pair starts at index. */
    static boolean hasSurrogatePairAt(String s, int index) {
        // An index of -1 (no common characters) or the last index is out of range and gives false,
        // so the caller's i4 - 1 needs no guard.
        return index >= 0 && index <= s.length() - 2 && Character.isHighSurrogate(s.charAt(index)) && Character.isLowSurrogate(s.charAt(index + 1));
    }

    public String getSetting(String str) {
        Intrinsics.checkNotNullParameter(str, "key");
        String string = ((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString(str);
        // A missing setting reads as "", never null.
        return string == null ? "" : string;
    }

    /**
     * Switches to the grouping for mode i and regroups all files into the top level, keeping the
     * levels below. It does nothing until allItems is set; with an empty stack only the grouping
     * is replaced.
     */
    public void updateAggregator(int i) {
        boolean hasItems = this.allItems != null;
        if (!hasItems) {
            return;
        }
        this.aggregator = createAggregator(i);
        if (!this.pathStack.empty()) {
            MediaGrouping mediaGrouping = this.aggregator;
            if (mediaGrouping != null) {
                ArrayList<MediaFile> arrayList = this.allItems;
                if (arrayList != null) {
                    ArrayList<MediaFile> group = mediaGrouping.group(arrayList);
                    // Pop and push replace only the top level, and its name becomes "".
                    this.pathStack.pop();
                    this.pathStack.push(new Bucket("", group));
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("allItems");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("aggregator");
            throw null;
        }
    }

    /**
     * Reads the device's files of the kinds the configuration shows (images, videos, audio, other
     * documents), newest first, on a worker thread, and hands the list to the listener on the UI
     * thread; a failed read hands null.
     */
    public void loadFiles(Activity activity, FilePickerConfig configs, MediaSelectionListener listener) {
        // Each call starts its own thread, so two calls can both deliver results, in either order.
        new Thread(() -> {
            ArrayList<MediaFile> files = null;
            ArrayList<String> projection = new ArrayList<>(MediaStoreUris.FILE_PROJECTION);
            // Without the duration column, prepareAttachments fills in lengths for audio and video
            // later.
            if (!configs.includeDuration) {
                projection.remove("duration");
            }
            // media_type: 1 image, 2 audio, 3 video, 0 any other file (folders have no mime type)
            StringBuilder selection = new StringBuilder();
            ArrayList<String> args = new ArrayList<>();
            // Example: images and videos give "media_type=? OR media_type=?" with the arguments
            // "1" and "3".
            if (configs.showImages) { selection.append(selection.length() == 0 ? "" : " OR ").append("media_type=?"); args.add("1"); }
            if (configs.showVideos) { selection.append(selection.length() == 0 ? "" : " OR ").append("media_type=?"); args.add("3"); }
            if (configs.showAudios) { selection.append(selection.length() == 0 ? "" : " OR ").append("media_type=?"); args.add("2"); }
            if (configs.showDocuments) { selection.append(selection.length() == 0 ? "" : " OR ").append("(media_type=? AND mime_type IS NOT NULL)"); args.add("0"); }
            // If no kind is chosen, the selection is null and the arguments are empty, so every
            // row is read.
            try (Cursor cursor = activity.getContentResolver().query(MediaStoreUris.getContentUri(), projection.toArray(new String[0]),
                    selection.length() == 0 ? null : selection.toString(), args.toArray(new String[0]), "date_added DESC")) {
                if (cursor != null) {
                    files = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        // Rows the parser rejects (null) are skipped.
                        MediaFile file = MediaFileParser.fromCursor(activity, cursor, configs, null);
                        if (file != null) {
                            files.add(file);
                        }
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Copied into a local variable that is never reassigned, because the lambda can only
            // capture effectively final locals.
            ArrayList<MediaFile> result = files;
            activity.runOnUiThread(() -> listener.onMediaSelected(result));
        }).start();
    }

    /** Shows the files whose name holds the query (case ignored) in one list, the top level's new items. */
    public ArrayList<MediaFile> search(String query) {
        ArrayList<MediaFile> found = new ArrayList<>();
        if (this.allItems != null) {
            for (MediaFile file : this.allItems) {
                // Entries with no name are skipped, and matching ignores case, so "IMG" finds
                // "img_01.jpg".
                if (file.name != null && StringsKt.contains(file.name, query, true)) {
                    found.add(file);
                }
            }
        }
        ArrayList<MediaFile> result = createAggregator(4).group(found);
        // With an empty stack the result is only returned and no level stores it.
        if (!this.pathStack.empty()) {
            Bucket top = this.pathStack.pop();
            this.pathStack.push(new Bucket(top.name, result));
        }
        return result;
    }

    /** Opens a folder entry: its files become the shown level, on top of the one left. */
    public ArrayList<MediaFile> enterBucket(MediaFile bucket) {
        ArrayList<MediaFile> items = new ArrayList<>();
        if (this.allItems != null) {
            for (MediaFile file : this.allItems) {
                // If allItems is null, an empty level is still pushed.
                if (holds(bucket, file)) {
                    items.add(file);
                }
            }
        }
        this.pathStack.push(new Bucket(bucket.name, items));
        return items;
    }

    /** Leaves the shown folder for the level below it; the root stays. */
    public ArrayList<MediaFile> navigateBack() {
        // The root is never popped, so navigateBack at the root returns the root's list again.
        if (this.pathStack.size() > 1) {
            this.pathStack.pop();
        }
        return getCurrentItems();
    }

    /**
     * A file just taken with the camera: it joins all items; in the shown list the folder entry
     * that holds it counts it and shows it (AttachmentMarker), or else it is listed first.
     */
    public ArrayList<MediaFile> notifyNewMediaAdded(MediaFile file) {
        if (this.allItems == null) {
            this.allItems = new ArrayList<>();
        }
        // The new file goes first in the flat list.
        this.allItems.add(0, file);
        ArrayList<MediaFile> items = getCurrentItems();
        // Only the first entry that holds the file is marked, and the list returned is the top
        // level itself.
        for (MediaFile item : items) {
            if (item.isBucket() && holds(item, file)) {
                new AttachmentMarker(file).invoke(item);
                return items;
            }
        }
        // This changes the top level, because getCurrentItems returned its own list.
        items.add(0, file);
        return items;
    }

    /** A file lies in a folder entry when it has the entry's bucket id or lies under its path. */
    static boolean holds(MediaFile bucket, MediaFile file) {
        // A folder entry never counts as held by another entry.
        if (file.isBucket()) {
            return false;
        }
        if (bucket.bucketId != null && bucket.bucketId.equals(file.bucketId)) {
            return true;
        }
        if (bucket.path == null || file.path == null) {
            return false;
        }
        // The '/' is appended so that "/a/b" holds "/a/b/x.jpg" but not "/a/bc/x.jpg".
        return file.path.startsWith(bucket.path.endsWith("/") ? bucket.path : bucket.path + '/');
    }

    /** The found files that this ticket is already uploading (matched by device uri): they show as selected. */
    public ArrayList<MediaFile> getSelectedAttachments(List<? extends MediaFile> files) {
        ArrayList<MediaFile> selected = new ArrayList<>();
        for (MediaFile file : files) {
            for (UploadingAttachment attachment : this.uploadingAttachments) {
                // Null entries are skipped, and the break adds each file at most once, however
                // many uploads match it.
                if (file != null && Intrinsics.areEqual(attachment.getOriginSource(), file.getDeviceFileUri())) {
                    selected.add(file);
                    break;
                }
            }
        }
        return selected;
    }

    /**
     * Before the files go back to the caller: an audio or video file whose length the list did
     * not read (the duration column is read only on request) gets it from the file store.
     */
    public void prepareAttachments(List<? extends Attachment2> files) {
        for (Attachment2 attachment : files) {
            if (attachment instanceof MediaFile) {
                MediaFile file = (MediaFile) attachment;
                // Applies only to audio (2) and video (3) files with no length and a uri. A
                // returned length of zero or less leaves the old value in place.
                if ((file.mediaType == 2 || file.mediaType == 3) && file.duration <= 0 && file.uri != null) {
                    long duration = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getDuration(file.uri);
                    if (duration > 0) {
                        file.duration = duration;
                    }
                }
            }
        }
    }

    /**
     * Computes the value behind remainingSlots: it counts this ticket's uploads whose type is
     * included, then subtracts from maxCount.
     */
    public final class RemainingSlotsCalculator extends Lambda implements Function0 {
        public RemainingSlotsCalculator() {
            super(0);
        }

        @Override
        public Object invoke() {
            Iterable<UploadingAttachment> iterable = uploadingAttachments;
            ArrayList arrayList = new ArrayList();
            for (Object obj : iterable) {
                UploadingAttachment uploadingAttachment = (UploadingAttachment) obj;
                AttachmentType findAttachment = ((FileStore) AttachmentPickerPresenter.this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).findAttachment(uploadingAttachment.getMime());
                boolean z = true;
                // An upload counts only when its type is Image, Video or Document and that type's
                // include flag is true; any other type never counts.
                if (!(findAttachment == AttachmentType.Image && includeImages) && !(findAttachment == AttachmentType.Video && includeVideos) && (findAttachment != AttachmentType.Document || !includeDocuments)) {
                    z = false;
                }
                if (z) {
                    arrayList.add(obj);
                }
            }
            int size = arrayList.size();
            List<? extends MediaFile> list = selectedItems;
            // Example: with maxCount 10, 3 counted uploads and 1 selected item, this gives 10 - (3
            // - 1) = 8.
            return Integer.valueOf(maxCount - (size - (list == null ? 0 : list.size())));
        }
    }
}
