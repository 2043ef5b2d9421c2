/*
 * Click handler for a photo or video preview that chooses between viewing a file, stopping a
 * download and handing off a click. It first asks the holder for a locally ready playable
 * attachment and opens the gallery with it. Otherwise it picks a download target and either resets
 * an active download or passes the target to the owner's onAttachmentClick. ViewHolder installs
 * one instance on both the preview image and the play button.
 */
package app.chat.holder;

import org.talnefen.messenger.R;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.chain.api.ChainStore;
import app.core.types.AttachmentType;
import app.display.FileSizeUtil;
import app.filecache.store.FileStore;
import app.gallery.tasks.GalleryConfig;
import app.theme.api.ThemeResolver;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.activity.imagegallery.GalleryView;
import org.talnefen.messenger.database.database.Attachment;

public final class PreviewClickListener implements View.OnClickListener {
    public final ViewHolder holder;
    public final Attachment attachment;

    public PreviewClickListener(ViewHolder holder, Attachment attachment) {
        this.holder = holder;
        this.attachment = attachment;
    }


    @Override
    public final void onClick(View view) {
        ViewHolder holder = this.holder;
        Attachment mes = this.attachment;
        Intrinsics.checkNotNullParameter(holder, "this$0");
        Intrinsics.checkNotNullParameter(mes, "$mes");
        // A non-null result means a file is already ready locally, so no download step is involved
        // on this path.
        Attachment playable = holder.findPlayableAttachment(mes);
        Attachment target;
        if (playable != null) {
            GalleryConfig config = new GalleryConfig(playable, holder.owner.getTicketId(), holder.owner.isSecret(), false, false, false, null, 96);
            GalleryView galleryView = GalleryView.instance;
            // The intent is built for the owner's activity and started from it.
            Intent intent = GalleryView.createIntent(holder.owner.getActivity(), config);
            holder.owner.getActivity().startActivity(intent);
        } else {
            // A video is handled as itself and a preview through its full-size origin. Anything
            // else, or a preview with no origin, leaves target null and the click has no effect.
            target = null;
            if (mes.isVideo()) {
                target = mes;
            } else if (mes.isPreview()) {
                target = mes.getFullSizeOrigin();
            }

            if (target != null) {
                FileSizeUtil fileSizeUtil = FileSizeUtil.instance;
                boolean spaceAvailable = fileSizeUtil.isDownloading(target.getId());
                // When isDownloading for the target, its chain is removed and its loading state
                // and progress are reset before the file store save. The clicked attachment is
                // reset too, and the progress bar is set to GONE (8). Otherwise the target goes to
                // owner.onAttachmentClick.
                if (spaceAvailable) {
                    ChainStore chainStore = (ChainStore) holder.getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null);
                    chainStore.removeChain(target.getId());
                    target.setLoading(false);
                    target.setProgress(0);
                    String name = target.getName();
                    Intrinsics.checkNotNullExpressionValue(name, "attachment.name");
                    String fileType = target.getFileType();
                    FileStore fileStore = (FileStore) holder.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
                    AttachmentType type = fileStore.findAttachment(fileType);
                    FileStore fileStore2 = (FileStore) holder.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
                    // The save receives the target id, the owner's secret flag, the type looked up
                    // from the target's file type string and the checked name; the name check
                    // throws before saving if the name is null.
                    fileStore2.saveAttachment(target.getId(), holder.owner.isSecret(), type, name);
                    // For a video, mes and target are the same object; for a preview this also
                    // clears the clicked preview's own loading state, so both read as idle.
                    mes.setLoading(false);
                    mes.setProgress(0);
                    ThemeResolver themeResolver = (ThemeResolver) holder.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null);
                    Drawable icon = themeResolver.getThemeDrawable(R.attr.fileAttachmentRetryIcon);
                    // The retry icon goes into the play button at once, so the row shows the
                    // stopped download without waiting for a rebind.
                    holder.playButton.setImageDrawable(icon);
                    holder.progressBar.setVisibility(8);
                } else {
                    AttachmentCallbacks owner = holder.owner;
                    owner.onAttachmentClick(target);
                }
            }
        }

    }
}
