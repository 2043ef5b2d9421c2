/*
 * Binds a chat row for a generic file attachment and keeps it in step with uploads and downloads.
 * bind writes the name and size, then picks the icon. A negative id means the file is still being
 * sent, and the chain store decides whether upload progress is shown. Otherwise the file store
 * decides between the open and retry icons, and a background check of the loaded state is posted
 * back to the row. The inherited transfer callbacks update the bar, a loaded/total (pct%) size
 * text, a rotating spinner and the icon. A finished download from the device opens the file in a
 * viewer, and clicks on the background go to AttachmentClickListener.
 */
package app.chat.holder;

import android.app.Activity;
import org.koin.java.KoinJavaComponent;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.chain.api.ChainStore;
import app.display.FileSizeUtil;
import app.async.UiThreads;
import app.async.WeakHolder;
import app.chat.model2.ChatItem;
import app.filecache.store.FileStore;
import app.net.config.AppEndpoints;
import app.theme.api.ThemeResolver;
import app.ui.click.DownloadedFileMetadata;
import app.chat.adapters.ChatAdapter;

import app.di.KoinHolder;

import java.io.InterruptedIOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.Attachment;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

public final class FileAttachmentHolder extends ChatItemHolder implements KoinComponent {

    /**
     * Progress value written when no transfer runs, with the bar set to GONE.
     */
    public static final int NO_PROGRESS = 0;

    public final View backgroundView;
    /**
     * Also used as a ChatAdapter in the constructor, so it must be one.
     */
    public final FileClickListener owner;
    public ImageView playImage;
    public TextView nameText;

    public TextView sizeText;

    public ProgressBar progressBar;

