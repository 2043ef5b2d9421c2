/*
 * Picker cell for one MediaFile. bind sets the thumbnail, extension badge, duration, title, status
 * icon, count and action button from item.mediaType and from whether the item is a bucket. Theme
 * drawables come from ThemeResolver through Koin. PickerCallbacks supplies selection state,
 * thumbnail size and the theme flag. Taps on the action button go to SelectClickListener, which
 * uses the same icon pair as updateActionIcon.
 */
package app.picker.holders;

import org.talnefen.messenger.R;
import android.net.Uri;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.render.loader.ImageViewBinder;
import app.media.model.BucketMediaFile;
import app.media.model.MediaFile;
import app.theme.api.ThemeResolver;

import com.jaiselrahman.filepicker.view.SquareImage;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import com.facebook.drawee.drawable.ScalingUtils;
import text.span.OutlinedSpan;

public class FileViewHolder extends PickerViewHolder {
    public ImageView actionButton;
    public TextView countText;
    public TextView durationText;
    public TextView extensionText;
    public PickerCallbacks owner;
    public ImageView statusIcon;
    public TextView titleText;
    public SquareImage thumbnail;

    public FileViewHolder(PickerCallbacks owner, View view) {
        super(view);
        this.owner = owner;
        thumbnail = (SquareImage) view.findViewById(R.id.file_thumbnail);
        durationText = (TextView) view.findViewById(R.id.file_duration);
        titleText = (TextView) view.findViewById(R.id.file_title);
        statusIcon = (ImageView) view.findViewById(R.id.file_status);
        countText = (TextView) view.findViewById(R.id.file_count);
        extensionText = (TextView) view.findViewById(R.id.file_extension);
        actionButton = (ImageView) view.findViewById(R.id.file_action);
    }

    /**
     * Selection is by adapter position, checked state is by item, and select reports whether the
     * selection was accepted.
     */
    public interface PickerCallbacks {
        void deselect(int position);

        int getThumbnailSize();

        boolean isChecked(MediaFile mediaFile);

        boolean isDarkTheme();

        boolean isSelected(int position);

        boolean select(int position);
    }

