/*
 * Feeds a RecyclerView media gallery for one chat from a shared list of FileMeta items. Items of
 * view type 200 become date headers and all others become square thumbnail cells. Each cell works
 * out a preview and a full-size Attachment from its item, shows a placeholder and thumbnail, then
 * picks the play or retry icon, a duration label and a click action. Transfer callbacks inherited
 * from BaseEventAdapter are moved onto the UI thread through Activity.runOnUiThread using small
 * Runnable objects. Services such as ResourceService, FileStore, ChainStore and DatabaseService
 * are fetched from Koin each time they are used.
 */
package app.ticket.pager;

import android.app.Activity;
import org.koin.java.KoinJavaComponent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chain.api.ChainStore;
import app.context.ContextProvider;
import app.async.UiThreads;
import app.async.WeakHolder;
import app.core.model.FileMeta;
import app.filecache.store.FileStore;
import app.session.DateFormatter;
import app.image.load.ImageLoader;
import app.image.load.ImageLoader2;
import app.theme.api.ResourceService;
import app.ui.click.BaseEventAdapter;
import app.ui.click.DownloadedFileMetadata;
import app.display.FileSizeUtil;
import app.ui.headers.BaseHeaderHolder;
import app.ui.headers.DateHeaderHolder;



import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import java.util.List;

import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.view.SquareDraweeView;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

/**
 * Example:
 * [] Header Media Gallery
 * [AttachmentViewHolder1] [AttachmentViewHolder2] [AttachmentViewHolder3] [AttachmentViewHolder4]
 */
public final class AttachmentAdapter extends BaseEventAdapter implements KoinComponent {

  /**
   * Supplies runOnUiThread for every transfer callback and the inflater context.
   */
  public final Activity activity;
  /**
   * Passed to ChainStore.saveAttachment when a video with no preview and no local file is bound.
   */
  public final long chatId;
  /**
   * The caller's list itself, not a copy: showLoading changes its Attachment items in place, and
   * positions must match what the RecyclerView was told.
   */
  public final List<FileMeta> attachments;
  public final ImageLoader imageLoader;
  public final LayoutInflater inflater;
  /**
   * Shared by every DateHeaderHolder that onCreateViewHolder creates.
   */
  public final DateFormatter headerCallbacks;

