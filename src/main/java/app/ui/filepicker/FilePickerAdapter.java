/*
 * Grid adapter for a media picker that binds picker rows, relays selection and click events to
 * optional listeners, and starts camera capture. Selection events go to boundaryListener and click
 * queries go to selectionListener, and each is skipped when null. Camera use runs canOpen first,
 * which checks the camera permission through the host. Then open picks a writable folder, builds a
 * capture file and content URI, records them in captureFile and pendingUri, and starts the camera
 * activity with request code 1. hostContext and host are cast to FilePickerActivity, so any object
 * set there must be one.
 */
package app.ui.filepicker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import app.attachments2.AttachmentPickerPresenter;
import app.attachments2.AttachmentPickerView;
import app.core.types.AttachmentType;
import app.interaction.AppInteractionManager;
import app.media.model.MediaFile;
import app.permission.MainThreadDispatcher;
import app.permission.PermissionRequester;
import app.permission.PermissionState;
import app.picker.holders.CameraViewHolder;
import app.picker.holders.FileViewHolder;
import app.picker.holders.PickerViewHolder;
import app.settings2.AppSettings;


import app.di.KoinHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.talnefen.messenger.activity.filepicker.FilePickerActivity;

import picker.media.lib.adapter.MediaGridAdapter;

import kotlin.jvm.internal.Reflection;

public abstract class FilePickerAdapter<T extends PickerViewHolder> extends MediaGridAdapter<T> implements MediaGridAdapter.MediaSelectionListener<T>, MediaGridAdapter.MediaClickListener, CameraViewHolder.CameraCallbacks, FileViewHolder.PickerCallbacks {
    public Activity activity;
    /**
     * Read once from AppSettings when the adapter is built, so isCaptureAllowed does not see later
     * settings changes.
     */
    public boolean captureAllowed = org.koin.java.KoinJavaComponent.get(AppSettings.class).isCaptureAllowed();
    public File captureFile;
    /**
     * The same list handed to the base adapter; getItemCount and bindItem read it by position.
     */
    public ArrayList<MediaFile> files;
    public MediaGridAdapter.MediaClickListener selectionListener;
    /**
     * Also the value getThumbnailSize returns.
     */
    public int selectionLimit;
    public PickerContext hostContext;
    public PickerHost host;
    public MediaGridAdapter.MediaSelectionListener<T> boundaryListener;
    public SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
    /**
     * Content URI of the latest capture target, set by open and handed to the camera as its
     * output.
     */
    public Uri pendingUri;
    /**
     * Every holder bound so far, in first-bind order.
     */
    public List<T> viewHolders = new ArrayList<>();

    public FilePickerAdapter(Activity activity, ArrayList<MediaFile> files, int selectionLimit) {
        super(files);
        this.files = files;
        this.selectionLimit = selectionLimit;
        this.activity = activity;
        // the base adapter reports selection changes back to this adapter
        pickerCallbacks = this;
    }

    /**
     * Only FileViewHolder rows go through the base adapter's binding first. Every row is then
     * bound to the file at position i, which must be within files.
     */
    public void bindItem(@NonNull T t2, int i) {
        // Each holder is listed once, however often it is rebound.
        if (!this.viewHolders.contains(t2)) {
            this.viewHolders.add(t2);
        }
        MediaFile mediaFile = this.files.get(i);
        if (t2 instanceof FileViewHolder) {
            super.onBindViewHolder(t2, i);
        }
        t2.bind(mediaFile, i);
    }

    @Override
    public void onSelectionCleared() {
        // Both selection events are dropped when no boundaryListener is set.
        MediaGridAdapter.MediaSelectionListener<T> mediaSelectionListener = this.boundaryListener;
        if (mediaSelectionListener != null) {
            mediaSelectionListener.onSelectionCleared();
        }
    }

    @Override
    public void onItemDetached(int i) {
        MediaGridAdapter.MediaClickListener mediaClickListener = this.selectionListener;
        if (mediaClickListener != null) {
            mediaClickListener.onItemDetached(i);
        }
    }