    @Override
    public void bind(MediaFile item, int position) {
        // Defaults for every bind, since holders are reused; later branches override them.
        statusIcon.setVisibility(0);
        thumbnail.setVisibility(0);
        countText.setVisibility(8);
        // Types 1 and 3 get a thumbnail. Every other type hides it as INVISIBLE (4), keeping its
        // space, and shows an upper-case extension instead.
        if (item.mediaType == 3 || item.mediaType == 1) {
            extensionText.setVisibility(8);
            thumbnail.setVisibility(0);
            loadThumbnail(item.uri, org.koin.java.KoinJavaComponent.get(ThemeResolver.class).getDrawableResId(R.attr.attachmentFileBackground));
        } else {
            thumbnail.setVisibility(4);
            extensionText.setVisibility(0);
            TextView textView = extensionText;
            String name = item.name;
            String str = "";
            int lastDot;
            String extension;
            // The extension is the text after the last dot, lowercased and then shown in upper
            // case. A null name, a name with no dot, or one whose only dot is first shows nothing.
            // Example: "clip.Mp3" gives "MP3", and ".nomedia" gives "".
            if (name != null && (lastDot = name.lastIndexOf('.')) > 0) {
                extension = name.substring(lastDot + 1).toLowerCase();
            } else {
                extension = "";
            }
            textView.setText(extension != null && !extension.isEmpty() ? extension.toUpperCase() : str);
        }
        // Types 2 and 3 show the duration as [h:]mm:ss, with hours only when nonzero. Example:
        // 3725000 ms gives 1 h, 2 min and 5 s, shown as 1:02:05, while 65000 ms gives 01:05.
        if (item.mediaType == 3 || item.mediaType == 2) {
            durationText.setVisibility(0);
            TextView textView2 = durationText;
            long durationMillis = item.duration;
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            long hours = timeUnit.toHours(durationMillis);
            durationMillis -= TimeUnit.HOURS.toMillis(hours);
            long minutes = timeUnit.toMinutes(durationMillis);
            long seconds = timeUnit.toSeconds(durationMillis - TimeUnit.MINUTES.toMillis(minutes));
            StringBuilder timeAsString = new StringBuilder();
            if (0 < hours) {
                timeAsString.append(hours);
                timeAsString.append(":");
            }
            if (minutes < 10) {
                timeAsString.append('0');
            }
            timeAsString.append(minutes);
            timeAsString.append(":");
            if (seconds < 10) {
                timeAsString.append('0');
            }
            timeAsString.append(seconds);
            String sb = timeAsString.toString();
            textView2.setText(sb);
        } else {
            durationText.setVisibility(8);
        }
        // Only type 2 gets the action button, with its icon taken from the current selection.
        if (item.mediaType == 2) {
            actionButton.setVisibility(0);
            updateActionIcon(owner.isSelected(position));
            actionButton.setOnClickListener(new SelectClickListener(this));
        } else {
            actionButton.setVisibility(8);
        }
        // Types 0, 2 and 4 show the display name as a title.
        if (item.mediaType == 0 || item.mediaType == 2 || item.mediaType == 4) {
            titleText.setVisibility(0);
            setSpannedText(titleText, item.getDisplayName());
        } else {
            titleText.setVisibility(8);
        }
        // Checked items get the uploadCancelIcon attribute drawable, others pickerCheckedIcon.
        if (owner.isChecked(item)) {
            statusIcon.setImageDrawable(org.koin.java.KoinJavaComponent.get(ThemeResolver.class).getThemeDrawable(R.attr.uploadCancelIcon));
        } else {
            statusIcon.setImageDrawable(org.koin.java.KoinJavaComponent.get(ThemeResolver.class).getThemeDrawable(R.attr.pickerCheckedIcon));
        }
        // A bucket overrides the type-based choices: it gets no status icon or extension, and
        // shows the bucket thumbnail and its item count. The BucketMediaFile cast requires
        // isBucket to be true only for that type.
        if (item.isBucket()) {
            statusIcon.setVisibility(8);
            extensionText.setVisibility(8);
            thumbnail.setVisibility(0);
            countText.setVisibility(0);
            setSpannedText(countText, String.valueOf(((BucketMediaFile) item).count));
            loadThumbnail(item.thumbnailUri, org.koin.java.KoinJavaComponent.get(ThemeResolver.class).getDrawableResId(R.attr.pickerThumbnailPlaceholder));
        }
    }

    /**
     * Selected shows the playIcon attribute drawable and unselected shows attachmentAudioIcon.
     */
    public void updateActionIcon(boolean selected) {
        if (selected) {
            this.actionButton.setImageResource(org.koin.java.KoinJavaComponent.get(ThemeResolver.class).getDrawableResId(R.attr.playIcon));
        } else {
            this.actionButton.setImageResource(org.koin.java.KoinJavaComponent.get(ThemeResolver.class).getDrawableResId(R.attr.attachmentAudioIcon));
        }
    }

    /**
     * A null uri leaves the thumbnail as it was. Otherwise the image is requested square at the
     * owner's thumbnail size and center-cropped.
     */
    public final void loadThumbnail(Uri uri, int placeholder) {
        if (uri != null) {
            int checkSide = this.owner.getThumbnailSize();
            ImageViewBinder.INSTANCE.loadUri(uri, this.thumbnail, checkSide, checkSide, placeholder, null);
            // apply the scale type to the actual image layer of the hierarchy
            com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = this.thumbnail.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Pads text with one space on each side and spans an OutlinedSpan over all but the trailing
     * space, its first argument chosen by isDarkTheme. Example: "12" becomes " 12 " with the span
     * over " 12", and null becomes two spaces with only the first spanned. Flag 18 is
     * SPAN_INCLUSIVE_INCLUSIVE.
     */
    public final void setSpannedText(TextView view, String text) {
        String keyword;
        int colorId;
        if (this.owner.isDarkTheme()) {
            colorId = -16777216;
        } else {
            colorId = -1;
        }
        if (text == null) {
            keyword = "  ";
        } else {
            keyword = " " + text + " ";
        }
        OutlinedSpan span = new OutlinedSpan(colorId, 1.75f);
        SpannableString spannable = new SpannableString(keyword);
        spannable.setSpan(span, 0, keyword.length() - 1, 18);
        view.setText(spannable);
    }
}
