/*
 * Drives the picker grid of camera tiles (view type 1) and file rows (type 2), whose selection
 * lives in the AttachmentSelector passed in. A plain tap goes through handleClick, which opens
 * images through the boundary listener and hands other files to the click listener. A long press
 * goes through toggleSelection, which applies the selector's count and size limits and reports the
 * outcome to pickerCallbacks. Each file row redraws itself in bindState from the selector's
 * tracked status, switching between idle, uploading and retry layouts. It subscribes to EventBus
 * upload events only between being attached and detached.
 */
package app.ui.filepicker;

import org.talnefen.messenger.R;
import android.graphics.drawable.Drawable;
import org.koin.java.KoinJavaComponent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.selection.AttachmentSelector;
import app.attachment.selection.FileNameCache;
import app.core.model.Attachment2;
import picker.media.lib.adapter.MediaGridAdapter.MediaClickListener;
import picker.media.lib.adapter.MediaGridAdapter.MediaSelectionListener;
import app.media.model.CameraFile;
import app.media.model.MediaFile;
import app.picker.holders.CameraViewHolder;
import app.picker.holders.PickerViewHolder;
import app.settings2.AppSettings;
import app.theme.api.ThemeResolver;
import app.transfer.event.FileUploadProcessEvent;
import app.transfer.event.FileUploadSuccessEvent;



import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.talnefen.messenger.database.database.UploadingAttachment;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

public final class FileSelectionAdapter extends FilePickerAdapter implements KoinComponent {
   /**
    * Holds the selected files and their upload status. isChecked, onBindViewHolder and bindState
    * read it, and this class changes it only through updateSelection.
    */
   public final AttachmentSelector fileSelectionMonitor;

   public FileSelectionAdapter(AppCompatActivity activity, ArrayList<MediaFile> mediaFiles, AttachmentSelector fileSelectionMonitor, int maxSelection) {
      super(activity, mediaFiles, maxSelection);
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(mediaFiles, "mediaFiles");
      Intrinsics.checkNotNullParameter(fileSelectionMonitor, "fileSelectionMonitor");
      this.fileSelectionMonitor = fileSelectionMonitor;
   }

   /**
    * Camera tiles are not FileViewHolder, so handleClick returns false for them.
    */
   @Override
   public boolean onItemClick(RecyclerView.ViewHolder viewHolder, View view) {
      return this.handleClick((PickerViewHolder)viewHolder);
   }

   /**
    * Forwards to the boundary listener, then resets the row. The base holder type gets the checked
    * icon, and the inner FileViewHolder (also of that base type) is then redrawn by bindState,
    * whose status-driven icon is applied last.
    */
   @Override
   public void onItemDeselected(Object item, int position) {
      PickerViewHolder holder = (PickerViewHolder)item;
      MediaSelectionListener<PickerViewHolder> listener = this.boundaryListener;
      if (listener != null) {
         listener.onItemDeselected(holder, position);
      }

      if (holder != null && holder instanceof app.picker.holders.FileViewHolder) {
         ((app.picker.holders.FileViewHolder)holder).statusIcon.setImageDrawable(org.koin.java.KoinJavaComponent.get(ThemeResolver.class).getThemeDrawable(R.attr.pickerCheckedIcon));
      }

      if (holder != null && holder instanceof FileViewHolder) {
         ((FileViewHolder)holder).bindState();
      }

   }

   /**
    * A long press toggles selection instead of opening the file.
    */
   @Override
   public boolean onItemLongClick(RecyclerView.ViewHolder viewHolder, View view) {
      return this.toggleSelection((PickerViewHolder)viewHolder);
   }

   /**
    * Returns true once a bound file row is handled; it returns false for other holders or a row
    * with no file yet.
    */
   public boolean handleClick(PickerViewHolder holder) {
      if (!(holder instanceof FileViewHolder)) {
         return false;
      } else {
         MediaFile file = ((FileViewHolder)holder).file;
         if (file == null) {
            return false;
         } else {
            int pos = ((FileViewHolder)holder).getAdapterPosition();
            // Images never enter the selection from a tap; they are only opened.
            if (file.isImage()) {
               this.onFileOpened(file);
            } else {
               MediaClickListener clickListener = this.selectionListener;
               if (clickListener != null) {
                  clickListener.onItemClick(pos);
               }

               // For mediaType 2 the action icon is refreshed with the position's selection state
               // after the click listener has run.
               if (file.mediaType == 2) {
                  ((FileViewHolder)holder).updateActionIcon(this.isSelected(pos));
               }
            }

            return true;
         }
      }
   }