    public FileAttachmentHolder(View itemView, FileClickListener owner) {
        super(itemView);

        this.owner = owner;
        backgroundView = itemView.findViewById(R.id.blue_background_view);
        playImage = itemView.findViewById(R.id.dialog_chat_play_audio_message);
        nameText = itemView.findViewById(R.id.dialog_chat_name_file);
        sizeText = itemView.findViewById(R.id.dialog_chat_size_file);
        progressBar = itemView.findViewById(R.id.dialog_chat_progress_image);

        // Text size 12 is applied to the size text through the adapter; the cast throws
        // ClassCastException if the owner is not a ChatAdapter.
        TextView[] sizeViews = {sizeText};
        ((ChatAdapter) owner)
                .setTextSizes(12, sizeViews);
    }

    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
        progressBar.clearAnimation();
    }

    /**
     * Builds the size text from two formatted sizes and the percentage, e.g. 512, 2048 and 25 give
     * formatSize(512) + "/" + formatSize(2048) + " (25%)".
     */
    public final void showProgressText(long loaded, long total, int pct) {

        final FileSizeUtil util = FileSizeUtil.instance;

        String text = util.formatSize(loaded) + "/" + util.formatSize(total);
        sizeText.setText(text + " (" + pct + "%)");
    }

    /**
     * true shows the open icon and false the retry icon; in both cases the image is made
     * non-focusable.
     */
    public final void setPlayIcon(boolean ready) {

        if (ready) {
            playImage.setImageDrawable(((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                    .getThemeDrawable(R.attr.fileAttachmentOpenIcon));
        } else {
            playImage.setImageDrawable(((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                    .getThemeDrawable(R.attr.fileAttachmentRetryIcon));
        }

        playImage.setFocusable(false);

    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * The cast is unchecked, so any item that is not an Attachment throws ClassCastException.
     */
    @Override
    public void bind(ChatItem chatItem, int position) {

        final Attachment attachment = (Attachment) chatItem;

        sizeText.setText(FileSizeUtil.instance.formatSize(attachment.getSize()));
        nameText.setText(attachment.getName());

        // A loading attachment shows its stored progress; otherwise the bar is hidden, its
        // animation stopped and its value set to 0.
        if (attachment.isLoading()) {
            setProgress(attachment.getProgress(), View.VISIBLE);
        } else {
            hideProgress();
            setProgress(NO_PROGRESS, View.GONE);
        }

        if (attachment.getId() < 0) {

            //sending phase
            playImage.setImageDrawable(((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                    .getThemeDrawable(R.attr.fileAttachmentOpenIcon));

            playImage.setFocusable(false);

            //see if we have something
            ChainStore cs = (ChainStore) getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null);

            // The sending id is negated to get the chain member id, e.g. -7 becomes 7, which is
            // then checked against the attachment's ticket.
            long chainId = attachment.getId() * -1;

            boolean inChain = cs.containsMember(attachment.getTicketId(), chainId);
            if (inChain) {
                final int cn = attachment.getProgress();
                final long unsend = attachment.getSize();
                // Bytes sent are estimated from the percentage in long arithmetic, truncating,
                // e.g. 40% of 5000 gives 2000 and 33% of 10 gives 3.
                final long send = cn * unsend / 100;

                setProgress(cn, View.VISIBLE);
                showProgressText(send, unsend, cn);
                // The spinner starts only if the bar is not already animating.
                showSpinner();
            }

        } else {

            // A stored file selects the open icon, otherwise the retry icon.
            boolean ready = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                    .hasLocalFile(attachment.getId(), owner.isSecret());

            setPlayIcon(ready);

            if (ready) {

                // When a file is present, isFileLoaded runs off the UI thread. Its result goes
                // back to the row through postIfAlive and a LoadingStateUpdater built with this
                // holder and this attachment.
                UiThreads.submitWeak(this, null, new Function1<WeakHolder, Unit>() {
                    @Override
                    public Unit invoke(WeakHolder holder) {

                        //In background thread!
                        boolean result = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                                .isFileLoaded(attachment.getId(), owner.isSecret());

                        UiThreads.postIfAlive(holder, new LoadingStateUpdater(FileAttachmentHolder.this,
                                attachment, result));
                        return Unit.INSTANCE;
                    }
                }, 1);

            }
        }

        // Each bind makes a new listener holding the current attachment, so a recycled row never
        // acts on a previous one.
        final AttachmentClickListener clickListener = new AttachmentClickListener(attachment, this);

        backgroundView.setOnClickListener(clickListener);
    }

    @Override
    public View getContainerView() {
        return backgroundView;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * The parent call sets progress 100, which resets and hides the bar, before the size text and
     * open icon are restored.
     */
    @Override
    public void onDownloaded(Attachment attachment, long id, DownloadedFileMetadata file) {
        super.onDownloaded(attachment, id, file);

        try {

            hideProgress();

            sizeText.setText(FileSizeUtil.instance.formatSize(attachment.getSize()));
            playImage.setImageDrawable(((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                    .getThemeDrawable(R.attr.fileAttachmentOpenIcon));

            // Only a file from the device that has a URI opens a viewer, through the intent the
            // file store builds from the URI and the attachment name.
            if (file.isFromDevice && file.downloadedFile != null) {

                Activity activity = owner.getActivity();
                FileStore fs = (FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);

                Uri fileUri = file.downloadedFile;
                String name = attachment.getName();

                Intent target = fs.createViewIntent(fileUri, name);
                activity.startActivity(target);

            }
        } catch (Exception th) {

            // Any exception in the steps above, such as no activity to handle the view intent,
            // ends in a NotSupportedToastTask posted to the UI thread.
            owner.getActivity().runOnUiThread(new NotSupportedToastTask(this));
        }

    }

    @Override
    public void onFail(Attachment attachment, Throwable th) {

        super.onFail(attachment, th);

        FileSizeUtil util = FileSizeUtil.instance;
        boolean interrupted = false;
        // An InterruptedIOException counts as interrupted, whether it is the error itself or its
        // direct cause, and then no error toast is shown. A null error or any other error shows
        // the toast, and deeper causes are not checked.
        if (th != null) {
            if (th instanceof InterruptedIOException) {
                interrupted = true;
            } else if (th.getCause() instanceof InterruptedIOException) {

                interrupted = true;
            }
        }

        if (!interrupted) {
            owner.getActivity().runOnUiThread(new ErrorToastRunnable(this));
        }

        // The bar is hidden and its animation cleared whether or not the toast was shown.
        hideProgress();

        //in any case
        playImage.setImageDrawable(((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                .getThemeDrawable(R.attr.fileAttachmentRetryIcon));

        playImage.setFocusable(false);

        // Replaces any loaded/total (pct%) text left by onProgress with the plain size.
        sizeText.setText(util.formatSize(attachment.getSize()));
    }

    @Override
    public void onProgress(long id, long currentPos, long total, int percent) {
        // The bar is updated first, so a total of 0 still moves the bar but skips the text,
        // spinner and icon, which would otherwise show a zero total.
        super.onProgress(id, currentPos, total, percent);

        if (total == 0) {
            return;
        }

        showProgressText(currentPos, total, percent);
        showSpinner();

        // A positive id is a download and gets the download icon; a zero or negative id, as for a
        // file still being sent, gets the open icon.
        if (id > 0) {

            playImage.setImageDrawable(((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                    .getThemeDrawable(R.attr.fileAttachmentDownloadIcon));

        } else {

            playImage.setImageDrawable(((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                    .getThemeDrawable(R.attr.fileAttachmentOpenIcon));
        }
    }

    /**
     * The parent shows the bar at 0; the download icon marks the start.
     */
    @Override
    public void onStart(long id) {

        super.onStart(id);

        playImage.setImageDrawable(((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                .getThemeDrawable(R.attr.fileAttachmentDownloadIcon));

        playImage.setFocusable(false);
    }

    @Override
    public void onUploadStart(long id) {

        // Gives the same bar state as the parent and leaves the icon as it is.
        setProgress(0, View.VISIBLE);

        playImage.setFocusable(false);
    }

    /**
     * The parent is not called; the bar is hidden here, and the size text loses any progress
     * suffix.
     */
    @Override
    public void onUploaded(Attachment attachment, long id) {

        sizeText.setText(FileSizeUtil.instance.formatSize(attachment.getSize()));
        progressBar.clearAnimation();

        hideProgress();

        Boolean ready;
        // When the orchestrator maps the attachment id to another id, the local-file check uses
        // that id. Only a failed lookup falls back to the attachment's own id, since a found id
        // always yields a non-null result.
        Long remoteId = KoinHolder.getChatOrchestrator(this).findAttachmentId(attachment.getId());
        if (remoteId != null) {
            ready = ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                    .hasLocalFile(remoteId, owner.isSecret());
        } else {
            ready = null;
        }

        if (ready == null) {
            ready = ((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                    .hasLocalFile(attachment.getId(), owner.isSecret());
        }

        setPlayIcon(
                ready
        );

    }

    /**
     * Returns early when the bar is already animating, so repeated progress calls do not restart
     * the rotation.
     */
    public final void showSpinner() {
        final Animation anim = progressBar.getAnimation();
        if (anim != null) {
            return;
        }

        final AppEndpoints endpoints = (AppEndpoints) getKoin().get(Reflection.getOrCreateKotlinClass(AppEndpoints.class), null, null);
        endpoints.animateView(progressBar, AnimationUtils.loadAnimation(owner.getActivity(), R.anim.rotate));
    }

    /**
     * Secret-mode bind, reached through onItemDetached; file rows do nothing there.
     */
    @Override
    public void onRebind(ChatItem chatItem, int position) {
    }

}