    @Override
    public boolean onItemClick(int i) {
        // With no selection listener set, onItemClick and isItemActive answer false.
        MediaGridAdapter.MediaClickListener mediaClickListener = this.selectionListener;
        if (mediaClickListener != null) {
            return mediaClickListener.onItemClick(i);
        }
        return false;
    }

    @Override
    public boolean isItemActive(int i) {
        MediaGridAdapter.MediaClickListener mediaClickListener = this.selectionListener;
        if (mediaClickListener != null) {
            return mediaClickListener.isItemActive(i);
        }
        return false;
    }

    @Override
    public void onSelectionLimitReached() {
        MediaGridAdapter.MediaSelectionListener<T> mediaSelectionListener = this.boundaryListener;
        if (mediaSelectionListener != null) {
            mediaSelectionListener.onSelectionLimitReached();
        }
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    @Override
    public int getThumbnailSize() {
        return this.selectionLimit;
    }

    public boolean isCaptureAllowed() {
        return this.captureAllowed;
    }

    @Override
    public void open(boolean z) {
        StringBuilder sb;
        File file;
        String str;
        // With z true the capture is video named VID_<timestamp>.mp4, otherwise a photo named
        // IMG_<timestamp>.jpeg. The name starts with a slash so it can be appended straight to the
        // folder path.
        Intent intent = new Intent(z ? "android.media.action.VIDEO_CAPTURE" : "android.media.action.IMAGE_CAPTURE");
        if (z) {
            sb = new StringBuilder("/VID_");
            sb.append(this.timestampFormat.format(new Date()));
            sb.append(".mp4");
            str = sb.toString();
        } else {
            sb = new StringBuilder("/IMG_");
            sb.append(this.timestampFormat.format(new Date()));
            sb.append(".jpeg");
            str = sb.toString();
        }
        Activity currentActivity = this.activity;
        File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // If the public DCIM folder exists or can be made, its Camera subfolder is used; otherwise
        // the app's own Movies or Pictures folder is used. mkdir makes only the last level, and a
        // failed mkdir leaves file null.
        if (!externalStoragePublicDirectory.exists() && !externalStoragePublicDirectory.mkdir()) {
            file = currentActivity.getExternalFilesDir(z ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
            if (file != null && !file.exists()) {
                if (!file.mkdir()) {
                    file = null;
                }
            }
        } else {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(externalStoragePublicDirectory.getAbsolutePath());
            sb2.append(File.separator);
            sb2.append("Camera");
            file = new File(sb2.toString());
            if (!file.exists()) {
                if (!file.mkdir()) {
                    file = null;
                }
            }
        }
        // When no usable folder was found, the presenter's file store for the media type is tried,
        // and if it gives none the method returns without starting the camera. With no
        // hostContext, a null folder also returns here, while a non-null one is kept.
        if (file == null || !file.exists()) {
            Log.d("FilePicker", "onClick crete dir : " + (z ? "MOVIES" : "PICTURES") + " Directory not exists");
            PickerContext pickerContext = this.hostContext;
            if (pickerContext != null) {
                File alternativeDir = null;
                AttachmentPickerView pickerView = ((FilePickerActivity) pickerContext).viewModel;
                if (pickerView != null) {
                    alternativeDir = KoinHolder.getFileStore((AttachmentPickerPresenter) pickerView).getDirectory(z ? AttachmentType.Video : AttachmentType.Image);
                }
                if (alternativeDir == null) {
                    return;
                }
                file = alternativeDir;
            } else if (file == null) {
                return;
            }
            Log.d("FilePicker", "onClick crete dir : " + (z ? "MOVIES" : "PICTURES") + " alternative directory : " + file);
        } else {
            // A folder that exists is saved as the last camera folder and added to the presenter's
            // folders.
            Log.d("FilePicker", "onClick crete dir : " + (z ? "MOVIES" : "PICTURES") + " Directory reused: " + file);
            PickerContext pickerContext = this.hostContext;
            if (pickerContext != null) {
                FilePickerActivity filePickerActivity = (FilePickerActivity) pickerContext;
                AttachmentPickerView pickerView = filePickerActivity.viewModel;
                if (pickerView != null) {
                    KoinHolder.getAppSettings((AttachmentPickerPresenter) pickerView).setLastCameraDirectory(file.getPath());
                    ((AttachmentPickerPresenter) filePickerActivity.viewModel).addFolder(file);
                }
            }
        }
        // The full path is the folder path plus the slash-led name, for example <dcim>/Camera +
        // /IMG_<timestamp>.jpeg.
        this.captureFile = new File(file.getAbsolutePath() + str);
        Activity providerActivity = this.activity;
        // The authority is the package name plus .filepicker.provider, and FileProvider throws if
        // the capture file is not under a path that provider is set up to share.
        Uri uri = FileProvider.getUriForFile(providerActivity, providerActivity.getPackageName() + ".filepicker.provider", this.captureFile);
        ContentValues contentValues = new ContentValues();
        contentValues.put("_data", this.captureFile.getAbsolutePath());
        contentValues.put("datetaken", Long.valueOf(System.currentTimeMillis()));
        contentValues.put("orientation", 0);
        this.pendingUri = uri;
        PickerHost pickerHost = this.host;
        if (pickerHost != null) {
            AttachmentPickerView pickerView = ((FilePickerActivity) pickerHost).viewModel;
            if (pickerView != null) {
                KoinHolder.getAppSettings((AttachmentPickerPresenter) pickerView).setCameraLaunched(true);
            }
        }
        // Starts a foreground service named after the activity class. It also records the camera
        // launch and the folder in settings, whether or not a host is set.
        AppInteractionManager appInteractionManager = AppInteractionManager.INSTANCE;
        appInteractionManager.startForegroundService(this.activity.getClass().getName());
        KoinHolder.getAppSettings(appInteractionManager).setCameraLaunched(true);
        KoinHolder.getAppSettings(appInteractionManager).setLastCameraDirectory(file.getPath());
        // The camera app writes its capture to this URI through the output extra, and the result
        // comes back to the activity under request code 1.
        intent.putExtra("output", uri);
        this.activity.startActivityForResult(intent, 1);
    }

    @Override
    public boolean canOpen(boolean z) {
        // With no host the camera may always open. Otherwise includeDuration records whether video
        // was asked for, and the answer follows the camera permission state. DENY_ALL_TIME
        // triggers a permission request and returns false. DENY returns what checkPermissions
        // gives for camera and storage, with request code 21 for video or 20 for photo. Any other
        // state returns true, and a null viewModel returns false.
        PickerHost pickerHost = this.host;
        if (pickerHost != null) {
            FilePickerActivity filePickerActivity = (FilePickerActivity) pickerHost;
            filePickerActivity.includeDuration = z;
            AttachmentPickerView pickerView = filePickerActivity.viewModel;
            boolean granted;
            if (pickerView != null) {
                PermissionState state = ((PermissionRequester) ((AttachmentPickerPresenter) pickerView).getKoin()
                        .get(Reflection.getOrCreateKotlinClass(PermissionRequester.class), null, null)).checkPermissionState("android.permission.CAMERA");
                if (state != PermissionState.DENY_ALL_TIME) {
                    granted = state == PermissionState.DENY
                            ? filePickerActivity.checkPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, z ? 21 : 20)
                            : true;
                } else {
                    MainThreadDispatcher.INSTANCE.requestCameraPermission(null);
                    granted = false;
                }
            } else {
                granted = false;
            }
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    /**
     * Empty marker types; the adapter casts both to FilePickerActivity when it uses them.
     */
    public static interface PickerContext {
    }

    public static interface PickerHost {
    }
}