   @Override
   public void onSelectionBlocked() {
      MediaSelectionListener<PickerViewHolder> listener = this.boundaryListener;
      if (listener != null) {
         listener.onSelectionBlocked();
      }

   }

   /**
    * Returns whether the file ended up selected. Images, a disabled selection, or canSelect being
    * false return true with nothing changed.
    */
   public boolean toggleSelection(PickerViewHolder holder) {
      if (!(holder instanceof FileViewHolder)) {
         return false;
      } else {
         final MediaFile file = ((FileViewHolder)holder).file;
         if (file == null) {
            return false;
         } else {
            final int pos = ((FileViewHolder)holder).getAdapterPosition();
            if (file.isImage()) {
               return true;
            } else if (!this.selectionEnabled) {
               return true;
            } else if (!this.canSelect) {
               return true;
            } else {
               boolean selected;
               // Deselecting reports the selection as cleared when the monitor's active list is
               // empty.
               if (this.fileSelectionMonitor.isFileSelected(file)) {
                  // The file is already selected, so this call takes it out of the selection.
                  this.fileSelectionMonitor.updateSelection(file);
                  this.pickerCallbacks.onItemDeselected(holder, pos);
                  if (this.fileSelectionMonitor.getActiveFiles().isEmpty()) {
                     this.pickerCallbacks.onSelectionCleared();
                  }

                  ((FileViewHolder)holder).bindState();
                  selected = false;
               } else if (this.fileSelectionMonitor.isCountLimitReached()) {
                  // The count limit is reached, so the callbacks hear about it first. Without
                  // replaceOnLimit the row is only redrawn and the selection stays as it was.
                  this.pickerCallbacks.onSelectionLimitReached();
                  if (this.replaceOnLimit) {
                     // Drop the oldest selected file to make room, refreshing its row if it is listed
                     try {
                        // Index 0 of the active list is taken as the oldest entry. If that read or
                        // the toggle throws, the catch skips the rest of the eviction, and the new
                        // file is still added below.
                        Attachment2 previous = this.fileSelectionMonitor.getActiveFiles().get(0);
                        AttachmentSelector selector = this.fileSelectionMonitor;
                        Intrinsics.checkNotNullExpressionValue(previous, "previous");
                        selector.updateSelection(previous);
                        // Linear search of the adapter items by id. If the evicted file is not
                        // listed here, no row is refreshed.
                        List mediaFiles = this.items;
                        Intrinsics.checkNotNullExpressionValue(mediaFiles, "mediaFiles");
                        Iterator iterator = mediaFiles.iterator();
                        int index = -1;
                        int position = 0;
                        while (iterator.hasNext()) {
                           if (((MediaFile)iterator.next()).id == previous.getId()) {
                              index = position;
                              break;
                           }

                           position++;
                        }

                        if (index != -1) {
                           this.notifyItemChanged(index);
                        }
                     } catch (Throwable ignored) {
                     }

                     this.fileSelectionMonitor.updateSelection(file);
                     this.pickerCallbacks.onItemSelected(holder, pos);
                     selected = true;
                  } else {
                     ((FileViewHolder)holder).bindState();
                     selected = false;
                  }
               } else if (this.fileSelectionMonitor.isSizeLimitReached(file)) {
                  // A file over the size limit is refused without touching the selection or
                  // redrawing the row.
                  this.pickerCallbacks.onSelectionBlocked();
                  selected = false;
               } else {
                  // updateSelection returns the file's new state, which picks both the callback
                  // and this method's result.
                  selected = this.fileSelectionMonitor.updateSelection(file);
                  if (selected) {
                     this.pickerCallbacks.onItemSelected(holder, pos);
                  } else {
                     this.pickerCallbacks.onItemDeselected(holder, pos);
                  }

                  ((FileViewHolder)holder).bindState();
               }

               return selected;
            }
         }
      }
   }

   /**
    * Ids come from MediaFile.id, the same key used by DiffUtil and by the eviction search above.
    */
   @Override
   public long getItemId(int position) {
      return ((MediaFile)this.items.get(position)).id;
   }

