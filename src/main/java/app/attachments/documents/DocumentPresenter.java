/*
 * Drives the documents tab. The constructor builds a DocumentModel and captures its display rows;
 * refresh then posts a DocumentListUpdater, which creates the FileListAdapter the first time there
 * are rows. As the adapter's FileListCallback it supplies the context, toasts, UI-thread
 * execution, opening a file by Uri, and opening in the app through AttachmentPickerHandler. Picker
 * results come back through handleActivityResult: a ready file is recorded in ChainStore and an
 * error shows a localized toast. Lifecycle calls register or unregister the adapter.
 */
package app.attachments.documents;

import android.app.Activity;
import org.koin.java.KoinJavaComponent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.storage.AttachmentPickerHandler;
import app.attachment.storage.FileResultListener;
import app.chain.api.ChainStore;

import app.core.model.FileMeta;
import app.ticket.pager.FileListAdapter;
import app.ui.BaseController;
import app.ui.click.BaseEventAdapter;
import app.ui.contract.ResourceProvider;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.Attachment;

public final class DocumentPresenter extends BaseController implements DocumentPresenterContract, FileListAdapter.FileListCallback {
    /**
     * Set by DocumentListUpdater on the first refresh that finds rows, and null until then.
     */
    public FileListAdapter adapter;
    /**
     * One handler serves both startPicker and handleResult for this presenter.
     */
    public final AttachmentPickerHandler attachmentPicker;
    /**
     * Display rows captured once at construction; an empty list if the model returns null.
     */
    public final List<FileMeta> attachments;
    public DocumentDataSource model;
    public DocumentView view;

    public DocumentPresenter(DocumentView mvpView, long ticketId) {
        Intrinsics.checkNotNullParameter(mvpView, "mvpView");
        this.view = mvpView;

        // The model queries the database synchronously here, on the thread that builds the
        // presenter.
        this.model = new DocumentModel(ticketId);
        this.attachmentPicker = new AttachmentPickerHandler();
        List<FileMeta>  fetchedItems = fetchItems();
        this.attachments = fetchedItems == null ? EmptyList.INSTANCE : fetchedItems;
    }

    @Override
    public void refresh() {
        // The update runs through the view, which drops it if the fragment has no activity.
        this.view.runOnUiThread(new DocumentListUpdater(this));
    }

    @Override
    public Context getContext() {
        Activity activity = this.view.getActivity();
        // Throws if the fragment is no longer attached to an activity.
        Intrinsics.checkNotNullExpressionValue(activity, "mvpView.activity");
        return activity;
    }

    @Override
    public ResourceProvider getTranslator() {
        return this.model;
    }

    @Override
    public void showMessage(String text, int duration) {
        Intrinsics.checkNotNullParameter(text, "text");
        view.showToast(text, duration);
    }

    @Override
    public void runOnUi(Function0<Unit> runnable) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        // Wraps the Kotlin function so the view's Runnable-based runOnUiThread can run it.
        this.view.runOnUiThread(new InvokeRunnable(runnable));
    }

    @Override
    public void openUri(Uri uri, String fileName) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        // The model builds the view intent through FileStore; the fragment ignores it if it has no
        // activity.
        Intent openIntent = this.model.createOpenIntent(uri, fileName);
        this.view.startIntent(openIntent);
    }

    @Override
    public void openAttachmentInApp(Attachment attachment) {
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        // Hands the view, a PickerLauncher, to the handler to start the picker for this
        // attachment.
        this.attachmentPicker.startPicker(this.view, attachment);
    }

    @Override
    public void onResume() {
        BaseEventAdapter listAdapter = this.adapter;
        if (listAdapter != null) {
            listAdapter.register();
        }
        RecyclerView.Adapter listAdapter2 = this.adapter;
        if (listAdapter2 != null) {
            // Rebinds every row, which picks up data that a later refresh swapped into the
            // adapter.
            listAdapter2.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        BaseEventAdapter listAdapter = this.adapter;
        if (listAdapter != null) {
            listAdapter.unregister();
        }
    }

    @Override
    public void onPause() {
        FileListAdapter fileListAdapter = this.adapter;
    }


    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        AttachmentPickerHandler attachmentPicker = this.attachmentPicker;

        // The listener below receives either the ready file or an error code for this request.
        attachmentPicker.handleResult(requestCode, resultCode, data,
                new FileResultListener() {

                    @Override
                    public void onFileReady(Attachment attachment, Uri uri) {
                        Intrinsics.checkNotNullParameter(attachment,"attachment");
                        Intrinsics.checkNotNullParameter(uri,"uri");
                        // With no adapter the picked file is ignored; the adapter's meta supplies
                        // the secret flag.
                        FileListAdapter fileListAdapter = adapter;
                        if (fileListAdapter != null) {
                            Intrinsics.checkNotNullParameter(attachment, "attachment");
                            Intrinsics.checkNotNullParameter(uri, "deviceFileUri");
                            ChainStore chainStore = (ChainStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null,
                                    null);
                            long ticketId = attachment.getTicketId();
                            long id = attachment.getId();
                            boolean isSecret = fileListAdapter.meta.getIsSecret();
                            String source = attachment.getSource();
                            // A null source is stored as an empty string.
                            String sourceOrEmpty = source == null ? "" : source;
                            String name = attachment.getName();
                            Intrinsics.checkNotNullExpressionValue(name, "attachment.name");
                            // Records the attachment with ChainStore under the attachment's own
                            // ticket id and the device file Uri.
                            chainStore.saveAttachment(ticketId, id, isSecret, sourceOrEmpty, name, uri);
                        }
                    }

                    @Override
                    public void onError(String errorCode) {
                        Intrinsics.checkNotNullParameter(errorCode, "errorCode");
                        // Shows the generic error_loading_file toast; errorCode is not passed on.
                        view.runOnUiThread(new ShowErrorRunnable(DocumentPresenter.this));
                    }
                });
    }


    public final List<FileMeta> fetchItems() {
        // Returns the model's own list object; callers treat null as empty.
        return this.model.getItems();
    }
}
