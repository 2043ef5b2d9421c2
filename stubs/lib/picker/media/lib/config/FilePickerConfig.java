/*
 * Carries the picker's settings: the builder turns its allow flags, limit and modes into show
 * flags and fixed sizes, and the Parcelable methods write and read the fields in one fixed order,
 * packed as a boolean array, an int array, a long, two string arrays and a typed list.
 */
package picker.media.lib.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.media.model.MediaFile;

/**
 * Stand-in for the file picker library's configuration (the library is not served): what the picker
 * screen is to show and allow, built by its builder and handed to the picker in the intent.
 */
public final class FilePickerConfig implements Parcelable {
    public boolean showImages;
    public boolean showVideos;
    public boolean showDocuments;
    public boolean showAudios;
    public boolean showFolders;
    public boolean showCameraImage;
    public boolean showCameraVideo;
    public boolean multiSelect;
    public boolean includeDuration;
    public boolean iconScale;
    public boolean showFileDetails;
    public boolean finishAfterCapture;
    public boolean checkPermission;
    public int maxSelection;
    public int defaultViewMode;
    public int viewMode;
    public int imageSize;
    public int portraitSpanCount;
    public int landscapeSpanCount;
    public int requestType;
    public long maxFileSize;
    public String[] allowedExtensions;
    public String[] allowedMimeTypes;
    public ArrayList<MediaFile> selectedMediaFiles = new ArrayList<>();

    /** The picker's own grid shows nothing asked for, so the system picker chooses (by type). */
    public boolean isSystemPickerEnabled() {
        return !showImages && !showVideos && !showDocuments && !showAudios;
    }

    public static final class FilePickerConfigBuilder {
        public boolean allowImages = true;
        public boolean allowVideo = true;
        public boolean allowDocuments = true;
        public boolean allowAudio;
        public boolean allowFolders;
        public boolean allowCamera = true;
        public boolean multiSelect = true;
        public boolean includeDuration;
        public int selectionLimit = -1;
        public int viewMode;
        public int defaultMode;
        public long maxFileSize = -1L;
        public String[] allowedExtensions;
        public String[] allowedMimeTypes;

        public FilePickerConfigBuilder setDefaultMode(int mode) {
            this.defaultMode = mode;
            return this;
        }

        public FilePickerConfig build() {
            FilePickerConfig config = new FilePickerConfig();
            config.showImages = allowImages;
            config.showVideos = allowVideo;
            config.showDocuments = allowDocuments;
            config.showAudios = allowAudio;
            config.showFolders = allowFolders;
            config.showCameraImage = allowCamera && allowImages;
            config.showCameraVideo = allowCamera && allowVideo;
            config.multiSelect = multiSelect;
            config.includeDuration = includeDuration;
            config.maxSelection = multiSelect ? selectionLimit : 1;
            config.defaultViewMode = defaultMode;
            config.viewMode = viewMode;
            config.maxFileSize = maxFileSize;
            config.allowedExtensions = allowedExtensions;
            config.allowedMimeTypes = allowedMimeTypes;
            config.imageSize = -1;
            config.portraitSpanCount = 3;
            config.landscapeSpanCount = 5;
            config.iconScale = true;
            config.checkPermission = true;
            return config;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(new boolean[] {showImages, showVideos, showDocuments, showAudios, showFolders, showCameraImage,
                showCameraVideo, multiSelect, includeDuration, iconScale, showFileDetails, finishAfterCapture, checkPermission});
        dest.writeIntArray(new int[] {maxSelection, defaultViewMode, viewMode, imageSize, portraitSpanCount, landscapeSpanCount, requestType});
        dest.writeLong(maxFileSize);
        dest.writeStringArray(allowedExtensions);
        dest.writeStringArray(allowedMimeTypes);
        dest.writeTypedList(selectedMediaFiles);
    }

    public static final Creator<FilePickerConfig> CREATOR = new Creator<FilePickerConfig>() {
        @Override
        public FilePickerConfig createFromParcel(Parcel in) {
            FilePickerConfig config = new FilePickerConfig();
            boolean[] flags = in.createBooleanArray();
            config.showImages = flags[0];
            config.showVideos = flags[1];
            config.showDocuments = flags[2];
            config.showAudios = flags[3];
            config.showFolders = flags[4];
            config.showCameraImage = flags[5];
            config.showCameraVideo = flags[6];
            config.multiSelect = flags[7];
            config.includeDuration = flags[8];
            config.iconScale = flags[9];
            config.showFileDetails = flags[10];
            config.finishAfterCapture = flags[11];
            config.checkPermission = flags[12];
            int[] values = in.createIntArray();
            config.maxSelection = values[0];
            config.defaultViewMode = values[1];
            config.viewMode = values[2];
            config.imageSize = values[3];
            config.portraitSpanCount = values[4];
            config.landscapeSpanCount = values[5];
            config.requestType = values[6];
            config.maxFileSize = in.readLong();
            config.allowedExtensions = in.createStringArray();
            config.allowedMimeTypes = in.createStringArray();
            config.selectedMediaFiles = in.createTypedArrayList(MediaFile.CREATOR);
            return config;
        }

        @Override
        public FilePickerConfig[] newArray(int size) {
            return new FilePickerConfig[size];
        }
    };
}
