/*
 * Fills a month header in a list of shared files or photos: the capitalized month and year in the
 * user's language, and a count with a label chosen by plural form. The timestamp is shifted by the
 * DateFormatter's offset and read in its time zone. The label key prefix depends on whether the
 * list holds photos, and labels come from ThemeResolver through Koin.
 */
package app.ui.headers;

import android.view.View;
import org.koin.java.KoinJavaComponent;
import android.widget.TextView;

import app.attachments.DateHeaderItem;
import app.core.model.FileMeta;
import app.session.DateFormatter;
import app.settings2.AppSettings;
import app.theme.api.ThemeResolver;


import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class DateHeaderHolder extends BaseHeaderHolder implements KoinComponent {

    /**
     * Supplies the time zone and the offset used to place the header's date.
     */
    public final DateFormatter pingReceiver;
    public final boolean hasPhotos;
    public TextView dateText;
    public TextView countText;

    public DateHeaderHolder(View view, DateFormatter dateFormatter, boolean z) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
        Intrinsics.checkNotNullParameter(dateFormatter, "pingReceiver");
        this.pingReceiver = dateFormatter;
        this.hasPhotos = z;
        TextView textView = (TextView) view.findViewById(R.id.txvDate);
        Intrinsics.checkNotNullExpressionValue(textView, "itemView.txvDate");
        this.dateText = textView;
        TextView textView2 = (TextView) view.findViewById(R.id.txvCount);
        Intrinsics.checkNotNullExpressionValue(textView2, "itemView.txvCount");
        this.countText = textView2;
    }

    @Override // app.ui.headers.BaseHeaderHolder
    public void bind(FileMeta data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Any other FileMeta leaves the row unchanged, so it keeps whatever text it showed before.
        DateHeaderItem dateHeaderItem = data instanceof DateHeaderItem ? (DateHeaderItem) data : null;
        if (dateHeaderItem == null) {
            return;
        }
        TextView dateView = this.dateText;
        DateFormatter formatter = this.pingReceiver;
        long timestamp = dateHeaderItem.timestamp;
        Objects.requireNonNull(formatter);
        // The offset is added in seconds: 1,700,000,000,123 ms with an offset of 3600 gives
        // 1,700,003,600 seconds, so the calendar is set to 1,700,003,600,000 ms and the sub-second
        // part is dropped.
        long seconds = timestamp / 1000L + formatter.timeZoneOffset;
        Calendar calendar = Calendar.getInstance(formatter.timeZone);
        calendar.setTimeInMillis(seconds * 1000L);
        calendar.get(5);
        calendar.get(2);
        calendar.get(1);
        formatter.date.getYear();
        Locale locale;
        // Language 0 selects Dutch month names. Every other value uses US English.
        if (((AppSettings) org.koin.java.KoinJavaComponent.get(AppSettings.class)).getLanguage() == 0) {
            locale = new Locale("nl", "NL");
        } else {
            locale = new Locale("en", "US");
        }
        // "LLLL" is the standalone month name; its first letter is uppercased in the same locale,
        // so a lowercase Dutch month name starts with a capital.
        String month = new SimpleDateFormat("LLLL yyyy", locale).format(calendar.getTime());
        dateView.setText(month.substring(0, 1).toUpperCase(locale) + month.substring(1, month.length()));
        TextView textView = this.countText;
        int i3 = dateHeaderItem.itemCount;
        String key = this.hasPhotos ? "photoInCommon" : "fileInCommon";
        String str;
        // Plural form suffix: "1" for one, "2" for few, "3" for many
        if (11 <= i3 % 100 && i3 % 100 <= 19) {
            str = i3 + " " + ((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString(Intrinsics.stringPlus(key, "3"));
        } else {
            int i4 = i3 % 10;
            if (i4 == 1) {
                str = i3 + " " + ((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString(Intrinsics.stringPlus(key, "1"));
            } else if (i4 == 0) {
                str = i3 + " " + ((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString(Intrinsics.stringPlus(key, "3"));
            } else if (i4 < 5) {
                str = i3 + " " + ((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString(Intrinsics.stringPlus(key, "2"));
            } else {
                str = i3 + " " + ((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString(Intrinsics.stringPlus(key, "3"));
            }
        }
        textView.setText(str);
        // Header rows take no clicks, so any listener set earlier on this view is removed.
        this.itemView.setOnClickListener(null);
    }

    @Override // org.koin.core.KoinComponent
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override // app.ui.headers.BaseHeaderHolder
    public void recycle() {
    }
}