  /**
   * Must be declared before thumbWidth, because static fields are initialised in source order and
   * thumbWidth's initialiser reaches Koin through this instance.
   */
  public static final Companion companion = new Companion(null);
  // Ширина превью: четверть ширины экрана
  public static final int thumbWidth = ((ContextProvider) companion.getKoin().get(
    Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext()
    .getResources().getDisplayMetrics().widthPixels / 4;


  /**
   * The list is kept as given, with an unchecked cast from the wildcard type, so later changes to
   * it show through this adapter.
   */
  public AttachmentAdapter(Activity activity, List<? extends FileMeta> attachModels, long chatId) {
    this.activity = activity;
    //noinspection unchecked
    this.attachments = (List<FileMeta>) attachModels;
    this.chatId = chatId;
    imageLoader = new ImageLoader(((ResourceService) getKoin().get(
      Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).resolveAttribute(R.attr.attachmentFileBackground),
      false, false, 6);
    inflater = LayoutInflater.from(activity);

    headerCallbacks = new DateFormatter();

    register();
  }

  /**
   * Форматирование длительности видео
   *
   * @param duration Длительность видео в миллисекундах
   * @return Длительность из миллисекунд в формате 00:00:00
   */
  public String formatDuration(long duration) {
    // Turns milliseconds into whole seconds before splitting. For example, 3723000 ms gives 3723
    // s, which is 1 h 2 min 3 s and prints as 01:02:03, while 65000 ms gives 01:05 because the
    // hour part is zero.
    long millis = duration / 1000;

    long seconds = millis % 60;
    long minutes = millis / 60 % 60;
    // Hours wrap at 24, so only the hour count within a day is shown.
    long hours = millis / 3600 % 24;

    String time;
    if (hours > 0)
      time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
    else
      time = String.format("%02d:%02d", minutes, seconds);

    return time;
  }

  /**
   * Ids come from the items themselves, so they stay stable as items move.
   */
  @Override public long getItemId(int position) {
    return attachments.get(position).getId();
  }

  @Override public int getItemCount() {
    return attachments.size();
  }

  @Override public int getItemViewType(int position) {
    // The value 200 selects the date header in onCreateViewHolder; any other value gets a
    // thumbnail cell.
    return attachments.get(position).getTypeItem();
  }

  @NonNull @Override
  public Koin getKoin() {
    return KoinJavaComponent.getKoin();
  }

  /**
   * Every item whose id matches is marked loading with progress reset to 0, including duplicates,
   * before the pause icon is set on the UI thread.
   */
  @Override public void showLoading(long id, int index, RecyclerView.ViewHolder viewHolder) {
    final BaseHeaderHolder holder = (BaseHeaderHolder) viewHolder;
    for (int i = 0, size = attachments.size(); i < size; i++) {
      if (attachments.get(i).getId() == id) {
        ((Attachment) attachments.get(i)).setLoading(true);
        ((Attachment) attachments.get(i)).setProgress(0);
      }
    }

    activity.runOnUiThread(new SetPauseIconRunnable(holder, this));
  }

  @Override public void showError(long messageId, long fileId, Throwable throwable,
    int position, RecyclerView.ViewHolder viewHolder) {
    final BaseHeaderHolder holder = (BaseHeaderHolder) viewHolder;
    activity.runOnUiThread(new SetPlayIconRunnable(holder, this));
  }

  @Override public void updateTransferProgress(long id, long messageId, int fileType, long progress, long max, int index,
    RecyclerView.ViewHolder viewHolder) {
    final BaseHeaderHolder holder = (BaseHeaderHolder) viewHolder;
    // A zero max is skipped so the division cannot throw. Otherwise the value is a whole percent:
    // progress 512 of max 2048 gives 100*512/2048 = 25.
    if (max != 0) {
      int currentProgress = (int) (100 * progress / max);
      activity.runOnUiThread(new UpdateProgressRunnable(this, index, currentProgress, holder));
    }
  }

  @Override public void onDownloadComplete(long id, long messageId, DownloadedFileMetadata metadata,
    int index, RecyclerView.ViewHolder viewHolder) {
    final BaseHeaderHolder holder = (BaseHeaderHolder) viewHolder;
    // Rebinds the row at index so the finished file is shown through the normal bind path.
    activity.runOnUiThread(new NotifyItemChangedRunnable(this, index));
  }

  @Override public boolean matchesAttachment(int position, long fileId) {
    return false;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    final BaseHeaderHolder viewHolder = (BaseHeaderHolder) holder;
    final FileMeta attachModel = attachments.get(position);
    viewHolder.bind(attachModel);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    final BaseHeaderHolder holder;
    // 200 - тип заголовка с датой
    if (viewType == 200) {
      final View view = inflater.inflate(R.layout.item_header_common_media, parent, false);
      holder = new DateHeaderHolder(view, headerCallbacks, true);
    } else {
      final View view = inflater.inflate(R.layout.item_image_list, parent, false);
      holder = new AttachmentViewHolder(view);
    }
    return holder;
  }

  @Override
  public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
    final BaseHeaderHolder viewHolder = (BaseHeaderHolder) holder;
    // Resets the cell's own images before the base adapter's recycling runs.
    viewHolder.recycle();
    super.onViewRecycled(viewHolder);
  }

  /**
   * Shows the theme placeholder at once, so a reused ImageView never briefly shows an older
   * picture. It then loads the attachment into a square of thumbWidth, for example 270 px on a
   * 1080 px wide screen.
   */
  public void loadThumbnail(Attachment attachment, ImageView imageView) {
    int defaultDrawableResId = ((ResourceService) getKoin().get(
      Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).resolveAttribute(R.attr.attachmentFileBackground);
    // A result of 0 means the attribute did not resolve to a drawable, so the view is cleared
    // instead.
    if (defaultDrawableResId != 0) {
      imageView.setImageResource(defaultDrawableResId);
    } else {
      imageView.setImageDrawable(null);
    }
    imageLoader.load(attachment, imageView, null, thumbWidth, thumbWidth);
  }

  /**
   * Gives static initialisation access to Koin, where the adapter's instance getKoin is not yet
   * available.
   */
  public static final class Companion implements KoinComponent {
    public Companion(DefaultConstructorMarker marker) {}

    @NonNull @Override
    public Koin getKoin() {
      return KoinJavaComponent.getKoin();
    }
  }

  public final class AttachmentViewHolder extends BaseHeaderHolder {
    public static final int viewType = 0;

    public SquareDraweeView imageView;
    public ImageView playIcon;
    public TextView durationView;

    public AttachmentViewHolder(View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.image_attach);
      playIcon = itemView.findViewById(R.id.playVideo);
      durationView = itemView.findViewById(R.id.txvDuration);
    }

    /**
     * The data argument is not read; the item is looked up again by adapter position. Items that
     * are not Attachment instances, such as headers, leave the cell unchanged.
     */
    @Override public void bind(FileMeta data) {
      final Object attachmentType = attachments.get(getAdapterPosition());
      final Attachment attachment = attachmentType instanceof Attachment
        ? (Attachment) attachmentType
        : null;
      if (attachment == null) return;

      // An item may be either the preview or the full-size file. Each side is taken from the other
      // through getPreview or getFullSizeOrigin, and either side may come out null.
      final Attachment preview = attachment.isPreview()
        ? attachment
        : attachment.getPreview();
      final Attachment fullSize = attachment.isPreview()
        ? attachment.getFullSizeOrigin()
        : attachment;

      if (preview != null) loadThumbnail(preview, imageView);

      if (fullSize != null) {
        if (!fullSize.isVideo()) {
          // For images, update means a local device file already exists.
          bindMedia(preview, fullSize, fullSize.getDeviceFileUri() != null);
        } else {
          // A video is first bound as if ready. Then the readiness check runs through
          // UiThreads.submitWeak with a weak holder of this cell. If FileStore reports the file is
          // not ready, bindMedia is re-run with false through UiThreads.postIfAlive, which keeps a
          // recycled or destroyed cell from being touched.
          bindMedia(preview, fullSize, true);
          // A one-element array, so the anonymous classes can write the result and read it back.
          final boolean[] ready = {false};
          final Attachment videoAttachment = fullSize;
          final Function1<WeakHolder<AttachmentViewHolder>, Unit> function1 = new Function1<WeakHolder<AttachmentViewHolder>, Unit>() {
            @Override
            public Unit invoke(WeakHolder<AttachmentViewHolder> attachmentHolder) {
              WeakHolder<AttachmentViewHolder> asyncContext = attachmentHolder;
              FileStore fileStore = (FileStore) getKoin().get(
                Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
              ready[0] = fileStore.isAttachmentReady(videoAttachment.getId(), videoAttachment.isSecret());

              if (!ready[0]) {
                final Function1<AttachmentViewHolder, Unit> function1 = new Function1<AttachmentViewHolder, Unit>() {
                  @Override
                  public Unit invoke(AttachmentViewHolder attachmentViewHolder) {
                    bindMedia(preview, videoAttachment, ready[0]);
                    return Unit.INSTANCE;
                  }
                };
                UiThreads.postIfAlive(asyncContext, function1);
              }
              return Unit.INSTANCE;
            }
          };
          final Function1<WeakHolder<AttachmentViewHolder>, Unit> callback = function1;
          UiThreads.submitWeak(this, null, callback, 1);
        }
      } else {
        // With no full-size file, passing null hides the duration label. The click action falls
        // back to the preview id.
        updateDuration(fullSize, false);
        setClickAction(preview, fullSize);

        if (preview == null)
          activity.runOnUiThread(new ResetIconRunnable(this));
      }
    }

    public final void bindMedia(Attachment preview, Attachment fullSize, boolean update) {
      updateDuration(fullSize, update);
      setClickAction(preview, fullSize);
      if (preview == null) {
        if (update) {
          // No preview exists, so the full-size local file is loaded straight into the cell.
          ImageLoader2.INSTANCE.loadFullSize(Uri.parse(fullSize.getDeviceFileUri()), imageView, 3, null);
        } else if (fullSize.isVideo()) {
          String source = fullSize.getSource();
          // A null source is passed on as an empty string.
          source = source == null ? "" : source;

          final String fileName = fullSize.getName();
          final long attachmentId = fullSize.getId();
          final FileStore fileStore = (FileStore) getKoin().get(
            Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
          // Works out where the file should be stored, then hands the target URI to
          // ChainStore.saveAttachment along with this adapter's chatId.
          Uri uri =
            fileStore.resolveUri(attachmentId, fullSize.isSecret(), fileStore.findAttachment(fullSize.getFileType()), fileName);
          ChainStore chainStore = (ChainStore) getKoin().get(
            Reflection.getOrCreateKotlinClass(ChainStore.class), null, null);
          chainStore.saveAttachment(chatId, attachmentId, fullSize.isSecret(), source, fullSize.getName(), uri);

        } else {
          // A non-video without a preview and without a local file uses the full-size attachment
          // as its own thumbnail.
          loadThumbnail(fullSize, imageView);
        }
      }
    }

    public final void updateDuration(Attachment fullSize, boolean update) {
      // Only the duration label is hidden here; the play icon keeps whatever state it had before.
      if (fullSize == null) {
        durationView.setVisibility(View.GONE);
        return;
      }
      playIcon.setVisibility(View.VISIBLE);

      // The icon comes from three theme attributes. One is used when isDownloading is true;
      // otherwise the update flag picks between the other two.
      if (FileSizeUtil.instance.isDownloading(fullSize.getId())) {
        playIcon.setImageResource(((ResourceService) AttachmentAdapter.this.getKoin().get(
          Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).resolveAttribute(R.attr.fileAttachmentDownloadIcon));
      } else {
        if (update) {
          playIcon.setImageResource(((ResourceService) AttachmentAdapter.this.getKoin().get(
            Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).resolveAttribute(R.attr.attachmentAudioIcon));
        } else {
          playIcon.setImageResource(((ResourceService) AttachmentAdapter.this.getKoin().get(
            Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).resolveAttribute(R.attr.fileAttachmentRetryIcon));
        }
      }

      // Non-video items hide both the icon and the label, whatever icon was chosen above.
      if (!fullSize.isVideo()) {
        durationView.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
      } else {
        if (fullSize.getDuration() > 0) {
          durationView.setText(formatDuration(fullSize.getDuration()));
          durationView.setVisibility(View.VISIBLE);
        } else {
          if (update && fullSize.getDeviceFileUri() != null) {
            final Uri file = Uri.parse(fullSize.getDeviceFileUri());
            long mills;
            // Here the stored duration is 0 or below. Any value other than -1, such as 0, is shown
            // as is, so 0 prints as 00:00.
            if (fullSize.getDuration() != -1) mills = fullSize.getDuration();
            else {
              FileStore fileStore = (FileStore) AttachmentAdapter.this.getKoin().get(
                Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
              // -1 means unknown. The value from getDuration is taken as milliseconds and saved to
              // the database, so later binds take the positive-duration branch.
              mills = fileStore.getDuration(file);

              // Writes the measured value onto the shared item, so other code holding this
              // attachment sees it without reading the database again.
              fullSize.setDuration(mills);
              DatabaseService databaseService = (DatabaseService) AttachmentAdapter.this.getKoin().get(
                Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
              databaseService.insertOrReplaceAttachments(fullSize);
            }
            durationView.setText(formatDuration(mills));
            durationView.setVisibility(View.VISIBLE);
          } else
            durationView.setVisibility(View.GONE);
        }
      }
    }

    public final void setClickAction(Attachment preview, Attachment fullSize) {
      // The full-size id takes priority over the preview id. With neither present, the listener is
      // cleared so a reused cell does not open an earlier item.
      Long attachmentKey = fullSize != null ? fullSize.getId() : null;
      if (attachmentKey == null) attachmentKey = preview != null ? preview.getId() : null;
      if (attachmentKey == null) {
        itemView.setOnClickListener(null);
      } else {
        itemView.setOnClickListener(new OpenGalleryClickListener(preview, fullSize, AttachmentAdapter.this));
      }

    }

    /**
     * Puts back the theme placeholder, or clears the image when the attribute resolves to 0, so
     * the next bind starts from an empty cell.
     */
    @Override public void recycle() {
      int defaultDrawableResId = ((ResourceService) AttachmentAdapter.this.getKoin().get(
        Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).resolveAttribute(R.attr.attachmentFileBackground);
      if (defaultDrawableResId != 0) {
        imageView.setImageResource(defaultDrawableResId);
      } else {
        imageView.setImageDrawable(null);
      }
    }
  }
}