   @Override
   public int getItemViewType(int position) {
      int viewType;
      // CameraFile entries get view type 1 and every other file gets type 2; onCreateViewHolder
      // relies on these two values.
      if ((MediaFile)this.items.get(position) instanceof CameraFile) {
         viewType = 1;
      } else {
         viewType = 2;
      }

      return viewType;
   }

   @Override
   public Koin getKoin() {
      return KoinJavaComponent.getKoin();
   }

   /** A row shows the selected icon when the monitor holds its file. */
   @Override
   public boolean isChecked(MediaFile mediaFile) {
      return this.fileSelectionMonitor.isFileSelected(mediaFile);
   }

   /** Row titles are outlined for the app's current theme. */
   @Override
   public boolean isDarkTheme() {
      return KoinJavaComponent.get(AppSettings.class).isDarkTheme();
   }

   /**
    * The rows' single-argument tap entry (idle taps on images, long taps): the row is handled as a
    * plain tap, so an image opens and another file goes to the click listener.
    */
   public boolean onItemLongClick(PickerViewHolder holder) {
      return this.handleClick(holder);
   }

   @Override
   public void onFileOpened(MediaFile bucketMediaFile) {
      Intrinsics.checkNotNullParameter(bucketMediaFile, "bucketMediaFile");
      MediaSelectionListener<PickerViewHolder> listener = this.boundaryListener;
      if (listener != null) {
         listener.onFileOpened(bucketMediaFile);
      }

   }

   @Override
   public void onItemSelected(Object item, int position) {
      PickerViewHolder holder = (PickerViewHolder)item;
      MediaSelectionListener<PickerViewHolder> listener = this.boundaryListener;
      if (listener != null) {
         listener.onItemSelected(holder, position);
      }

      if (holder != null && holder instanceof app.picker.holders.FileViewHolder) {
         ((app.picker.holders.FileViewHolder)holder).statusIcon.setImageDrawable(org.koin.java.KoinJavaComponent.get(ThemeResolver.class).getThemeDrawable(R.attr.uploadCancelIcon));
      }

      if (holder != null && holder instanceof FileViewHolder) {
         ((FileViewHolder)holder).bindState();
      }

   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter((PickerViewHolder)holder, "holder");
      // The base bind runs first; the file, alpha, icon and state are set after it.
      super.bindItem((PickerViewHolder)holder, position);
      if (holder instanceof FileViewHolder) {
         // The holder keeps the file so later taps, bindState and upload events know what the row
         // shows.
         MediaFile mediaFile = (MediaFile)this.items.get(position);
         ((FileViewHolder)holder).file = mediaFile;
         AttachmentSelector selector = this.fileSelectionMonitor;
         Intrinsics.checkNotNullExpressionValue(mediaFile, "mediaFile");
         // Files over the size limit are dimmed to 0.66 alpha with the status icon GONE. Otherwise
         // the row gets full alpha, with the icon VISIBLE for non-images and GONE for images.
         // bindState runs afterwards and may set the icon again for its status.
         if (selector.isSizeLimitReached(mediaFile)) {
            holder.itemView.setAlpha(0.66F);
            ((FileViewHolder)holder).statusIcon.setVisibility(8);
         } else {
            holder.itemView.setAlpha(1.0F);
            ((FileViewHolder)holder).statusIcon.setVisibility(!mediaFile.isImage() ? 0 : 8);
         }

         ((FileViewHolder)holder).bindState();
         ((FileViewHolder)holder).statusIcon.setOnClickListener(new HolderClickListener(this, (PickerViewHolder)holder));
      }

   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      PickerViewHolder holder;
      // Type 1 inflates the camera tile; any other value gets a file row.
      if (viewType == 1) {
         View vCamera = LayoutInflater.from(this.activity).inflate(R.layout.picker_item_camera, parent, false);
         Intrinsics.checkNotNullExpressionValue(vCamera, "vCamera");
         holder = new CameraViewHolder(this, vCamera);
      } else {
         View vFile = LayoutInflater.from(this.activity).inflate(R.layout.picker_item_file, parent, false);
         Intrinsics.checkNotNullExpressionValue(vFile, "vFile");
         holder = new FileViewHolder(vFile);
      }

      return holder;
   }

   @Override
   public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
      Intrinsics.checkNotNullParameter((PickerViewHolder)holder, "holder");
      // Attaching calls the holder's onViewDetached, which for file rows registers the holder on
      // EventBus so it receives upload events while on screen.
      super.onViewAttachedToWindow((PickerViewHolder)holder);
      ((PickerViewHolder)holder).onViewDetached();
   }

   @Override
   public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
      Intrinsics.checkNotNullParameter((PickerViewHolder)holder, "holder");
      ((PickerViewHolder)holder).onViewRecycled();
      // Detaching first calls onViewRecycled, which for file rows unregisters the holder from
      // EventBus, and then runs the base handling.
      super.onViewDetachedFromWindow((PickerViewHolder)holder);
   }

   /**
    * Row for one non-camera file. As an inner class, its listeners and bindState reach the
    * adapter's selector and activity.
    */
   public class FileViewHolder extends app.picker.holders.FileViewHolder implements KoinComponent {
      /**
       * Null until onBindViewHolder assigns it; the handlers here check for null before using it.
       */
      public MediaFile file;
      /**
       * Overlay shown only in the uploading state; it contains uploadProgress.
       */
      public final FrameLayout fileLoadLayout;
      public final ProgressBar uploadProgress;

      public FileViewHolder(View v) {
         super(FileSelectionAdapter.this, v);
         Intrinsics.checkNotNullParameter(v, "v");
         FrameLayout layout = (FrameLayout)this.itemView.findViewById(R.id.file_load_layout);
         Intrinsics.checkNotNullExpressionValue(layout, "itemView.file_load_layout");
         this.fileLoadLayout = layout;
         ProgressBar bar = (ProgressBar)this.itemView.findViewById(R.id.file_upload_progress);
         Intrinsics.checkNotNullExpressionValue(bar, "itemView.file_upload_progress");
         this.uploadProgress = bar;
      }

      @Override
      public Koin getKoin() {
         return KoinJavaComponent.getKoin();
      }

      /**
       * EventBus calls this on the posting thread by default, so the view work is handed to the UI
       * thread below.
       */
      @Subscribe
      public final void onUploadProgress(FileUploadProcessEvent event) {
         Intrinsics.checkNotNullParameter(event, "event");
         MediaFile boundFile = this.file;
         if (boundFile != null) {
            FileSelectionAdapter adapter = FileSelectionAdapter.this;
            // The event belongs to this row when the file's uri string equals the event's attach
            // uri, or equals the name FileNameCache holds for its finalSessionId. Any other event
            // is ignored.
            if (!Intrinsics.areEqual(boundFile.uri.toString(), event.attach.toString()) && !Intrinsics.areEqual(boundFile.uri.toString(), FileNameCache.instance.getFileName(event.finalSessionId))) {
               return;
            }

            adapter.activity.runOnUiThread(new AttachmentProgressRunnable(adapter, event, this));
         }

      }

      @Override
      public void onViewAttached() {
         // The adapter's attach callback calls onViewDetached rather than this, so registration
         // happens there.
         EventBus.getDefault().unregister(this);
      }

      @Override
      public void onViewDetached() {
         // EventBus throws if the same subscriber registers twice, so this check lets repeated
         // attaches pass without error.
         if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
         }

      }

      @Override
      public void onViewRecycled() {
         EventBus.getDefault().unregister(this);
      }

      /**
       * Maps the selector's tracked status for the file to a row state. Images and rows with no
       * file get the idle state. Status ordinals 0, 4 and 5 show the checked icon, and 1 and 6 the
       * cancel icon. Ordinal 2 shows upload progress and 3 the retry icon, both only while an
       * uploading attachment record exists; otherwise the row is idle.
       */
      public final void bindState() {
         // Stays null only when no file is bound, which triggers the idle fallback at the end.
         Unit result = null;
         MediaFile loadedFile = this.file;
         if (loadedFile != null) {
            FileSelectionAdapter adapter = FileSelectionAdapter.this;
            if (loadedFile.isImage()) {
               this.showIdleState();
               result = Unit.INSTANCE;
            } else {
               Drawable drawable;
               switch(adapter.fileSelectionMonitor.selectionTracker.getStatus(loadedFile).ordinal()) {
               case 0:
               case 4:
               case 5:
                  this.showIdleState();
                  drawable = ((ThemeResolver)KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeDrawable(R.attr.pickerCheckedIcon);
                  this.statusIcon.setVisibility(0);
                  this.statusIcon.setImageDrawable(drawable);
                  break;
               case 1:
               case 6:
                  this.showIdleState();
                  drawable = ((ThemeResolver)KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeDrawable(R.attr.uploadCancelIcon);
                  this.statusIcon.setVisibility(0);
                  this.statusIcon.setImageDrawable(drawable);
                  break;
               case 2:
                  UploadingAttachment attachment = adapter.fileSelectionMonitor.findUploadingAttachment(this.file);
                  if (attachment == null) {
                     this.showIdleState();
                  } else {
                     this.showUploadingState(attachment);
                  }
                  break;
               case 3:
                  if (adapter.fileSelectionMonitor.findUploadingAttachment(this.file) == null) {
                     this.showIdleState();
                  } else {
                     this.showRetryState();
                  }
                  break;
               // Reached only for an ordinal above 6.
               default:
                  throw new NoWhenBranchMatchedException();
               }

               result = Unit.INSTANCE;
            }
         }

         if (result == null) {
            this.showIdleState();
         }

      }

      /**
       * Hides the upload overlay and restores the row's normal tap and long-press listeners. It
       * leaves the status icon to the caller.
       */
      public final void showIdleState() {
         this.fileLoadLayout.setVisibility(8);
         this.fileLoadLayout.setOnClickListener(null);
         this.itemView.setOnClickListener(new SelectionClickListener(this, FileSelectionAdapter.this));
         this.itemView.setOnLongClickListener(new SelectLongClickListener(FileSelectionAdapter.this, this));
      }

      /**
       * While uploading, row taps and overlay taps both run one ToggleSelectionAction for this
       * row, and long presses run it through DeleteOnCancelLongClickListener. Progress comes from
       * the attachment record, and the status icon is hidden.
       */
      public final void showUploadingState(UploadingAttachment attachment) {
         this.fileLoadLayout.setVisibility(0);
         this.uploadProgress.setVisibility(0);
         this.uploadProgress.setProgress(attachment.getProgress());
         this.statusIcon.setImageDrawable(((ThemeResolver)KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeDrawable(R.attr.uploadCancelIcon));
         ToggleSelectionAction action = new ToggleSelectionAction(FileSelectionAdapter.this, this);
         DeleteOnCancelLongClickListener longClickListener = new DeleteOnCancelLongClickListener(this, action);
         this.itemView.setOnLongClickListener(longClickListener);
         this.itemView.setOnClickListener(new LambdaClickListener(action));
         this.fileLoadLayout.setOnClickListener(new FunctionClickListener(action));
         this.statusIcon.setVisibility(8);
      }

      public final void showRetryState() {
         this.statusIcon.setImageDrawable(((ThemeResolver)this.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeDrawable(R.attr.uploadRetryIcon));
         this.fileLoadLayout.setVisibility(8);
         this.statusIcon.setVisibility(0);
         // Retry keeps the overlay hidden and the retry icon shown; taps and long presses get
         // their own listeners.
         this.itemView.setOnClickListener(new ItemClickListener(this, FileSelectionAdapter.this));
         this.itemView.setOnLongClickListener(new ItemLongClickListener(FileSelectionAdapter.this, this));
      }

      @Subscribe
      public final void onUploadSuccess(FileUploadSuccessEvent event) {
         Intrinsics.checkNotNullParameter(event, "event");
         MediaFile boundFile = this.file;
         if (boundFile != null) {
            FileSelectionAdapter adapter = FileSelectionAdapter.this;
            // Same ownership test as onUploadProgress, but compared against the event's inputFile
            // uri.
            if (!Intrinsics.areEqual(boundFile.uri.toString(), event.inputFile.toString()) && !Intrinsics.areEqual(boundFile.uri.toString(), FileNameCache.instance.getFileName(event.finalSessionId))) {
               return;
            }

            // The follow-up check touches the row, so it runs on the UI thread rather than the
            // posting thread.
            adapter.activity.runOnUiThread(new DeferredCheckRunnable(adapter, this));
         }

      }
   }
}
